/*
 * Button handler for the wake dialog that only dismisses it. Setting the alarm is the job of
 * WakeDialogOkListener.
 */
package com.pelsabex.sleeplab;

import android.content.DialogInterface;

class WakeDialogDismissListener implements DialogInterface.OnClickListener {
    final WakeDialogFragment fragment;

    WakeDialogDismissListener(WakeDialogFragment fragment) {

        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
