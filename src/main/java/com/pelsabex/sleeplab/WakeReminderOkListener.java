/*
 * Turns the radio choice in the wake reminder dialog into a scheduled notification. Radio N pairs
 * WakeReminderDialogFragment.cycleTimeN with SleepWakeCalc.cycleMillisN; both are static and read
 * when OK is clicked. After scheduling, the host SleepWakeCalc activity restarts. Because the
 * radios are checked only at click time, their state at that moment decides the result.
 */
package com.pelsabex.sleeplab;

import android.content.DialogInterface;
import android.widget.RadioButton;

class WakeReminderOkListener implements DialogInterface.OnClickListener {
    final WakeReminderDialogFragment fragment;
    /**
     * These six fields are held only to read their checked state when OK is pressed.
     */
    private final RadioButton sixthRadio;
    private final RadioButton fifthRadio;
    private final RadioButton fourthRadio;
    private final RadioButton thirdRadio;
    private final RadioButton secondRadio;
    private final RadioButton firstRadio;

    /**
     * The radios are passed first to sixth, matching cycleTime1 to cycleTime6 in onClick.
     */
    WakeReminderOkListener(WakeReminderDialogFragment fragment, RadioButton firstRadio, RadioButton secondRadio, RadioButton thirdRadio, RadioButton fourthRadio, RadioButton fifthRadio, RadioButton sixthRadio) {

        this.fragment = fragment;
        this.firstRadio = firstRadio;
        this.secondRadio = secondRadio;
        this.thirdRadio = thirdRadio;
        this.fourthRadio = fourthRadio;
        this.fifthRadio = fifthRadio;
        this.sixthRadio = sixthRadio;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        // With nothing checked the host gets showReminderDialog only, and restartActivity
        // is skipped.
        if (firstRadio.isChecked() || secondRadio.isChecked() || thirdRadio.isChecked() || fourthRadio.isChecked() || fifthRadio.isChecked() || sixthRadio.isChecked()) {
            // Checks run from first to sixth and the first checked radio wins. For example, if the
            // second and fifth were both checked, only cycleTime2 with cycleMillis2 would be
            // scheduled.
            if (firstRadio.isChecked()) {
                ((SleepWakeCalc) fragment.getActivity()).scheduleNotification(WakeReminderDialogFragment.cycleTime1, SleepWakeCalc.cycleMillis1);

            } else if (secondRadio.isChecked()) {
                ((SleepWakeCalc) fragment.getActivity()).scheduleNotification(WakeReminderDialogFragment.cycleTime2, SleepWakeCalc.cycleMillis2);

            } else if (thirdRadio.isChecked()) {
                ((SleepWakeCalc) fragment.getActivity()).scheduleNotification(WakeReminderDialogFragment.cycleTime3, SleepWakeCalc.cycleMillis3);

            } else if (fourthRadio.isChecked()) {
                ((SleepWakeCalc) fragment.getActivity()).scheduleNotification(WakeReminderDialogFragment.cycleTime4, SleepWakeCalc.cycleMillis4);

            } else if (fifthRadio.isChecked()) {
                ((SleepWakeCalc) fragment.getActivity()).scheduleNotification(WakeReminderDialogFragment.cycleTime5, SleepWakeCalc.cycleMillis5);

            } else if (sixthRadio.isChecked()) {
                ((SleepWakeCalc) fragment.getActivity()).scheduleNotification(WakeReminderDialogFragment.cycleTime6, SleepWakeCalc.cycleMillis6);

            }
            ((SleepWakeCalc) fragment.getActivity()).restartActivity();
        } else {
            ((SleepWakeCalc) fragment.getActivity()).showReminderDialog();
        }
    }
}
