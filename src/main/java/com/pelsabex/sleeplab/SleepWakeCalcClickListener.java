/*
 * Click handler that calls cancelAlarm on the SleepWakeCalc activity it was built with.
 */
package com.pelsabex.sleeplab;

import android.view.View;

class SleepWakeCalcClickListener implements View.OnClickListener {
	
	final SleepWakeCalc calc;
	
	SleepWakeCalcClickListener(SleepWakeCalc calc) {
		this.calc = calc;
	}
	
	@Override
	public void onClick(View v) {
		calc.cancelAlarm();
	}
	
}
