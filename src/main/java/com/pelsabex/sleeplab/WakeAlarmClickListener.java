package com.pelsabex.sleeplab;

import android.view.View;

class WakeAlarmClickListener implements View.OnClickListener {
	
	final SleepWakeCalc calc;
	
	WakeAlarmClickListener(SleepWakeCalc calc) {
		this.calc = calc;
	}
	
	@Override
	public void onClick(View v) {
		if((calc.ringerMode.equals("silent")) && !(calc.vibrateMode.equals("vibrate"))) {
        	RingtoneDialogFragment.newInstance(calc.getString(R.string.alamrforgottitle),
        			calc.getString(R.string.alarmforgot))
        	.a(calc.e(), "ringalert");
        } else {
			WakeDialogFragment.newInstance(calc.getString(R.string.waketimeheading), 
	calc.getString(R.string.alarmquestion) + calc.alarmTime + "?")
	.a(calc.e(), "wakealarm");
         }
	}
	
}
