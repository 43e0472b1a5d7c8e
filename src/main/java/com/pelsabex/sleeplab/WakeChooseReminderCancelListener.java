package com.pelsabex.sleeplab;

import android.content.DialogInterface;

class WakeChooseReminderCancelListener implements DialogInterface.OnClickListener {
    final WakeChooseReminderDialogFragment fragment;

    WakeChooseReminderCancelListener(WakeChooseReminderDialogFragment wakeChooseReminderDialogFragment) {

        fragment = wakeChooseReminderDialogFragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Cancel first, then report no reminder; the getActivity() result must be a SleepWakeCalc or the
        // cast throws.
        dialog.cancel();
        ((SleepWakeCalc) fragment.getActivity()).showReminderDialog();
    }
}
