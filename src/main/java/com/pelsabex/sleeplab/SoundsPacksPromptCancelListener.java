/*
 * Button handler for a SoundsPacks prompt dialog; a click cancels it, which also runs any cancel
 * listener the dialog was given.
 */
package com.pelsabex.sleeplab;

import android.content.DialogInterface;

class SoundsPacksPromptCancelListener implements DialogInterface.OnClickListener {

	final SoundsPacks packs;
	
	SoundsPacksPromptCancelListener(SoundsPacks packs) {
		this.packs = packs;
	}
	
	//Closes dialog on cancel
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
		
	}

}
