package com.pelsabex.sleeplab;

import android.view.View;

class SleepWakeTimeSaveListener implements View.OnClickListener {
	
	final SleepWakeTime time;
	
	SleepWakeTimeSaveListener(SleepWakeTime time) {
		this.time = time;
	}
	
	@Override
	public void onClick(View v) {
		SleepWakeTime.saveWakeTime();

		//Relaunch with the current wake time extras
		SleepWakeTime.launchIntent.putExtras(SleepWakeTime.launchExtras);
		time.a(SleepWakeTime.launchIntent);
	}
}
