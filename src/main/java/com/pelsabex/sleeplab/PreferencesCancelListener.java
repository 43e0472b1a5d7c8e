/*
 * Button handler for a preferences dialog: whichever button it is attached to, a click cancels the
 * dialog, which also runs any cancel listener that dialog has.
 */
package com.pelsabex.sleeplab;

import android.content.DialogInterface;

/**
 * This handles the cancel button for a preferences dialog.
 */
class PreferencesCancelListener implements DialogInterface.OnClickListener {

	final SleepLabPreferences preferences;
	

	PreferencesCancelListener(SleepLabPreferences preferences) {
		this.preferences = preferences;
	}
	
	//Closes dialog on cancel
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
		
	}
	
}
