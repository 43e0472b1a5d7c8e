/*
 * Handles the end of the purchase flow for the SD card unlock. A failed purchase shows an alert
 * with the purchasing error text followed by the result. A successful sd_card_sounds purchase
 * whose developer payload equals the preferences' userId shows a thank-you message and sets
 * isUnlocked.
 */
package com.pelsabex.sleeplab;

import unnamed.DebugLog;
import unnamed.IabResult;
import unnamed.OnPurchaseListener;
import unnamed.Purchase;

class PurchaseFinishedListener implements OnPurchaseListener {
    final SleepLabPreferences preferences;

    PurchaseFinishedListener(SleepLabPreferences sleepLabPreferences) {

        this.preferences = sleepLabPreferences;
    }

    @Override
    public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
        DebugLog.log(3, "SleepLabPreferences", "Purchase finished: " + result + ", purchase: "
                + purchase);

        if (preferences.iabHelper == null) {
            DebugLog.log(3, "SleepLabPreferences", "IAB Setup unsuccessful. IAB is NULL");
            return;
        }

        if (result.isFailure()) {
            preferences.dialogType = "alert";
            DebugLog.log(3, "SleepLabPreferences", result.getMessage());
            String errorMessage = preferences.getString(R.string.iab_error_purchasing) + result;
            preferences.showAlertDialog(errorMessage);
            return;
        }

        // Is this our user's purchase?
        DebugLog.log(3, "SleepLabPreferences", "Purchase successful.");

        // A successful purchase of another SKU, or one whose payload differs from userId, changes
        // nothing and shows no dialog.
        if (purchase.getSku().equals("sd_card_sounds")) {
            // The payload compared here is the userId that SdCardUnlockClickListener passes to
            // launchPurchaseFlow.
            if (purchase.getDeveloperPayload().equals(preferences.userId)) {
                DebugLog.log(3, "SleepLabPreferences", "Successfully purchased the SD Card unlock.");
                preferences.dialogType = "info";
                String message = "Thank you for purchasing the SD Card Unlock!";
                preferences.showAlertDialog(message);
                preferences.isUnlocked = true;
            }
        }
    }
}
