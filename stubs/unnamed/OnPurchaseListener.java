/* Part of the stand-in for the store's in-app billing service: told when a purchase flow ends. */
package unnamed;

public interface OnPurchaseListener {
	void onIabPurchaseFinished(IabResult result, Purchase purchase);
}
