package com.pelsabex.sleeplab;

import android.app.backup.BackupAgentHelper;
import android.app.backup.SharedPreferencesBackupHelper;

/*
 * Sets up the backup agent for Android Backup Service.
 */
public class SleepLabBackup extends BackupAgentHelper {
	
	@Override
	public void onCreate() {
		
		// This is the default preferences file name for this package.
		SharedPreferencesBackupHelper helper = new
				SharedPreferencesBackupHelper(this, "com.pelsabex.sleeplab_preferences");
		// The key names this data set within the backup.
		addHelper("sleeplabprefs", helper);
	
	}

}
