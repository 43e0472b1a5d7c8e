/*
 * Button handler for the preferences purchase prompt. It cancels the dialog without starting any
 * purchase, and the dialog's cancel listener, if any, runs.
 */
package com.pelsabex.sleeplab;

import android.content.DialogInterface;

class PreferencesPurchaseCancelListener implements DialogInterface.OnClickListener {
    final SleepLabPreferences preferences;

    PreferencesPurchaseCancelListener(SleepLabPreferences sleepLabPreferences) {

        preferences = sleepLabPreferences;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
