/*
 * Button handler for the SleepNowDialogFragment: a click casts the fragment's host activity to
 * SleepNowCalculate and calls saveAlarm, so the dialog must be shown from that activity or the
 * cast throws ClassCastException.
 */
package com.pelsabex.sleeplab;

import android.content.DialogInterface;

class SleepNowConfirmListener implements DialogInterface.OnClickListener {
	
	final SleepNowDialogFragment fragment;
	
	SleepNowConfirmListener (SleepNowDialogFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		
				((SleepNowCalculate) fragment.getActivity()).saveAlarm();
				
	}

}
