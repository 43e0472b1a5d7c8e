/*
 * Starts the billing purchase flow for sd_card_sounds with request code 1012 and routes the result
 * to the preferences' purchaseListener. It passes userId, which PurchaseFinishedListener later
 * compares with the purchase's developer payload.
 */
package com.pelsabex.sleeplab;

import android.content.DialogInterface;

class SdCardUnlockClickListener implements DialogInterface.OnClickListener {
    final SleepLabPreferences preferences;

    SdCardUnlockClickListener(SleepLabPreferences sleepLabPreferences) {

        preferences = sleepLabPreferences;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        preferences.iabHelper.launchPurchaseFlow(preferences, "sd_card_sounds", 1012, preferences.purchaseListener, preferences.userId);
    }
}
