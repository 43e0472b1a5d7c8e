/*
 * Handles the end of billing setup for the preferences screen. A failed setup sets the dialog type
 * to alert and marks the screen as having no network. A successful setup marks it online and
 * starts an asynchronous inventory query for the one extra item, sd_card_sounds, whose result goes
 * to the preferences' setupListener.
 */
package com.pelsabex.sleeplab;

import java.util.ArrayList;
import java.util.List;

import unnamed.DebugLog;
import unnamed.IabResult;
import unnamed.OnIabSetupFinishedListener;

class IabSetupListener implements OnIabSetupFinishedListener {
    final SleepLabPreferences preferences;

    IabSetupListener(SleepLabPreferences sleepLabPreferences) {

        preferences = sleepLabPreferences;
    }

    @Override
    public void onIabSetupFinished(IabResult result) {
        DebugLog.log(3, "SleepLabPreferences", "IAB Setup finished.");
        // A failed setup shows no dialog here; only dialogType and hasNetwork change.
        if (!result.isSuccess()) {
            // Oh no, there was a problem.
            preferences.dialogType = "alert";
            DebugLog.log(3, "SleepLabPreferences", result.toString());
            preferences.hasNetwork = false;
        } else {
            // A null helper returns before hasNetwork is set, so the flag keeps its earlier value.
            if (preferences.iabHelper == null) {
                DebugLog.log(3, "SleepLabPreferences", "IAB Setup unsuccessful. IAB is NULL");
                return;
            }

            DebugLog.log(3, "SleepLabPreferences", "IAB Setup successful. Checking inventory.");
            preferences.hasNetwork = true;

            // IAB is fully set up. Now, let's get an inventory of stuff we own.
            List additionalSkuList = new ArrayList();
            additionalSkuList.add("sd_card_sounds");

            preferences.iabHelper.queryInventoryAsync(true,
                    additionalSkuList,
                    preferences.setupListener);
        }
    }
}
