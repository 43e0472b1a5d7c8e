/*
 * Click handler on SleepWakeCalc that confirms the wake alarm. If the ringtone is "silent" and the
 * alarm type is not "vibrate", a reminder dialog is shown instead; otherwise a dialog asks about
 * setting the alarm, with cycleTime0 and a question mark appended to the question text.
 */
package com.pelsabex.sleeplab;

import android.view.View;

class WakeAlarmClickListener implements View.OnClickListener {
	
	final SleepWakeCalc calc;
	
	WakeAlarmClickListener(SleepWakeCalc calc) {
		this.calc = calc;
	}
	
	@Override
	public void onClick(View v) {
		// Example: ringtoneUri "silent" with alarmType "vibrate" skips the reminder and shows the
		// wake dialog; ringtoneUri and alarmType must be non-null since equals is called on them.
		if((calc.ringtoneUri.equals("silent")) && !(calc.alarmType.equals("vibrate"))) {
        	RingtoneDialogFragment.newInstance(calc.getString(R.string.alamrforgottitle),
        			calc.getString(R.string.alarmforgot))
        	.show(calc.getSupportFragmentManager(), "ringalert");
        } else {
			// Both dialogs go through the activity's support fragment manager, under the tags
			// "ringalert" and "wakealarm".
			WakeDialogFragment.newInstance(calc.getString(R.string.waketimeheading), 
	calc.getString(R.string.alarmquestion) + calc.cycleTime0 + "?")
	.show(calc.getSupportFragmentManager(), "wakealarm");
         }
	}
	
}
