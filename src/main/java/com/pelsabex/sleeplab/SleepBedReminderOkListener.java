/*
 * Accepts the bedtime reminder. It schedules a notification from the static reminderTime and
 * reminderCycle of SleepBedReminderDialogFragment, then restarts the host SleepBedCalc. Scheduling
 * runs before the restart, and the host must be a SleepBedCalc.
 */
package com.pelsabex.sleeplab;

import android.content.DialogInterface;

class SleepBedReminderOkListener implements DialogInterface.OnClickListener {
    final SleepBedReminderDialogFragment fragment;

    SleepBedReminderOkListener(SleepBedReminderDialogFragment fragment) {

        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        ((SleepBedCalc) fragment.getActivity()).scheduleNotification(SleepBedReminderDialogFragment.reminderTime, SleepBedReminderDialogFragment.reminderCycle);
        ((SleepBedCalc) fragment.getActivity()).restartActivity();
    }
}
