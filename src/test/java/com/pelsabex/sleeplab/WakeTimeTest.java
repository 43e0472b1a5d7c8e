/*
 * Drives the wake-time tab. pick() chooses a time in the TimePickerDialog, presses calculate and
 * returns the intent, which carries the wake time as currenttime0 and six bedtimes before it. The
 * tests open SleepWakeCalc from that intent and confirm the wake alarm. They then check the stored
 * alarm values, the AlarmBroadcast wake alarm, and the NotificationReceiver bedtime reminder that
 * the reminderdefault setting controls. The wake alarm is expected to be scheduled after next()
 * reopens the screen, and a stored alarm already in the past is not rescheduled.
 */
package com.pelsabex.sleeplab;

import static com.pelsabex.sleeplab.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.widget.RadioButton;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

/** A picked wake time gives six bedtimes, a wake alarm and an optional bedtime reminder. */
@RunWith(RobolectricTestRunner.class)
public class WakeTimeTest {

	/** Picks a wake time on the wake-time tab and returns the intent Calculate starts. */
	static Intent pick(int tab, int button, int calculate, int hour, int minute) {
		SleepPager pager = pagerAt(tab);
		// Calculate is disabled until a time has been picked; the positive button then enables it.
		assertFalse(pager.findViewById(calculate).isEnabled());
		click(pager, button);
		TimePickerDialog picker = (TimePickerDialog) dialog();
		picker.updateTime(hour, minute);
		press(picker, DialogInterface.BUTTON_POSITIVE);
		assertTrue(pager.findViewById(calculate).isEnabled());
		click(pager, calculate);
		return shadowOf(pager).getNextStartedActivity();
	}

	/**
	 * Opens SleepWakeCalc from the intent, presses the wake-alarm button and confirms. Any
	 * reminder dialog is left open for the caller.
	 */
	private static SleepWakeCalc confirmAlarm(Intent intent) {
		SleepWakeCalc calc = Robolectric.buildActivity(SleepWakeCalc.class, intent).setup().get();
		click(calc, R.id.wakealarm);
		press(dialog(), DialogInterface.BUTTON_POSITIVE);
		return calc;
	}

	@Test
	public void wakeTimeListsBedtimesAndSetsAndCancelsWakeAlarm() {
		long now = System.currentTimeMillis();
		Intent intent = pick(1, R.id.wakebutton, R.id.wakecalc, 7, 0);
		Bundle times = intent.getExtras();
		long wake = times.getLong("currenttime0");
		assertEquals("7:00 AM", format("h:mm a", wake));
		// The wake time must fall within the next 24 hours.
		assertTrue(wake > now && wake <= now + 24 * 60 * MIN);
		for (int n = 1; n <= 6; n++) {
			// Bedtime n is 14 plus 90 n minutes before waking, so bedtime 1 is 104 minutes before
			// and bedtime 6 is 554 minutes before.
			assertEquals(wake - (14 + 90 * n) * MIN, times.getLong("currenttime" + n));
		}

		SleepWakeCalc calc = confirmAlarm(intent);
		assertTrue(text(calc, R.id.wakeparagraph).endsWith("7:00 AM you should go to sleep up at one of these times."));
		assertEquals(format("h:mm a", times.getLong("currenttime6")), text(calc, R.id.wakecycletime6));
		// The wake alarm is stored as cycle 0 with its formatted time and raw millis.
		assertEquals("Cycle 0", stored("alarmset"));
		assertEquals("7:00 AM", stored("alarmvalue"));
		assertEquals(String.valueOf(wake), stored("alarmmilli"));

		SleepWakeCalc restarted = next(calc, SleepWakeCalc.class);
		assertEquals(wake, alarmFor(AlarmBroadcast.class).triggerAtTime);
		// With reminderdefault unset, no bedtime reminder is scheduled.
		assertNull(alarmFor(NotificationReceiver.class));
		click(restarted, R.id.wakecancelalarm);
		assertNull(alarmFor(AlarmBroadcast.class));
		assertEquals("", stored("alarmset"));
		assertFalse(next(restarted, SleepWakeCalc.class).findViewById(R.id.wakecancelalarm).isEnabled());
	}

