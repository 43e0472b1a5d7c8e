/*
 * Saves the chosen bed times and opens the calculator. The steps run in order: storeTimes, then
 * the shared extras are copied into the shared calcIntent, then that intent is started.
 */
package com.pelsabex.sleeplab;

import android.view.View;

class SleepBedTimeSaveListener implements View.OnClickListener {
    final SleepBedTime time;

    SleepBedTimeSaveListener(SleepBedTime sleepBedTime) {

        this.time = sleepBedTime;
    }

    @Override
    public void onClick(View v) {

        SleepBedTime.storeTimes();
        SleepBedTime.calcIntent.putExtras(SleepBedTime.extras);
        time.startActivity(SleepBedTime.calcIntent);
    }

}
