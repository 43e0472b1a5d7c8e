/*
 * Click handler that hands a button press to the SleepNowTime fragment it was built with by
 * calling that fragment's launchCalculate.
 */
package com.pelsabex.sleeplab;

import android.view.View;

class SleepNowButtonListener implements View.OnClickListener {
	
	final SleepNowTime time;
	
	SleepNowButtonListener(SleepNowTime time) {
		this.time = time;
	}
	
	@Override
	public void onClick(View v) {
		
	time.launchCalculate();	
		
	}
}
