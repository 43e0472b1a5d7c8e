/*
 * Shows the settings screen and handles its actions: the alarm-sound chooser and the view-alarm
 * entry share one click listener, and an in-app billing helper is set up at creation and disposed
 * at destruction. Preferences and their editor are fetched in onResume, so checkAlarmSet,
 * cancelAlarm and the ringtone result handler rely on onResume having run once. A ringtone-picker
 * result goes both to the "ringtonechooser" preference and to the system's default alarm sound;
 * every other activity result is offered to the billing helper first. The dialog helpers below are
 * called from the listener classes.
 */
package com.pelsabex.sleeplab;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.Log;

import unnamed.DebugLog;
import unnamed.IabHelper;
import unnamed.OnPurchaseListener;
import unnamed.OnSetupFinishedListener;

/**
 * The settings screen. The alarm sound is chosen through showRingtoneDialog; the SD-card choice is
 * locked until the "sd_card_sounds" purchase, bought with userId as its payload.
 */
public class SleepLabPreferences extends PreferenceActivity {

	/**
	 * onActivityResult treats any result with this code as a ringtone-picker answer, so a billing
	 * result arriving with the same code would be taken for one.
	 */
	static int ringtoneRequestCode = 1;

	/**
	 * cancelAlarm can only match an armed alarm or reminder if it rebuilds the PendingIntent with
	 * the same request code and the same receiver intent.
	 */
	private static int alarmRequestCode = 123;
	private static int notificationRequestCode = 100;

	private SharedPreferences prefs;
	private SharedPreferences.Editor prefsEditor;

	/**
	 * Package-visible state shared with code outside this class; dialogType picks the icon in
	 * showAlertDialog, "info" giving the info icon and any other value the alert icon.
	 */
	boolean hasNetwork;
	boolean isUnlocked;
	String dialogType = "alert";
	String userId;

	IabHelper iabHelper;

	final OnSetupFinishedListener setupListener = new InventoryQueryListener(this);

	final OnPurchaseListener purchaseListener = new PurchaseFinishedListener(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DebugLog.init(this);
		addPreferencesFromResource(R.xml.preferences);

		SleepLabPreferencesClickListener clickListener = new SleepLabPreferencesClickListener(this);
		findPreference("ringtonechooser").setOnPreferenceClickListener(clickListener);
		findPreference("viewalarm").setOnPreferenceClickListener(clickListener);

		// The unlock purchase is tied to this device
		userId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);

