/*
 * Button handler for the sleep bed dialog. It only dismisses the dialog; unlike
 * SleepBedOkListener, it saves no alarm.
 */
package com.pelsabex.sleeplab;

import android.content.DialogInterface;

class SleepBedDismissListener implements DialogInterface.OnClickListener {
    final SleepBedDialogFragment fragment;

    SleepBedDismissListener(SleepBedDialogFragment fragment) {

        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        dialog.dismiss();
    }
}
