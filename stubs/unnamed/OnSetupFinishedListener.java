/* Part of the stand-in for the store's in-app billing service: told when an inventory query ends. */
package unnamed;

public interface OnSetupFinishedListener {
	void onQueryInventoryFinished(IabResult result, Inventory inventory);
}
