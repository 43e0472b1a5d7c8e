/*
 * Button handler for the ringtone dialog. It dismisses the dialog rather than cancelling it, so no
 * cancel listener on the dialog fires.
 */
package com.pelsabex.sleeplab;

import android.content.DialogInterface;

class RingtoneDismissListener implements DialogInterface.OnClickListener {
    final RingtoneDialogFragment fragment;

    RingtoneDismissListener(RingtoneDialogFragment fragment) {

        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        dialog.dismiss();
    }
}
