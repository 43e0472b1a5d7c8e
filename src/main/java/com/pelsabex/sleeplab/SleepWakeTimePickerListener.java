/*
 * Click handler that opens a time picker over the SleepWakeTime fragment, tagged "timepicker",
 * passing the static 24-hour setting as it stands at click time.
 */
package com.pelsabex.sleeplab;

import android.view.View;

class SleepWakeTimePickerListener implements View.OnClickListener {
	
	final SleepWakeTime time;
	
	SleepWakeTimePickerListener(SleepWakeTime time) {
		this.time = time;
	}
	
	@Override
	public void onClick(View v) {

			TimePickerFragment.newInstance("SleepWakeTime", SleepWakeTime.use24HourClock)
			.show(time.getFragmentManager(), "timepicker");	
	}
}
