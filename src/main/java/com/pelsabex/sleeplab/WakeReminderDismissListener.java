/*
 * Declines the wake reminder. It dismisses the dialog and restarts the host SleepWakeCalc without
 * scheduling anything. The host must be a SleepWakeCalc or the cast throws.
 */
package com.pelsabex.sleeplab;

import android.content.DialogInterface;

class WakeReminderDismissListener implements DialogInterface.OnClickListener {
    final WakeReminderDialogFragment fragment;

    WakeReminderDismissListener(WakeReminderDialogFragment fragment) {

        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        dialog.dismiss();
        ((SleepWakeCalc) fragment.getActivity()).restartActivity();
    }
}
