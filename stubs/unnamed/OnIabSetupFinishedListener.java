/* Part of the stand-in for the store's in-app billing service: told when set-up ends. */
package unnamed;

public interface OnIabSetupFinishedListener {
	void onIabSetupFinished(IabResult result);
}
