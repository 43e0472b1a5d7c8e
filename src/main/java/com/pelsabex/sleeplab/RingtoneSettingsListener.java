package com.pelsabex.sleeplab;

import android.content.DialogInterface;
import android.content.Intent;

class RingtoneSettingsListener implements DialogInterface.OnClickListener {
    final RingtoneDialogFragment fragment;

    RingtoneSettingsListener(RingtoneDialogFragment fragment) {

        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        // Builds an intent for SleepLabPreferences and passes it to fragment.startActivity(); nothing here
        // closes the dialog.
        Intent intent = new Intent(fragment.getActivity(),
                SleepLabPreferences.class);
        fragment.startActivity(intent);
    }
}