	@Test
	public void wakeAlarmKeepsItsStoredTimeAcrossScreensUnlessThatHasPassed() {
		// A stored alarm one minute in the past is not rescheduled when the screen opens.
		put("alarmset", "Cycle 0");
		put("alarmvalue", "7:00 AM");
		put("alarmmilli", String.valueOf(System.currentTimeMillis() - MIN));
		Intent intent = pick(1, R.id.wakebutton, R.id.wakecalc, 7, 0);
		Robolectric.buildActivity(SleepWakeCalc.class, intent).setup();
		assertNull(alarmFor(AlarmBroadcast.class));

		// After 7:00 is confirmed, opening an 8:00 calculation and then the sleep-now screen
		// leaves the 7:00 alarm scheduled and not canceled.
		next(confirmAlarm(intent), SleepWakeCalc.class);
		Robolectric.buildActivity(SleepWakeCalc.class, pick(1, R.id.wakebutton, R.id.wakecalc, 8, 0)).setup();
		SleepPager pager = pagerAt(0);
		click(pager, R.id.sleepcalculate);
		next(pager, SleepNowCalculate.class);
		ShadowAlarmManager.ScheduledAlarm alarm = alarmFor(AlarmBroadcast.class);
		assertEquals(intent.getExtras().getLong("currenttime0"), alarm.triggerAtTime);
		assertFalse(shadowOf(alarm.operation).isCanceled());
	}

	@Test
	public void wakeTimeAlreadyPastMovesToTomorrow() {
		// A time one hour ago rolls to tomorrow, about 23 hours ahead, checked against a window of
		// more than 22 hours and at most 24.
		Calendar hourAgo = Calendar.getInstance();
		hourAgo.add(Calendar.HOUR_OF_DAY, -1);
		long now = System.currentTimeMillis();
		Intent intent = pick(1, R.id.wakebutton, R.id.wakecalc,
				hourAgo.get(Calendar.HOUR_OF_DAY), hourAgo.get(Calendar.MINUTE));
		long ahead = intent.getExtras().getLong("currenttime0") - now;
		assertTrue(ahead > 22 * 60 * MIN && ahead <= 24 * 60 * MIN);
	}

	@Test
	public void reminderSettingSchedulesPromptsOrSkipsTheBedtimeReminder() {
		Intent intent = pick(1, R.id.wakebutton, R.id.wakecalc, 7, 0);
		Bundle times = intent.getExtras();

		// With cycle2, confirming schedules the reminder at currenttime2, passes cycletime2 as its
		// stringtime extra and finishes the screen.
		put("reminderdefault", "cycle2");
		assertTrue(confirmAlarm(intent).isFinishing());
		ShadowAlarmManager.ScheduledAlarm reminder = alarmFor(NotificationReceiver.class);
		assertEquals(times.getLong("currenttime2"), reminder.triggerAtTime);
		assertEquals(times.getString("cycletime2"), shadowOf(reminder.operation).getSavedIntent().getStringExtra("stringtime"));

		// With prompt, the screen stays open on a dialog. Yes opens the chooseremindertitle
		// dialog, and choosing cycle 3 schedules the reminder at currenttime3 and finishes.
		put("reminderdefault", "prompt");
		SleepWakeCalc calc = confirmAlarm(intent);
		AlertDialog prompt = dialog();
		assertFalse(calc.isFinishing());
		press(prompt, DialogInterface.BUTTON_POSITIVE);
		AlertDialog choose = dialog();
		assertEquals(calc.getString(R.string.chooseremindertitle), shadowOf(choose).getTitle());
		((RadioButton) choose.findViewById(R.id.radio_cycle3)).setChecked(true);
		press(choose, DialogInterface.BUTTON_POSITIVE);
		assertTrue(calc.isFinishing());
		assertEquals(times.getLong("currenttime3"), alarmFor(NotificationReceiver.class).triggerAtTime);

		// Declining finishes the screen and leaves the earlier reminder at currenttime3.
		SleepWakeCalc declined = confirmAlarm(intent);
		press(dialog(), DialogInterface.BUTTON_NEGATIVE);
		assertTrue(declined.isFinishing());
		assertEquals(times.getLong("currenttime3"), alarmFor(NotificationReceiver.class).triggerAtTime);
	}
}
