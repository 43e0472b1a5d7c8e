/*
 * Button handler on the preferences screen that cancels its dialog. Cancelling closes the dialog
 * and also fires any cancel listener registered on it.
 */
package com.pelsabex.sleeplab;

import android.content.DialogInterface;

class PreferencesCancelDialogListener implements DialogInterface.OnClickListener {
    final SleepLabPreferences preferences;

    PreferencesCancelDialogListener(SleepLabPreferences sleepLabPreferences) {

        preferences = sleepLabPreferences;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // cancel dialog
        dialog.cancel();
    }
}
