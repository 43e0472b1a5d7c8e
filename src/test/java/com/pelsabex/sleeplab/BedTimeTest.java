/*
 * Checks the bedtime calculator: picking 11:00 PM yields six wake-up times spaced by sleep cycles,
 * confirming one stores and arms it, and the "reminderdefault" setting decides whether a bedtime
 * reminder is prompted for or scheduled at once.
 */
package com.pelsabex.sleeplab;

import static com.pelsabex.sleeplab.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A picked bedtime gives six wake-up times, an alarm on one and a bedtime reminder. */
@RunWith(RobolectricTestRunner.class)
public class BedTimeTest {

	private static Intent pickBedtime() {
		// Intent the bedtime screen sends for 11:00 PM; "currenttime0" holds bedtime and
		// "currenttime1" to "currenttime6" the wake times.
		return WakeTimeTest.pick(2, R.id.bedbutton, R.id.bedcalc, 23, 0);
	}

	private static SleepBedCalc confirmAlarm(Intent intent, int icon) {
		SleepBedCalc calc = Robolectric.buildActivity(SleepBedCalc.class, intent).setup().get();
		click(calc, icon);
		press(dialog(), DialogInterface.BUTTON_POSITIVE);
		return calc;
	}

	@Test
	public void bedTimeListsWakeTimesAndSetsAndCancelsAlarm() {
		long now = System.currentTimeMillis();
		Intent intent = pickBedtime();
		Bundle times = intent.getExtras();
		long bed = times.getLong("currenttime0");
		assertEquals("11:00 PM", format("h:mm a", bed));
		assertTrue(bed > now && bed <= now + 24 * 60 * MIN);
		for (int n = 1; n <= 6; n++) {
			// Cycle n ends 14 + 90n minutes after bedtime: n = 1 gives 104 minutes, 12:44 AM; n =
			// 6 gives 554 minutes, 8:14 AM.
			assertEquals(bed + (14 + 90 * n) * MIN, times.getLong("currenttime" + n));
		}

		SleepBedCalc calc = confirmAlarm(intent, R.id.bedalarm2);
		assertTrue(text(calc, R.id.bedparagraph).endsWith("11:00 PM you should set an alarm to wake up at one of these times."));
		assertEquals(format("h:mm a", times.getLong("currenttime2")), text(calc, R.id.bedcycletime2));
		// alarmset holds the cycle label and alarmmilli the wake time in milliseconds as a string.
		assertEquals("Cycle 2", stored("alarmset"));
		assertEquals(String.valueOf(times.getLong("currenttime2")), stored("alarmmilli"));

		SleepBedCalc restarted = next(calc, SleepBedCalc.class);
		assertEquals(times.getLong("currenttime2"), alarmFor(AlarmBroadcast.class).triggerAtTime);
		// With no reminder setting stored, no reminder is armed.
		assertNull(alarmFor(NotificationReceiver.class));
		click(restarted, R.id.bedcancelalarm);
		assertNull(alarmFor(AlarmBroadcast.class));
		assertEquals("", stored("alarmmilli"));
		// After cancelling, the restarted screen shows its cancel button disabled.
		assertFalse(next(restarted, SleepBedCalc.class).findViewById(R.id.bedcancelalarm).isEnabled());
	}

	@Test
	public void confirmationWaitsForAnAnswerAndAlarmKeepsItsStoredTimeUnlessThatHasPassed() {
		put("alarmset", "Cycle 1");
		put("alarmvalue", "12:44 AM");
		// A stored alarm one minute in the past must not be re-armed when the screen opens.
		put("alarmmilli", String.valueOf(System.currentTimeMillis() - MIN));
		Intent intent = pickBedtime();
		SleepBedCalc calc = Robolectric.buildActivity(SleepBedCalc.class, intent).setup().get();
		assertNull(alarmFor(AlarmBroadcast.class));

		click(calc, R.id.bedalarm1);
		AlertDialog confirm = dialog();
		// The confirmation is not cancelable, so back leaves it showing.
		confirm.onBackPressed();
		idle();
		assertTrue(confirm.isShowing());
		press(confirm, DialogInterface.BUTTON_POSITIVE);
		next(calc, SleepBedCalc.class);
		// Opening the screen for a different bedtime leaves the alarm at the wake time already
		// stored.
		Robolectric.buildActivity(SleepBedCalc.class, WakeTimeTest.pick(2, R.id.bedbutton, R.id.bedcalc, 21, 0)).setup();
		assertEquals(intent.getExtras().getLong("currenttime1"), alarmFor(AlarmBroadcast.class).triggerAtTime);
	}

	@Test
	public void reminderAtBedtimeFollowsPromptOrIsScheduledAtOnce() {
		Intent intent = pickBedtime();
		long bed = intent.getExtras().getLong("currenttime0");

		// "prompt" asks after the alarm is confirmed; answering no finishes the screen with no
		// reminder.
		put("reminderdefault", "prompt");
		SleepBedCalc declined = confirmAlarm(intent, R.id.bedalarm4);
		AlertDialog prompt = dialog();
		assertEquals(declined.getString(R.string.bedremindertitle) + "11:00 PM", shadowOf(prompt).getTitle());
		press(prompt, DialogInterface.BUTTON_NEGATIVE);
		assertTrue(declined.isFinishing());
		assertNull(alarmFor(NotificationReceiver.class));

		SleepBedCalc accepted = confirmAlarm(intent, R.id.bedalarm4);
		press(dialog(), DialogInterface.BUTTON_POSITIVE);
		assertTrue(accepted.isFinishing());
		// Accepting arms the reminder at bedtime; cancelling the alarm later also cancels the
		// reminder's PendingIntent.
		assertEquals(bed, alarmFor(NotificationReceiver.class).triggerAtTime);
		click(next(accepted, SleepBedCalc.class), R.id.bedcancelalarm);
		assertTrue(shadowOf(alarmFor(NotificationReceiver.class).operation).isCanceled());

		// "cycle1" schedules the reminder at once, with no prompt, carrying the bedtime text as
		// "stringtime".
		put("reminderdefault", "cycle1");
		assertTrue(confirmAlarm(intent, R.id.bedalarm1).isFinishing());
		assertEquals(bed, alarmFor(NotificationReceiver.class).triggerAtTime);
		assertEquals("11:00 PM",
				shadowOf(alarmFor(NotificationReceiver.class).operation).getSavedIntent().getStringExtra("stringtime"));
	}
}
