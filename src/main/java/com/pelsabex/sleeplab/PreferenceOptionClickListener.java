/*
 * Turns a choice in a three-item preferences dialog into an action. Item 0 opens the system
 * ringtone picker for a result, item 1 opens the sound packs screen, and item 2 runs a chain of
 * checks before opening the SD card explorer.
 */
package com.pelsabex.sleeplab;

import android.content.DialogInterface;
import android.content.Intent;
import android.media.RingtoneManager;
import android.util.Log;

import unnamed.DebugLog;

class PreferenceOptionClickListener implements DialogInterface.OnClickListener {

    final SleepLabPreferences owner;
    PreferenceOptionClickListener (SleepLabPreferences owner) {
        this.owner = owner;
    }

    @Override
    public void onClick (DialogInterface dialog, int which) {
        if(which == 0) {
            // The picker lists ringtone-type sounds and offers both the silent and default
            // entries, so the user can also choose no tone.
            Intent pickerIntent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
            pickerIntent.putExtra(RingtoneManager.EXTRA_RINGTONE_TITLE, "Alarm tone");
            pickerIntent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_SILENT, true);
            pickerIntent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_DEFAULT, true);
            pickerIntent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_RINGTONE);
            // The picked tone comes back to the owner's onActivityResult under
            // ringtoneRequestCode, which is how the owner tells this result apart from others.
            this.owner.startActivityForResult(pickerIntent, SleepLabPreferences.ringtoneRequestCode);
        }
        else if(which == 1) {
            Intent calcIntent = new Intent(this.owner, SoundsPacks.class);
            this.owner.startActivity(calcIntent);
        }

        else if(which == 2) {
            // The order of checks matters. A missing billing service wins over everything else,
            // and a locked user then sees either the no-network or the unlock prompt.
            if(!this.owner.hasNetwork) {
                this.owner.showAlertDialog(this.owner.getString(R.string.iab_unavailable));
            } else if(NetworkUtils.isNetworkAvailable(this.owner) == false && this.owner.isUnlocked == false) {
                this.owner.showNoNetworkDialog();
            } else if(NetworkUtils.isNetworkAvailable(this.owner) == true && this.owner.isUnlocked == false) {
                this.owner.showUnlockDialog();
            } else if(SoundsPacks.isSdCardMounted() == false) {
                this.owner.showNoSdCardDialog();
                DebugLog.log(Log.DEBUG, "SleepLabPreferences", "Unable to read/write SD Card");
            } else if(this.owner.isUnlocked == true) {
                Intent calcIntent = new Intent(this.owner, SDCardExplorer.class);
                this.owner.startActivity(calcIntent);
            }
        }
    }
}
