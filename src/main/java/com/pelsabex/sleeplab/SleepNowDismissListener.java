/*
 * Button handler for the SleepNowDialogFragment that only dismisses the dialog; unlike cancel,
 * dismiss does not run the dialog's cancel listener.
 */
package com.pelsabex.sleeplab;

import android.content.DialogInterface;

class SleepNowDismissListener implements DialogInterface.OnClickListener {
	
	final SleepNowDialogFragment fragment;
	
	SleepNowDismissListener (SleepNowDialogFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		
				dialog.dismiss();
				
	}

}
