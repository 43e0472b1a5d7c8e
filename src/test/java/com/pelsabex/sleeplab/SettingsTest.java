/*
 * Opens the settings screen the way a user does, from the pager's action-bar menu, and checks its
 * preferences: a list choice feeding the calculator, ringtone-picker results, the sound chooser's
 * routes to sound packs and the purchase-guarded SD card, the view-alarm entry and the background
 * chooser. IabHelper keeps purchases in static state, so they are cleared after each test.
 */
package com.pelsabex.sleeplab;

import static com.pelsabex.sleeplab.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.Settings;
import android.support.v4.view.ViewPager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import unnamed.IabHelper;

/** The settings screen, its alarm-sound chooser, the stored alarm and the background chooser. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	@After
	public void forgetPurchases() {
		IabHelper.clearPurchases();
	}

	private static SleepLabPreferences open() {
		SleepPager pager = pagerAt(0);
		shadowOf(pager).clickMenuItem(R.id.actionbar_settings);
		return next(pager, SleepLabPreferences.class);
	}

	private static void tap(SleepLabPreferences settings, String key) {
		// performClick needs the screen that holds the preference; idling lets the dialog or
		// activity it opens appear.
		settings.findPreference(key).performClick(settings.getPreferenceScreen());
		idle();
	}

	/** Taps the alarm sound setting and picks a choice of its dialog. */
	private static void chooseSound(SleepLabPreferences settings, int choice) {
		tap(settings, "ringtonechooser");
		shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(choice);
		idle();
	}

	private static String started(Activity activity) {
		return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void settingsOpenFromMenuAndAListSettingChangesTheCalculator() {
		SleepLabPreferences settings = open();
		for (String key : new String[] {"sleepmins", "sleepcycle", "alarmtimeformat", "alarmdateformat", "alarmtype",
				"reminderdefault", "ringtonechooser", "alarmbackground", "viewalarm"}) {
			assertNotNull(key, settings.findPreference(key));
		}
		tap(settings, "alarmtimeformat");
		// Item 1 of the time-format list stores "24", and the calculator then formats its times as
		// HH:mm.
		shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(1);
		idle();
		assertEquals("24", stored("alarmtimeformat"));

		SleepPager pager = pagerAt(0);
		click(pager, R.id.sleepcalculate);
		Intent calculate = shadowOf(pager).getNextStartedActivity();
		assertEquals(format("HH:mm", calculate.getLongExtra("currenttime1", 0)), calculate.getStringExtra("cycletime1"));
	}

	@Test
	public void pickedRingtoneOrSilenceIsStoredAndSetAsAlarmSound() {
		SleepLabPreferences settings = open();
		chooseSound(settings, 0);
		Intent picker = shadowOf(settings).getNextStartedActivityForResult().intent;
		assertEquals(RingtoneManager.ACTION_RINGTONE_PICKER, picker.getAction());

		Uri tone = Uri.parse("content://media/internal/audio/media/7");
		// An OK result with a picked URI stores it both in the preference and as the system alarm
		// sound.
		shadowOf(settings).receiveResult(picker, Activity.RESULT_OK,
				new Intent().putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, tone));
		assertEquals(tone.toString(), stored("ringtonechooser"));
		assertEquals(tone.toString(), Settings.System.getString(settings.getContentResolver(), Settings.System.ALARM_ALERT));

		// An OK result without the extra stores "silent".
		shadowOf(settings).receiveResult(picker, Activity.RESULT_OK, new Intent());
		assertEquals("silent", stored("ringtonechooser"));
	}

	@Test
	public void soundChooserOpensSoundPacksAndGuardsTheSdCard() {
		SleepLabPreferences settings = open();
		chooseSound(settings, 1);
		assertEquals(SoundsPacks.class.getName(), started(settings));

		chooseSound(settings, 2);
		AlertDialog unlock = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals("Unlock alarm sounds from your SD card?", message(unlock));
		// Without a purchase, Unlock ends in the purchasing error dialog and the screen stays
		// locked.
		press(unlock, DialogInterface.BUTTON_POSITIVE);
		assertTrue(message(dialog()).toString().startsWith(settings.getString(R.string.iab_error_purchasing)));
		assertFalse(settings.isUnlocked);

		ConnectivityManager network = (ConnectivityManager) settings.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network the SD card choice shows the no-network message.
		shadowOf(network).setActiveNetworkInfo(null);
		chooseSound(settings, 2);
		assertEquals(settings.getString(R.string.nonetworkmsg), message(dialog()));

		// With hasNetwork forced false the billing-unavailable message shows instead.
		settings.hasNetwork = false;
		chooseSound(settings, 2);
		assertEquals(settings.getString(R.string.iab_unavailable), message(dialog()));

		// With the purchase recorded, a newly opened screen is unlocked; the explorer opens only
		// once storage is mounted, and before that the SD card error shows.
		IabHelper.addPurchase("sd_card_sounds", "any");
		SleepLabPreferences unlocked = open();
		assertTrue(unlocked.isUnlocked);
		chooseSound(unlocked, 2);
		assertEquals(unlocked.getString(R.string.sdcarderror), message(dialog()));
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		chooseSound(unlocked, 2);
		assertEquals(SDCardExplorer.class.getName(), started(unlocked));
	}

	@Test
	public void viewAlarmTellsThereIsNoneOrCancelsTheStoredOne() {
		SleepLabPreferences settings = open();
		tap(settings, "viewalarm");
		assertEquals(settings.getString(R.string.activealarm) + settings.getString(R.string.noalarmset), message(dialog()));

		// Armed with request code 123 and the same receiver intent that cancelAlarm rebuilds, so
		// the cancellation matches it; the three stored keys make checkAlarmSet pass.
		PendingIntent armed = PendingIntent.getBroadcast(settings, 123, new Intent(settings, AlarmBroadcast.class), 0);
		((AlarmManager) settings.getSystemService(Context.ALARM_SERVICE)).set(AlarmManager.RTC_WAKEUP, 1000, armed);
		put("alarmset", "Cycle 1");
		put("alarmvalue", "7:00 AM");
		put("alarmmilli", "1000");
		tap(settings, "viewalarm");
		assertEquals("Alarm cancelled", message(dialog()));
		assertEquals(null, alarmFor(AlarmBroadcast.class));
		assertEquals("", stored("alarmset"));
		assertEquals("", stored("alarmvalue"));
		assertEquals("", stored("alarmmilli"));
	}

	@Test
	public void backgroundChooserStoresThePageShownOnOk() {
		SleepLabPreferences settings = open();
		tap(settings, "alarmbackground");
		ImageChooser chooser = next(settings, ImageChooser.class);
		click(chooser, R.id.alarmbkgok);
		// The chooser's first page stores "Digital" and page 1 stores "Analog".
		assertEquals("Digital", stored("alarmbackground"));
		assertTrue(chooser.isFinishing());

		ImageChooser again = Robolectric.buildActivity(ImageChooser.class).setup().get();
		((ViewPager) again.findViewById(R.id.alarmviewpager)).setCurrentItem(1);
		click(again, R.id.alarmbkgok);
		assertEquals("Analog", stored("alarmbackground"));
	}
}
