/*
 * Stand-in for the store's in-app billing service, which is not rebuilt here. Set-up succeeds, the
 * inventory holds only what a test's own addPurchase call put there, and every purchase flow ends
 * unpaid.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.List;

public class IabHelper {

	public static final int BILLING_RESPONSE_RESULT_OK = 0;
	public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;

	private static final Inventory owned = new Inventory();

	public IabHelper(Context context, String publicKey) {
	}

	public void enableDebugLogging(boolean enable) {
	}

	/**
	 * Succeeds at once on the calling thread; the real helper reports after binding the billing
	 * service.
	 */
	public void startSetup(OnIabSetupFinishedListener listener) {
		listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
	}

	public void queryInventoryAsync(boolean querySkuDetails, List<String> moreSkus,
			OnSetupFinishedListener listener) {
		listener.onQueryInventoryFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful."), owned);
	}

	public void launchPurchaseFlow(Activity activity, String sku, int requestCode,
			OnPurchaseListener listener, String payload) {
		// Fails at once; the real helper opens the store's buy screen.
		listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
				"No billing service: " + sku + " was not bought."), null);
	}

	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		return false;
	}

	public void dispose() {
	}

	/** For tests only: the next inventory query reports sku as owned. */
	public static void addPurchase(String sku, String payload) {
		owned.put(new Purchase(sku, payload));
	}

	/** For tests only: forgets every purchase a test added. */
	public static void clearPurchases() {
		owned.clear();
	}
}
