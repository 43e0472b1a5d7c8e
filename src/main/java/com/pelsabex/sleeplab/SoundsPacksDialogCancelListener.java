/*
 * Button handler for another SoundsPacks dialog; cancelling rather than dismissing means the
 * dialog's cancel listener, if one is set, also runs.
 */
package com.pelsabex.sleeplab;

import android.content.DialogInterface;

class SoundsPacksDialogCancelListener implements DialogInterface.OnClickListener {

	final SoundsPacks packs;
	
	SoundsPacksDialogCancelListener(SoundsPacks packs) {
		this.packs = packs;
	}
	
	//Closes dialog on cancel
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
		
	}

}
