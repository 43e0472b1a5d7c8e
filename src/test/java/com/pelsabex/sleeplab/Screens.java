/*
 * Static helpers shared by the Robolectric tests: they read and write default preferences, build
 * activities from the intents other activities started, click views and dialog buttons, and look
 * up alarms held by the shadow AlarmManager. Each action idles the main looper so posted work and
 * dialogs appear before the next check.
 */
package com.pelsabex.sleeplab;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;

/** Test helpers: drive screens the way a user does and read what they show or store. */
final class Screens {

	/**
	 * One minute in milliseconds.
	 */
	static final long MIN = 60000;

	static SharedPreferences prefs() {
		return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
	}

	static void put(String key, String value) {
		prefs().edit().putString(key, value).commit();
	}

	static String stored(String key) {
		// Null when the key was never written, which lets tests tell that apart from a cleared "".
		return prefs().getString(key, null);
	}

	static SleepPager pagerAt(int tab) {
		// Written before the pager is built so it opens on that tab.
		prefs().edit().putInt("startingtab", tab).commit();
		return Robolectric.buildActivity(SleepPager.class).setup().get();
	}

	/** The activity that {@code from} started last, checked to be {@code type}, created and resumed. */
	static <T extends Activity> T next(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		// Built with the started intent, so its extras reach the new activity.
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		idle();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static AlertDialog dialog() {
		// Idling first lets a dialog posted by the last action be shown before it is fetched.
		idle();
		return (AlertDialog) ShadowAlertDialog.getLatestDialog();
	}

	static void press(AlertDialog dialog, int which) {
		dialog.getButton(which).performClick();
		idle();
	}

	static CharSequence message(AlertDialog dialog) {
		return shadowOf(dialog).getMessage();
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	static String format(String pattern, long millis) {
		return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
	}

	static ShadowAlarmManager alarms() {
		return shadowOf((AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE));
	}

	/** The alarm armed for {@code receiver}, or null. */
	static ShadowAlarmManager.ScheduledAlarm alarmFor(Class<?> receiver) {
		List<ShadowAlarmManager.ScheduledAlarm> all = alarms().getScheduledAlarms();
		// Returns the first alarm whose PendingIntent targets the receiver's class; request codes
		// and extras are ignored.
		for (ShadowAlarmManager.ScheduledAlarm alarm : all) {
			if (shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName().equals(receiver.getName())) {
				return alarm;
			}
		}
		return null;
	}
}
