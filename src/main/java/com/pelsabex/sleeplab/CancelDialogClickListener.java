/*
 * Cancels the dialog it is attached to on any button click, so that dialog's cancel listener, if
 * set, is triggered.
 */
package com.pelsabex.sleeplab;

import android.content.DialogInterface;

class CancelDialogClickListener implements DialogInterface.OnClickListener {

    final SleepLabPreferences owner;
    CancelDialogClickListener (SleepLabPreferences owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
