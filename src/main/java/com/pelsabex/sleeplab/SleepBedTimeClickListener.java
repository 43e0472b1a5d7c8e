package com.pelsabex.sleeplab;

import android.view.View;

class SleepBedTimeClickListener implements View.OnClickListener {
    final SleepBedTime time;

    SleepBedTimeClickListener(SleepBedTime sleepBedTime) {

        this.time = sleepBedTime;
    }

    @Override
    public void onClick(View v) {

        // Built with key "SleepBedTime" and the shared 24-hour flag, then passed to show() under tag
        // "timepicker".
        TimePickerFragment timePicker = TimePickerFragment.newInstance("SleepBedTime", SleepBedTime.is24Hour);
        timePicker.show(time.getFragmentManager(), "timepicker");
    }
}
