/*
 * Drives the alarm end to end under Robolectric: an alarm is armed through the sleep-now
 * calculator, fired through the shadow AlarmManager, and the AlarmReceiver screen is checked for
 * sound, vibration, wake lock, keyguard and cleared preferences. Every MediaPlayer created is
 * collected so tests can find the one actually playing. The last test sends the reminder broadcast
 * directly and checks the notification and the screen-waking wake lock.
 */
package com.pelsabex.sleeplab;

import static com.pelsabex.sleeplab.Screens.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.os.PowerManager;
import android.os.Vibrator;
import android.provider.Settings;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

/** The alarm goes off (AlarmBroadcast -> AlarmReceiver) and the bedtime reminder notification. */
@RunWith(RobolectricTestRunner.class)
public class AlarmTest {

	/**
	 * Vibrator pattern the receiver must use: no delay, 3000 ms on, 1000 ms off.
	 */
	private static final long[] PATTERN = {0, 3000, 1000};

	private final Application app = RuntimeEnvironment.getApplication();
	private final List<MediaPlayer> players = new ArrayList<>();

	@Before
	public void setUp() {
		// A 60-second media entry for the default alarm URI; without an entry the shadow player
		// rejects that data source.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Settings.System.DEFAULT_ALARM_ALERT_URI),
				new ShadowMediaPlayer.MediaInfo(60000, 0));
		// A nonzero alarm volume, so the sound branches play; the vibratesong case later drops it
		// to 0.
		audio().setStreamVolume(AudioManager.STREAM_ALARM, 5, 0);
		// Static listener that records every player created, including ones made outside
		// AlarmReceiver.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
	}

	private AlarmReceiver fireArmedAlarm() {
		arm();
		return fire();
	}

	/**
	 * Arms alarm 1 from tab 0: calculate, tap the first alarm, confirm, then build the calculator
	 * screen that the confirmation starts.
	 */
	private void arm() {
		SleepPager pager = pagerAt(0);
		click(pager, R.id.sleepcalculate);
		SleepNowCalculate calc = next(pager, SleepNowCalculate.class);
		click(calc, R.id.sleepalarm1);
		press(dialog(), DialogInterface.BUTTON_POSITIVE);
		next(calc, SleepNowCalculate.class);
	}

	private AlarmReceiver fire() {
		// Idling lets the broadcast run; AlarmBroadcast must then hold a wake lock and start
		// AlarmReceiver with FLAG_ACTIVITY_NEW_TASK, which Android requires when starting an
		// activity from a non-activity context.
		alarms().fireAlarm(alarmFor(AlarmBroadcast.class));
		idle();
		assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
		Intent intent = shadowOf(app).getNextStartedActivity();
		assertEquals(AlarmReceiver.class.getName(), intent.getComponent().getClassName());
		assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
		// Cleared here so playing() only sees players created from AlarmReceiver onward.
		players.clear();
		return Robolectric.buildActivity(AlarmReceiver.class, intent).setup().get();
	}

	/** The player that plays the alarm (AlarmReceiver's; the ringtone-title lookup makes another), or null. */
	private MediaPlayer playing() {
		return players.stream().filter(MediaPlayer::isPlaying).findFirst().orElse(null);
	}

	private AudioManager audio() {
		return (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
	}

	private Vibrator vibrator() {
		return (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
	}

	private boolean keyguardEnabled(AlarmReceiver alarm) {
		// Reads the receiver's private keyguardLock by reflection: it is disabled while ringing
		// and enabled again after stop.
		return shadowOf((KeyguardManager.KeyguardLock) ReflectionHelpers.getField(alarm, "keyguardLock")).isEnabled();
	}

	@Test
	public void firedAlarmRingsOnDigitalScreenAndStopClearsIt() {
		AlarmReceiver alarm = fireArmedAlarm();
		TextView clock = (TextView) alarm.findViewById(R.id.digitalalarmclock);
		assertEquals(Typeface.createFromAsset(app.getAssets(), "fonts/DigitalDream.ttf"), clock.getTypeface());
		assertFalse(keyguardEnabled(alarm));
		MediaPlayer player = playing();
		assertTrue(player.isLooping());
		assertEquals(AudioManager.STREAM_ALARM, shadowOf(player).getTheAudioStreamType());
		assertTrue(shadowOf(vibrator()).isVibrating());
		assertArrayEquals(PATTERN, shadowOf(vibrator()).getPattern());

		// Stop must release the player (END state), stop vibration, release the wake lock,
		// re-enable the keyguard, clear all three alarm keys to "" and finish.
		click(alarm, R.id.stopdigital);
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
		assertFalse(shadowOf(vibrator()).isVibrating());
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
		assertTrue(keyguardEnabled(alarm));
		assertEquals("", stored("alarmvalue"));
		assertEquals("", stored("alarmset"));
		assertEquals("", stored("alarmmilli"));
		assertTrue(alarm.isFinishing());
	}

	@Test
	public void alarmTypeAndBackgroundChooseScreenSoundAndVibration() {
		// Written before firing, since the receiver reads them when it rings.
		put("alarmbackground", "Analog");
		put("alarmtype", "vibrate");
		AlarmReceiver analog = fireArmedAlarm();
		assertTrue(analog.findViewById(R.id.stopanalog) != null);
		assertNull(playing());
		assertArrayEquals(PATTERN, shadowOf(vibrator()).getPattern());
		assertTrue(shadowOf(vibrator()).isVibrating());
		click(analog, R.id.stopanalog);
		assertFalse(shadowOf(vibrator()).isVibrating());
		assertTrue(analog.isFinishing());

		put("alarmtype", "song");
		AlarmReceiver song = fireArmedAlarm();
		MediaPlayer player = playing();
		assertEquals(AudioManager.STREAM_ALARM, shadowOf(player).getTheAudioStreamType());
		assertFalse(shadowOf(vibrator()).isVibrating());
		// Back acts like the stop button: player released, alarm keys cleared.
		song.onBackPressed();
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
		assertEquals("", stored("alarmset"));
		assertTrue(song.isFinishing());

		put("alarmtype", "vibratesong");
		// At alarm volume 0, "vibratesong" plays nothing but still vibrates.
		audio().setStreamVolume(AudioManager.STREAM_ALARM, 0, 0);
		fireArmedAlarm();
		assertNull(playing());
		assertTrue(shadowOf(vibrator()).isVibrating());
	}

	@Test
	public void chosenRingtonePlaysAndSilentOneOnlyVibrates() {
		Uri tone = Uri.parse("file:///sdcard/sleeplab/ringtone/chime.ogg");
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, tone), new ShadowMediaPlayer.MediaInfo(60000, 0));
		put("ringtonechooser", tone.toString());
		fireArmedAlarm();
		assertEquals(DataSource.toDataSource(app, tone), shadowOf(playing()).getDataSource());

		arm();
		// Written after arming but before firing, which shows the sound is read when the alarm
		// rings; "silent" means vibration only.
		put("ringtonechooser", "silent");
		fire();
		assertNull(playing());
		assertTrue(shadowOf(vibrator()).isVibrating());
	}

	@Test
	public void reminderBroadcastPostsNotificationAndWakesDarkScreen() {
		// Sent directly, without arming; the "stringtime" extra is appended to the notification
		// title.
		app.sendBroadcast(new Intent(app, NotificationReceiver.class).putExtra("stringtime", "10:30 PM"));
		idle();
		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// 100 is the notification id; the screen is interactive here, so no wake lock is taken.
		Notification note = shadowOf(manager).getNotification(100);
		assertEquals(app.getString(R.string.notifytitle) + "10:30 PM", note.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals(app.getString(R.string.notifytext), note.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertEquals(R.drawable.ic_launcher, note.icon);
		assertTrue((note.flags & Notification.FLAG_AUTO_CANCEL) != 0);
		assertTrue(shadowOf(note.contentIntent).isImmutable());
		assertEquals(SleepPager.class.getName(), shadowOf(note.contentIntent).getSavedIntent().getComponent().getClassName());
		assertNull(ShadowPowerManager.getLatestWakeLock());

		// With the screen off the receiver takes a wake lock that is still held 9 s after the
		// broadcast and released by 11 s.
		shadowOf((PowerManager) app.getSystemService(Context.POWER_SERVICE)).setIsInteractive(false);
		app.sendBroadcast(new Intent(app, NotificationReceiver.class).putExtra("stringtime", "11:00 PM"));
		idle();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
		assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
	}
}
