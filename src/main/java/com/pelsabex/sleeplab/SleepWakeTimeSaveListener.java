/*
 * Click handler that collects the SleepWakeTime results and starts the activity targeted by the
 * static calcIntent with them as extras.
 */
package com.pelsabex.sleeplab;

import android.view.View;

class SleepWakeTimeSaveListener implements View.OnClickListener {
	
	final SleepWakeTime time;
	
	SleepWakeTimeSaveListener(SleepWakeTime time) {
		this.time = time;
	}
	
	@Override
	public void onClick(View v) {
		// packResults must run first so resultBundle holds current values; putExtras merges, so
		// keys from earlier clicks stay on the intent unless overwritten.
		SleepWakeTime.packResults();

		//Relaunch with the current wake time extras
		SleepWakeTime.calcIntent.putExtras(SleepWakeTime.resultBundle);
		time.startActivity(SleepWakeTime.calcIntent);
	}
}
