/*
 * Drives the sleep-now tab under Robolectric. calculate() clicks the calculate button on the
 * pager's first tab, checks the six wake times in the currenttime1 to currenttime6 extras, and
 * returns the intent, which each test then uses to build SleepNowCalculate. Alarm state is checked
 * two ways: through the stored alarmset, alarmvalue and alarmmilli values, and through the
 * AlarmBroadcast alarm, which the tests look for after next() reopens the screen. The statically
 * imported Screens helpers do the clicks, dialog presses, settings writes and reads.
 */
package com.pelsabex.sleeplab;

import static com.pelsabex.sleeplab.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

/** Sleep now lists six wake-up times and sets or cancels an alarm on one. */
@RunWith(RobolectricTestRunner.class)
public class SleepNowTest {

	/**
	 * View ids of the six wake-time labels, indexed by cycle minus one, so TIMES[2] is the label
	 * for cycle 3.
	 */
	private static final int[] TIMES = {R.id.sleepcycletime1, R.id.sleepcycletime2, R.id.sleepcycletime3,
			R.id.sleepcycletime4, R.id.sleepcycletime5, R.id.sleepcycletime6};

	/**
	 * Each cycle after the first adds 90 minutes, so currenttime4 must equal currenttime1 plus 270
	 * minutes.
	 */
	private Intent calculate() {
		SleepPager pager = pagerAt(0);
		// The before and after timestamps bracket the click, so the check holds however long the
		// click takes.
		long before = System.currentTimeMillis();
		click(pager, R.id.sleepcalculate);
		long after = System.currentTimeMillis();
		Intent intent = shadowOf(pager).peekNextStartedActivity();
		Bundle times = intent.getExtras();
		// The first wake time is 104 minutes (14 plus one 90-minute cycle) after the click. The
		// fall-asleep moment is allowed up to one minute below the before timestamp.
		long fallAsleep = times.getLong("currenttime1") - 104 * MIN;
		assertTrue(fallAsleep >= before - MIN && fallAsleep <= after);
		for (int n = 2; n <= 6; n++) {
			assertEquals(times.getLong("currenttime1") + (n - 1) * 90 * MIN, times.getLong("currenttime" + n));
		}
		return intent;
	}

	@Test
	public void sleepNowSetsAlarmOnChosenCycleAndCancelsIt() {
		Intent intent = calculate();
		Bundle times = intent.getExtras();
		// setup() takes the activity through create, start and resume, so the labels are filled
		// before they are read.
		SleepNowCalculate calc = Robolectric.buildActivity(SleepNowCalculate.class, intent).setup().get();
		for (int n = 1; n <= 6; n++) {
			assertEquals(format("h:mm a", times.getLong("currenttime" + n)), text(calc, TIMES[n - 1]));
		}
		// Nothing is stored yet, so the cancel button starts disabled.
		assertFalse(calc.findViewById(R.id.sleepcancelalarm).isEnabled());

		click(calc, R.id.sleepalarm3);
		AlertDialog confirm = dialog();
		// The confirmation reads alarmquestion, then the chosen label's own text, then a question
		// mark.
		assertEquals(calc.getString(R.string.alarmquestion) + text(calc, R.id.sleepcycletime3) + "?", message(confirm));
		press(confirm, DialogInterface.BUTTON_POSITIVE);
		long millis = times.getLong("currenttime3");
		// Confirming stores the cycle label, the formatted time and the raw millis as a string,
		// then finishes the screen.
		assertEquals("Cycle 3", stored("alarmset"));
		assertEquals(format("h:mm a", millis), stored("alarmvalue"));
		assertEquals(String.valueOf(millis), stored("alarmmilli"));
		assertTrue(calc.isFinishing());

		// After the screen reopens, the AlarmBroadcast alarm must be RTC_WAKEUP at exactly the
		// cycle's millis, and the label shows its date as M/d and its time as h:mm a.
		SleepNowCalculate restarted = next(calc, SleepNowCalculate.class);
		ShadowAlarmManager.ScheduledAlarm alarm = alarmFor(AlarmBroadcast.class);
		assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
		assertEquals(millis, alarm.triggerAtTime);
		assertEquals(restarted.getString(R.string.activealarm) + format("M/d", millis) + " at " + format("h:mm a", millis),
				text(restarted, R.id.sleepactivealarm));

		// Cancel removes the pending alarm and leaves all three stored values empty rather than
		// null. The reopened screen shows noalarmset with the cancel button disabled.
		click(restarted, R.id.sleepcancelalarm);
		assertNull(alarmFor(AlarmBroadcast.class));
		assertEquals("", stored("alarmset"));
		assertEquals("", stored("alarmvalue"));
		assertEquals("", stored("alarmmilli"));
		SleepNowCalculate cleared = next(restarted, SleepNowCalculate.class);
		assertFalse(cleared.findViewById(R.id.sleepcancelalarm).isEnabled());
		assertEquals(cleared.getString(R.string.activealarm) + cleared.getString(R.string.noalarmset),
				text(cleared, R.id.sleepactivealarm));
	}

