package com.pelsabex.sleeplab;

import android.content.DialogInterface;

class WakeDialogOkListener implements DialogInterface.OnClickListener {
    final WakeDialogFragment fragment;

    WakeDialogOkListener(WakeDialogFragment fragment) {

        this.fragment = fragment;
    }

    /**
     * Only forwards the confirmation; fragment.getActivity() must be a SleepWakeCalc or the cast throws.
     */
    @Override
    public void onClick(DialogInterface dialog, int id) {
        ((SleepWakeCalc) fragment.getActivity()).setAlarm();
    }
}
