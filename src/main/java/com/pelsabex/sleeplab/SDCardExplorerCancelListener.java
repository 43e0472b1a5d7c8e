/*
 * Button handler for the SD card explorer's dialog. Cancelling closes the dialog and triggers any
 * cancel listener registered on it.
 */
package com.pelsabex.sleeplab;

import android.content.DialogInterface;

class SDCardExplorerCancelListener implements DialogInterface.OnClickListener {
    final SDCardExplorer explorer;

    SDCardExplorerCancelListener(SDCardExplorer explorer) {

        this.explorer = explorer;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
