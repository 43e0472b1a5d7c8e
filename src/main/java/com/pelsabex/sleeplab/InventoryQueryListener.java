/*
 * Receives the result of the billing inventory query for the preferences screen. On failure it
 * sets the dialog type to alert and shows the owned-items error text. On success it sets the
 * preferences' isUnlocked flag from whether the inventory holds a purchase for sd_card_sounds.
 */
package com.pelsabex.sleeplab;

import unnamed.DebugLog;
import unnamed.IabResult;
import unnamed.Inventory;
import unnamed.OnSetupFinishedListener;
import unnamed.Purchase;

class InventoryQueryListener implements OnSetupFinishedListener {
    final SleepLabPreferences preferences;

    InventoryQueryListener(SleepLabPreferences sleepLabPreferences) {

        preferences = sleepLabPreferences;
    }

    @Override
    public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
        // Without a billing helper there is nothing to report
        if (preferences.iabHelper == null) {
            DebugLog.log(3, "SleepLabPreferences", "IAB Setup unsuccessful. IAB is NULL");
            return;
        }
        // Is it a failure?
        DebugLog.log(3, "SleepLabPreferences", "Query inventory finished.");
        // Because the null-helper check comes first, no error dialog is shown when iabHelper is
        // null at callback time.
        if (result.isFailure()) {
            preferences.dialogType = "alert";
            DebugLog.log(3, "SleepLabPreferences", result.toString());
            String errorMessage = preferences.getString(R.string.iab_owned_items_failure);
            preferences.showAlertDialog(errorMessage);
            return;
        }
        DebugLog.log(3, "SleepLabPreferences", "Query inventory was successful.");

        // Do we have the SD unlock?
        Purchase sdPurchase = inventory.getPurchase("sd_card_sounds");
        // A null purchase means locked; any non-null purchase record for the item unlocks.
        preferences.isUnlocked = (sdPurchase != null);
        DebugLog.log(3, "SleepLabPreferences",
                "SD Unlock is " + (preferences.isUnlocked ? "UNLOCKED" : "LOCKED"));

        DebugLog.log(3, "SleepLabPreferences", "Finished querying inventory. Enabling main UI.");
    }
}