	@Test
	public void savedAlarmKeepsItsTimeWhenTheScreenOpensLater() {
		Intent first = calculate();
		SleepNowCalculate calc = Robolectric.buildActivity(SleepNowCalculate.class, first).setup().get();
		click(calc, R.id.sleepalarm2);
		press(dialog(), DialogInterface.BUTTON_POSITIVE);
		next(calc, SleepNowCalculate.class);

		// Opening the screen again with currenttime2 moved 30 minutes later must not move the
		// alarm: the trigger stays at the saved time.
		long saved = first.getExtras().getLong("currenttime2");
		Robolectric.buildActivity(SleepNowCalculate.class, new Intent(first).putExtra("currenttime2", saved + 30 * MIN)).setup();
		assertEquals(saved, alarmFor(AlarmBroadcast.class).triggerAtTime);
	}

	@Test
	public void timeAndDateFormatsFollowSettings() {
		// The "24" and "ddmm" settings switch the labels to HH:mm and the active-alarm date to
		// d/M.
		put("alarmtimeformat", "24");
		put("alarmdateformat", "ddmm");
		Intent intent = calculate();
		long millis = intent.getExtras().getLong("currenttime6");
		SleepNowCalculate calc = Robolectric.buildActivity(SleepNowCalculate.class, intent).setup().get();
		assertEquals(format("HH:mm", millis), text(calc, R.id.sleepcycletime6));

		click(calc, R.id.sleepalarm6);
		press(dialog(), DialogInterface.BUTTON_POSITIVE);
		SleepNowCalculate restarted = next(calc, SleepNowCalculate.class);
		assertEquals(restarted.getString(R.string.activealarm) + format("d/M", millis) + " at " + format("HH:mm", millis),
				text(restarted, R.id.sleepactivealarm));
	}

	@Test
	public void silentRingtoneWarnsAndOpensSettingsUnlessAlarmOnlyVibrates() {
		// A silent ringtone with alarm type song shows the alarmforgot warning instead of the
		// confirmation. Its positive button opens SleepLabPreferences, and nothing is stored, so
		// alarmset stays null.
		put("ringtonechooser", "silent");
		put("alarmtype", "song");
		Intent intent = calculate();
		SleepNowCalculate calc = Robolectric.buildActivity(SleepNowCalculate.class, intent).setup().get();
		click(calc, R.id.sleepalarm1);
		AlertDialog warning = dialog();
		assertEquals(calc.getString(R.string.alarmforgot), message(warning));
		press(warning, DialogInterface.BUTTON_POSITIVE);
		assertEquals(SleepLabPreferences.class.getName(),
				shadowOf(calc).getNextStartedActivity().getComponent().getClassName());
		assertNull(stored("alarmset"));

		// Changing only the alarm type to vibrate lets the same intent go straight to the normal
		// confirmation.
		put("alarmtype", "vibrate");
		SleepNowCalculate vibrateOnly = Robolectric.buildActivity(SleepNowCalculate.class, intent).setup().get();
		click(vibrateOnly, R.id.sleepalarm1);
		assertEquals(vibrateOnly.getString(R.string.alarmquestion) + text(vibrateOnly, R.id.sleepcycletime1) + "?",
				message(dialog()));
	}
}
