/*
 * Declines the bedtime reminder. It dismisses the dialog and then has the host SleepBedCalc
 * restart without scheduling a notification. The host activity must be a SleepBedCalc or the cast
 * throws.
 */
package com.pelsabex.sleeplab;

import android.content.DialogInterface;

class SleepBedReminderDismissListener implements DialogInterface.OnClickListener {
    final SleepBedReminderDialogFragment fragment;

    SleepBedReminderDismissListener(SleepBedReminderDialogFragment fragment) {

        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        dialog.dismiss();
        ((SleepBedCalc) fragment.getActivity()).restartActivity();
    }
}