		DebugLog.log(Log.DEBUG, "SleepLabPreferences", "Creating IAB helper");
		iabHelper = new IabHelper(this, "YOUR_BASE64_ENCODED_PUBLIC_KEY");
		iabHelper.enableDebugLogging(false);
		DebugLog.log(Log.DEBUG, "SleepLabPreferences", "Starting IAB setup");
		iabHelper.startSetup(new IabSetupListener(this));
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Fetched on every resume, not in onCreate; the methods below would throw a
		// NullPointerException if called before the first onResume.
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		prefsEditor = prefs.edit();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Nulling the helper makes onActivityResult pass any later result straight to the
		// superclass.
		if (iabHelper != null) {
			iabHelper.dispose();
			iabHelper = null;
		}
	}

	/*
	 * The ringtone picker's result is stored and set as the default alarm sound; other results
	 * go to the IAB helper, as in SoundsPacks.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == ringtoneRequestCode) {
			if (resultCode == RESULT_OK) {
				Uri pickedUri = data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
				RingtoneManager.setActualDefaultRingtoneUri(this, RingtoneManager.TYPE_ALARM, pickedUri);
				// A null URI, as when the result carries no picked-URI extra, is stored as
				// "silent"; the system default is still set, to null.
				prefsEditor.putString("ringtonechooser", pickedUri == null ? "silent" : pickedUri.toString());
				prefsEditor.commit();
			}
		} else if (iabHelper == null || !iabHelper.handleActivityResult(requestCode, resultCode, data)) {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * True when an alarm is stored; otherwise the user is told that no alarm is set.
	 */
	boolean checkAlarmSet() {
		String alarmSet = prefs.getString("alarmset", "");
		String alarmValue = prefs.getString("alarmvalue", "");
		String alarmMilli = prefs.getString("alarmmilli", "");
		// Any one key being empty counts as no alarm; after cancelAlarm all three are "", and a
		// fresh install gets the "" defaults, so both show the no-alarm dialog.
		if (alarmSet.equals("") || alarmValue.length() == 0 || alarmMilli.equals("")) {
			showDialog(getString(R.string.app_name), R.drawable.ic_alarmicon,
					getString(R.string.activealarm) + getString(R.string.noalarmset), new CancelDialogButtonListener(this));
			return false;
		}
		return true;
	}

	/**
	 * Cancels the stored alarm and reminder with the calculators' request codes and clears the
	 * stored alarm.
	 */
	void cancelAlarm() {
		// FLAG_CANCEL_CURRENT replaces any matching PendingIntent with a new one whose intent
		// still matches the armed alarm, so AlarmManager.cancel removes that alarm; cancelling the
		// new PendingIntent then keeps it from being used.
		PendingIntent alarmIntent = PendingIntent.getBroadcast(this, alarmRequestCode,
				new Intent(this, AlarmBroadcast.class), PendingIntent.FLAG_CANCEL_CURRENT);
		((AlarmManager) getSystemService(ALARM_SERVICE)).cancel(alarmIntent);
		alarmIntent.cancel();
		PendingIntent.getBroadcast(this, notificationRequestCode,
				new Intent(this, NotificationReceiver.class), PendingIntent.FLAG_CANCEL_CURRENT).cancel();

		prefsEditor.putString("alarmvalue", "");
		prefsEditor.putString("alarmset", "");
		prefsEditor.putString("alarmmilli", "");
		prefsEditor.commit();
		DebugLog.log(Log.DEBUG, "SleepLabPreferences", "Alarm cancelled");

		showDialog(getString(R.string.app_name), R.drawable.ic_alarmicon, "Alarm cancelled", new CancelDialogClickListener(this));
	}

	/*
	 * Dialogs
	 */
	void showAlertDialog(String message) {
		DebugLog.log(Log.DEBUG, "SleepLabPreferences", "IAB: " + message);
		int icon = dialogType.equals("info") ? R.drawable.ic_infoicon : R.drawable.ic_alerticon;
		showDialog(getString(R.string.app_name), icon, message, new PreferencesAlertCancelListener(this));
	}

	void showNoNetworkDialog() {
		showDialog(getString(R.string.nonetworktitle), R.drawable.ic_alerticon, getString(R.string.nonetworkmsg),
				new PreferencesDialogCancelListener(this));
	}

	void showNoSdCardDialog() {
		showDialog(getString(R.string.sdcardtitle), R.drawable.ic_alerticon, getString(R.string.sdcarderror),
				new PreferencesCancelDialogListener(this));
	}

	void showUnlockDialog() {
		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
		dialogBuilder.setCancelable(false);
		dialogBuilder.setTitle("SD Card Unlock");
		dialogBuilder.setIcon(getResources().getDrawable(R.drawable.ic_infoicon));
		dialogBuilder.setMessage("Unlock alarm sounds from your SD card?");
		dialogBuilder.setPositiveButton("Unlock", new SdCardUnlockClickListener(this));
		dialogBuilder.setNegativeButton("Cancel", new PreferencesUnlockCancelListener(this));
		dialogBuilder.show();
	}

	/**
	 * The item listener receives the tapped index (0 Ringtones, 1 Sound Packs, 2 SD Card), so
	 * reordering this array changes which action each row triggers.
	 */
	void showRingtoneDialog() {
		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
		dialogBuilder.setTitle("Alarm sound");
		dialogBuilder.setIcon(getResources().getDrawable(R.drawable.ic_audioicon));
		dialogBuilder.setItems(new String[] {"Ringtones", "Sound Packs", "SD Card"}, new PreferenceOptionClickListener(this));
		dialogBuilder.setNegativeButton("Cancel", new PreferencesCancelListener(this));
		dialogBuilder.show();
	}

	/**
	 * Builds the one-button dialogs: they are not cancelable, so the back key leaves them open and
	 * only "Ok", wired to okListener, closes them.
	 */
	private void showDialog(String title, int icon, String message, DialogInterface.OnClickListener okListener) {
		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
		dialogBuilder.setCancelable(false);
		dialogBuilder.setTitle(title);
		dialogBuilder.setIcon(getResources().getDrawable(icon));
		dialogBuilder.setMessage(message);
		dialogBuilder.setNeutralButton("Ok", okListener);
		dialogBuilder.show();
	}
}
