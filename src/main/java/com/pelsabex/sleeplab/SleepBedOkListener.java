package com.pelsabex.sleeplab;

import android.content.DialogInterface;

class SleepBedOkListener implements DialogInterface.OnClickListener {
    final SleepBedDialogFragment fragment;

    SleepBedOkListener(SleepBedDialogFragment fragment) {

        this.fragment = fragment;
    }

    /**
     * Forwards the confirmation; fragment.getActivity() must be a SleepBedCalc or the cast throws.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        ((SleepBedCalc) fragment.getActivity()).saveAlarm();
    }
}
