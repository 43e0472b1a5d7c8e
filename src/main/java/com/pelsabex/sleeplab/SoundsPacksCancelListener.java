/*
 * Button handler for the sound packs dialog. It cancels the dialog, which also runs any cancel
 * listener attached to it.
 */
package com.pelsabex.sleeplab;

import android.content.DialogInterface;

class SoundsPacksCancelListener implements DialogInterface.OnClickListener {
    final SoundsPacks packs;

    SoundsPacksCancelListener(SoundsPacks packs) {

        this.packs = packs;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
