/*
 * Handles taps on the SoundsPacks sound list, an expandable list read here as three groups of five
 * sounds. Group 0 is gated by alarmPackOwned, group 1 by serenePackOwned and group 2 by
 * annoyancePackOwned, flags that the inventory and purchase listeners set. Every tap previews the
 * sound; if its pack is owned and the SD card is mounted, the sound is also passed to
 * saveRingtone, its android.resource URI stored in sourceUri and ringtoneValue, and the set-tone
 * button enabled. If the pack is not owned the preview still plays but the set-tone button is
 * disabled. Each branch repeats this pattern, differing only in the raw resource and URI.
 */
package com.pelsabex.sleeplab;

import android.net.Uri;
import android.view.View;
import android.widget.ExpandableListView;

import unnamed.DebugLog;

/**
 * Keeps no state of its own; every branch reads and writes the flags, buttons and fields of the
 * SoundsPacks activity passed in.
 */
class SoundsPacksChildClickListener implements ExpandableListView.OnChildClickListener {
	
	final SoundsPacks packs;
	
	SoundsPacksChildClickListener(SoundsPacks packs) {
		this.packs = packs;
	}

	/**
	 * Maps a (group, child) pair to one raw sound through a chain of else-if tests; a pair outside
	 * groups 0 to 2 and children 0 to 4 matches no branch, so nothing plays and no button changes.
	 */
	@Override
	public boolean onChildClick(ExpandableListView parent, View v,
			int groupPosition, int childPosition, long id) {
		
		
        // Example: the first child of the first group gives (0, 0), which selects digital_cricket
        // and checks the alarm pack flag.
        if (groupPosition == 0 && childPosition == 0) {

            // Owned path: the SD card is checked before anything plays, so with the card unmounted
            // nothing is previewed, saved or enabled, and sourceUri and ringtoneValue keep their
            // previous values.
            if (packs.alarmPackOwned == true) {
                if (!SoundsPacks.isSdCardMounted()) {
                    packs.showSdCardErrorDialog();
                    // The error dialog is shown first, then a level-3 log entry is written under
                    // the SoundsPacks tag.
                    DebugLog.log(3, "SoundsPacks", "Unable to read/write SD Card");
                }
                else {
                    // Preview and save use the same R.raw constant, and the preview is started
                    // before saveRingtone is called.
                    packs.playSound(R.raw.digital_cricket);
                    packs.saveRingtone(R.raw.digital_cricket);
                    // The URI uses the android.resource scheme with a hard-coded package name and
                    // the raw file name, so it must match both the application package and the
                    // file under res/raw.
                    packs.sourceUri = Uri.parse("android.resource://com.pelsabex.sleeplab/raw/digital_cricket");
                    // ringtoneValue keeps the same URI as text, always rebuilt from sourceUri so
                    // the two never differ after an owned tap.
                    packs.ringtoneValue = packs.sourceUri.toString();
                    // The set-tone button is enabled only here, after saveRingtone has been called
                    // for an owned sound.
                    packs.soundSetToneButton.setEnabled(true);
                    packs.cancelButton.setEnabled(true);
                }
            }
            else {
                // Locked path: the sound is previewed without any SD card check and nothing is
                // saved or recorded.
                packs.playSound(R.raw.digital_cricket);
                // Disabling set-tone here means a tap on a locked sound turns the button off even
                // if an earlier owned sound had enabled it.
                packs.soundSetToneButton.setEnabled(false);
                // Cancel is enabled in every branch that plays a sound, owned or not.
                packs.cancelButton.setEnabled(true);
            }
        }
        else if (groupPosition == 0 && childPosition == 1) {
            if (packs.alarmPackOwned == true) {
                if (!SoundsPacks.isSdCardMounted()) {
                    packs.showSdCardErrorDialog();
                    DebugLog.log(3, "SoundsPacks", "Unable to read/write SD Card");
                }
                else {
                    packs.playSound(R.raw.distress);
                    packs.saveRingtone(R.raw.distress);
                    // The URI text must name the same raw file as the R.raw constant two lines up;
                    // each branch writes both by hand, so adding or renaming a sound means
                    // changing both.
                    packs.sourceUri = Uri.parse("android.resource://com.pelsabex.sleeplab/raw/distress");
                    packs.ringtoneValue = packs.sourceUri.toString();
                    packs.soundSetToneButton.setEnabled(true);
                    packs.cancelButton.setEnabled(true);
                }
            }
            else {
                packs.playSound(R.raw.distress);
                packs.soundSetToneButton.setEnabled(false);
                packs.cancelButton.setEnabled(true);
            }
        }
        else if (groupPosition == 0 && childPosition == 2) {
            if (packs.alarmPackOwned == true) {
                if (!SoundsPacks.isSdCardMounted()) {
                    packs.showSdCardErrorDialog();
                    DebugLog.log(3, "SoundsPacks", "Unable to read/write SD Card");
                }
                else {
                    packs.playSound(R.raw.emergency);
                    packs.saveRingtone(R.raw.emergency);
                    packs.sourceUri = Uri.parse("android.resource://com.pelsabex.sleeplab/raw/emergency");
                    packs.ringtoneValue = packs.sourceUri.toString();
                    packs.soundSetToneButton.setEnabled(true);
                    packs.cancelButton.setEnabled(true);
                }
            }
            else {
                packs.playSound(R.raw.emergency);
                packs.soundSetToneButton.setEnabled(false);
                packs.cancelButton.setEnabled(true);
            }
        }
        else if (groupPosition == 0 && childPosition == 3) {
            if (packs.alarmPackOwned == true) {
                if (!SoundsPacks.isSdCardMounted()) {
                    packs.showSdCardErrorDialog();
                    DebugLog.log(3, "SoundsPacks", "Unable to read/write SD Card");
                }
                else {
                    packs.playSound(R.raw.old_school_alarm);
                    packs.saveRingtone(R.raw.old_school_alarm);
                    packs.sourceUri = Uri.parse("android.resource://com.pelsabex.sleeplab/raw/old_school_alarm");
                    packs.ringtoneValue = packs.sourceUri.toString();
                    packs.soundSetToneButton.setEnabled(true);
                    packs.cancelButton.setEnabled(true);
                }
            }
            else {
                packs.playSound(R.raw.old_school_alarm);
                packs.soundSetToneButton.setEnabled(false);
                packs.cancelButton.setEnabled(true);
            }
        }
        else if (groupPosition == 0 && childPosition == 4) {
            // (0, 4) is the last sound gated by the alarm pack flag.
            if (packs.alarmPackOwned == true) {
                if (!SoundsPacks.isSdCardMounted()) {
                    packs.showSdCardErrorDialog();
                    DebugLog.log(3, "SoundsPacks", "Unable to read/write SD Card");
                }
                else {
                    packs.playSound(R.raw.panic);
                    packs.saveRingtone(R.raw.panic);
                    packs.sourceUri = Uri.parse("android.resource://com.pelsabex.sleeplab/raw/panic");
                    packs.ringtoneValue = packs.sourceUri.toString();
                    packs.soundSetToneButton.setEnabled(true);
                    packs.cancelButton.setEnabled(true);
                }
            }
            else {
                packs.playSound(R.raw.panic);
                packs.soundSetToneButton.setEnabled(false);
                packs.cancelButton.setEnabled(true);
            }
        }
        else if (groupPosition == 1 && childPosition == 0) {
            if (packs.serenePackOwned == true) {
                if (!SoundsPacks.isSdCardMounted()) {
                    packs.showSdCardErrorDialog();
                    DebugLog.log(3, "SoundsPacks", "Unable to read/write SD Card");
                }
                else {
                    packs.playSound(R.raw.twelve_string);
                    packs.saveRingtone(R.raw.twelve_string);
                    packs.sourceUri = Uri.parse("android.resource://com.pelsabex.sleeplab/raw/twelve_string");
                    packs.ringtoneValue = packs.sourceUri.toString();
                    packs.soundSetToneButton.setEnabled(true);
                    packs.cancelButton.setEnabled(true);
                }
            }
            else {
                packs.playSound(R.raw.twelve_string);
                packs.soundSetToneButton.setEnabled(false);
                packs.cancelButton.setEnabled(true);
            }
        }
        else if (groupPosition == 1 && childPosition == 1) {
            if (packs.serenePackOwned == true) {
                if (!SoundsPacks.isSdCardMounted()) {
                    packs.showSdCardErrorDialog();
                    DebugLog.log(3, "SoundsPacks", "Unable to read/write SD Card");
                }
                else {
                    packs.playSound(R.raw.arise);
                    packs.saveRingtone(R.raw.arise);
                    packs.sourceUri = Uri.parse("android.resource://com.pelsabex.sleeplab/raw/arise");
                    packs.ringtoneValue = packs.sourceUri.toString();
                    packs.soundSetToneButton.setEnabled(true);
                    packs.cancelButton.setEnabled(true);
                }
            }
            else {
                packs.playSound(R.raw.arise);
                packs.soundSetToneButton.setEnabled(false);
                packs.cancelButton.setEnabled(true);
            }
        }
        else if (groupPosition == 1 && childPosition == 2) {
            if (packs.serenePackOwned == true) {
                if (!SoundsPacks.isSdCardMounted()) {
                    packs.showSdCardErrorDialog();
                    DebugLog.log(3, "SoundsPacks", "Unable to read/write SD Card");
                }
                else {
                    packs.playSound(R.raw.gimme_the_lute);
                    packs.saveRingtone(R.raw.gimme_the_lute);
                    packs.sourceUri = Uri.parse("android.resource://com.pelsabex.sleeplab/raw/gimme_the_lute");
                    packs.ringtoneValue = packs.sourceUri.toString();
                    packs.soundSetToneButton.setEnabled(true);
                    packs.cancelButton.setEnabled(true);
                }
            }
            else {
                packs.playSound(R.raw.gimme_the_lute);
                packs.soundSetToneButton.setEnabled(false);
                packs.cancelButton.setEnabled(true);
            }
        }
        else if (groupPosition == 1 && childPosition == 3) {
            if (packs.serenePackOwned == true) {
                if (!SoundsPacks.isSdCardMounted()) {
                    packs.showSdCardErrorDialog();
                    DebugLog.log(3, "SoundsPacks", "Unable to read/write SD Card");
                }
                else {
                    packs.playSound(R.raw.nature_of_insects);
                    packs.saveRingtone(R.raw.nature_of_insects);
                    packs.sourceUri = Uri.parse("android.resource://com.pelsabex.sleeplab/raw/nature_of_insects");
                    packs.ringtoneValue = packs.sourceUri.toString();
                    packs.soundSetToneButton.setEnabled(true);
                    packs.cancelButton.setEnabled(true);
                }
            }
            else {
                packs.playSound(R.raw.nature_of_insects);
                packs.soundSetToneButton.setEnabled(false);
                packs.cancelButton.setEnabled(true);
            }
        }
        else if (groupPosition == 1 && childPosition == 4) {
            // (1, 4) is the last sound gated by the serene pack flag.
            if (packs.serenePackOwned == true) {
                if (!SoundsPacks.isSdCardMounted()) {
                    packs.showSdCardErrorDialog();
                    DebugLog.log(3, "SoundsPacks", "Unable to read/write SD Card");
                }
                else {
                    packs.playSound(R.raw.spacial);
                    packs.saveRingtone(R.raw.spacial);
                    packs.sourceUri = Uri.parse("android.resource://com.pelsabex.sleeplab/raw/spacial");
                    packs.ringtoneValue = packs.sourceUri.toString();
                    packs.soundSetToneButton.setEnabled(true);
                    packs.cancelButton.setEnabled(true);
                }
            }
            else {
                packs.playSound(R.raw.spacial);
                packs.soundSetToneButton.setEnabled(false);
                packs.cancelButton.setEnabled(true);
            }
        }
        else if (groupPosition == 2 && childPosition == 0) {
            if (packs.annoyancePackOwned == true) {
                if (!SoundsPacks.isSdCardMounted()) {
                    packs.showSdCardErrorDialog();
                    DebugLog.log(3, "SoundsPacks", "Unable to read/write SD Card");
                }
                else {
                    packs.playSound(R.raw.cuckoo_clock);
                    packs.saveRingtone(R.raw.cuckoo_clock);
                    packs.sourceUri = Uri.parse("android.resource://com.pelsabex.sleeplab/raw/cuckoo_clock");
                    packs.ringtoneValue = packs.sourceUri.toString();
                    packs.soundSetToneButton.setEnabled(true);
                    packs.cancelButton.setEnabled(true);
                }
            }
            else {
                packs.playSound(R.raw.cuckoo_clock);
                packs.soundSetToneButton.setEnabled(false);
                packs.cancelButton.setEnabled(true);
            }
        }
        else if (groupPosition == 2 && childPosition == 1) {
            if (packs.annoyancePackOwned == true) {
                if (!SoundsPacks.isSdCardMounted()) {
                    packs.showSdCardErrorDialog();
                    DebugLog.log(3, "SoundsPacks", "Unable to read/write SD Card");
                }
                else {
                    packs.playSound(R.raw.digital_scream);
                    packs.saveRingtone(R.raw.digital_scream);
                    packs.sourceUri = Uri.parse("android.resource://com.pelsabex.sleeplab/raw/digital_scream");
                    packs.ringtoneValue = packs.sourceUri.toString();
                    packs.soundSetToneButton.setEnabled(true);
                    packs.cancelButton.setEnabled(true);
                }
            }
            else {
                packs.playSound(R.raw.digital_scream);
                packs.soundSetToneButton.setEnabled(false);
                packs.cancelButton.setEnabled(true);
            }
        }
        else if (groupPosition == 2 && childPosition == 2) {
            if (packs.annoyancePackOwned == true) {
                if (!SoundsPacks.isSdCardMounted()) {
                    packs.showSdCardErrorDialog();
                    DebugLog.log(3, "SoundsPacks", "Unable to read/write SD Card");
                }
                else {
                    packs.playSound(R.raw.drone);
                    packs.saveRingtone(R.raw.drone);
                    packs.sourceUri = Uri.parse("android.resource://com.pelsabex.sleeplab/raw/drone");
                    packs.ringtoneValue = packs.sourceUri.toString();
                    packs.soundSetToneButton.setEnabled(true);
                    packs.cancelButton.setEnabled(true);
                }
            }
            else {
                packs.playSound(R.raw.drone);
                packs.soundSetToneButton.setEnabled(false);
                packs.cancelButton.setEnabled(true);
            }
        }
        else if (groupPosition == 2 && childPosition == 3) {
            // Example: (2, 3) previews long_zap; with the annoyance pack not owned, set-tone is
            // turned off and sourceUri is left as it was.
            if (packs.annoyancePackOwned == true) {
                if (!SoundsPacks.isSdCardMounted()) {
                    packs.showSdCardErrorDialog();
                    DebugLog.log(3, "SoundsPacks", "Unable to read/write SD Card");
                }
                else {
                    packs.playSound(R.raw.long_zap);
                    packs.saveRingtone(R.raw.long_zap);
                    packs.sourceUri = Uri.parse("android.resource://com.pelsabex.sleeplab/raw/long_zap");
                    packs.ringtoneValue = packs.sourceUri.toString();
                    packs.soundSetToneButton.setEnabled(true);
                    packs.cancelButton.setEnabled(true);
                }
            }
            else {
                packs.playSound(R.raw.long_zap);
                packs.soundSetToneButton.setEnabled(false);
                packs.cancelButton.setEnabled(true);
            }
        }
        else if (groupPosition == 2 && childPosition == 4) {
            // (2, 4) is the last pair any branch handles; a sixth child or fourth group would need
            // a new branch.
            if (packs.annoyancePackOwned == true) {
                if (!SoundsPacks.isSdCardMounted()) {
                    packs.showSdCardErrorDialog();
                    DebugLog.log(3, "SoundsPacks", "Unable to read/write SD Card");
                }
                else {
                    packs.playSound(R.raw.metal_screech);
                    packs.saveRingtone(R.raw.metal_screech);
                    packs.sourceUri = Uri.parse("android.resource://com.pelsabex.sleeplab/raw/metal_screech");
                    packs.ringtoneValue = packs.sourceUri.toString();
                    packs.soundSetToneButton.setEnabled(true);
                    packs.cancelButton.setEnabled(true);
                }
            }
            else {
                packs.playSound(R.raw.metal_screech);
                packs.soundSetToneButton.setEnabled(false);
                packs.cancelButton.setEnabled(true);
            }
		}
		// Returns true for every position, including ones no branch matched, so the list treats
		// every child tap as consumed.
		return true;
	}
	
}
