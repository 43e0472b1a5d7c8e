package com.pelsabex.sleeplab;

import android.app.KeyguardManager;
import android.app.KeyguardManager.KeyguardLock;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DigitalClock;

import java.io.IOException;

import unnamed.DebugLog;

/**
 * Starts the activity designated to activate when the alarm goes off automatically.
 */
public class AlarmReceiver extends FragmentActivity implements OnClickListener {
    private KeyguardManager keyguardManager;
    /**
     * Disabled in onCreate and re-enabled only in releaseAlarm. onPause leaves it disabled.
     */
    private KeyguardLock keyguardLock;
    private String alarmBackground, alarmType, ringtoneSetting, ringtoneTitle;
    private Uri ringtoneUri;
    /**
     * Stays null for vibrate-only alarms. It is set back to null after release so that later
     * releaseAlarm calls skip it.
     */
    private MediaPlayer mediaPlayer = null;
    private Vibrator vibrator;
    private SharedPreferences prefs;
    private SharedPreferences.Editor prefsEditor;

    // Called initially when the activity is started. Sets alarm screen to activity,
    // stops device from locking, sets main preferences, sets the on-click listener
    // for the correct layout, and sets the tone to play if necessary for the correct
    // layout. 
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DebugLog.init(this);

        DebugLog.log(Log.DEBUG, "AlarmReceiver", "Activity: CREATED");

        // Keep the screen on over the keyguard and turn the screen on. Disable keyguard
        keyguardManager = (KeyguardManager)getSystemService(Context.KEYGUARD_SERVICE);
        // The tag only names this lock. The same instance must be kept for the reenableKeyguard
        // call in releaseAlarm.
        keyguardLock = keyguardManager.newKeyguardLock("AlarmReceiver");
        keyguardLock.disableKeyguard();
        DebugLog.log(Log.DEBUG, "AlarmReceiver", "Keyguard: disabled");
        // Called again from onResume, so the flags are in place on every return to the foreground.
        addWindowFlags();

        // Main preferences
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // Kept as a field because releaseAlarm writes through it when the alarm ends.
        prefsEditor = prefs.edit();

        // Alarm background setting
        alarmBackground = prefs.getString("alarmbackground", "Digital");
        // Only "Digital" and "Analog" set a layout. Any other stored value leaves the activity
        // with no content view and no Stop button.
        DebugLog.log(Log.DEBUG, "AlarmReceiver", "Alarm background: " + alarmBackground);

        // Alarm layout set-up
        if (alarmBackground.equals("Digital")) {
            // setContentView must come before findViewById, or the button lookup returns null.
            setContentView(R.layout.alarm_digital);
            Button stopDigitalButton = (Button)findViewById(R.id.stopdigital);
            stopDigitalButton.setOnClickListener(this);

            // Create font for the digital clock
            Typeface myFont = Typeface.createFromAsset(getAssets(), "fonts/DigitalDream.ttf");
            DigitalClock digitalAlarmClock = (DigitalClock)findViewById(R.id.digitalalarmclock);
            digitalAlarmClock.setTypeface(myFont);
        }
        else if (alarmBackground.equals("Analog")) {
            setContentView(R.layout.alarm_analog);
            Button stopAnalogButton = (Button)findViewById(R.id.stopanalog);
            stopAnalogButton.setOnClickListener(this);
        }

        // Alarm song/vibrate set-up
        vibrator = (Vibrator)getSystemService(Context.VIBRATOR_SERVICE);
        // "vibrate" only vibrates. "song" and "vibratesong" go through playAlarmSound. Any other
        // value starts nothing.
        alarmType = prefs.getString("alarmtype", "vibratesong");
        DebugLog.log(Log.DEBUG, "AlarmReceiver", "Alarm type: " + alarmType);

        // Alarm ringtone set-up
        String defaultForSetting = Settings.System.DEFAULT_ALARM_ALERT_URI.toString(); 
        // Holds either the literal "silent" or a URI string. SDCardExplorer writes a file URI
        // under this key.
        ringtoneSetting = prefs.getString("ringtonechooser", defaultForSetting);
        if (ringtoneSetting.equals("silent"))
            ringtoneTitle = "silent";
        else {
            ringtoneUri = Uri.parse(ringtoneSetting);
            // The title is used only for the log line below.
            ringtoneTitle = RingtoneManager.getRingtone(this, ringtoneUri).getTitle(this);
        }
        // From here the alarm starts. With vibratePattern {0, 3000, 1000} and repeat index 0, the
        // motor waits 0 ms, runs 3 s, rests 1 s, and repeats that 4 s cycle until cancel() in
        // releaseAlarm.
        DebugLog.log(Log.DEBUG, "AlarmReceiver", "Ringtone: " + ringtoneTitle);

        // Begin to play alarm settings
        if (alarmType.equals("vibrate"))
            vibrator.vibrate(vibratePattern, 0);
        else if (alarmType.equals("song") || alarmType.equals("vibratesong"))
            playAlarmSound(this, ringtoneUri);           
    }

    /**
     * Occurs when the activity is resumed, after onCreate or onPause.
     * Acquires wake lock and adds wake & lock window flags to activity.
     */
    @Override
    protected void onResume() {
        super.onResume();
        DebugLog.log(Log.DEBUG, "AlarmReceiver", "Activity: RESUMED");

        // Re-acquired on each resume because onPause releases it.
        WakeLocker.acquireWakeLock(this);
        DebugLog.log(Log.DEBUG, "AlarmReceiver", "Wakelock: acquired");
        addWindowFlags();
    }

    /**
     * Occurs when the activity is paused, such as when the user switches to another app.
     * The wake lock is released. 
     */
    @Override
    protected void onPause() {
        super.onPause();
        DebugLog.log(Log.DEBUG, "AlarmReceiver", "Activity: PAUSED");

        // Release wake lock, but keep keyguard lock
        WakeLocker.releaseWakeLock();
        DebugLog.log(Log.DEBUG, "AlarmReceiver", "Wakelock: released");
    }

    /**
     * Occurs when the activity is stopped. 
     * The alarm is released.
     */
    @Override
    protected void onStop() {
        super.onStop();
        DebugLog.log(Log.DEBUG, "AlarmReceiver", "Activity: STOPPED");
        releaseAlarm();
    }
    
    /**
     * Occurs when the back key is pressed when the activity is active.
     * The alarm is released.
     */
    @Override
    public void onBackPressed() {
        // super is not called. releaseAlarm ends the activity itself through finish().
        releaseAlarm();
    }

    /**
     * Occurs when the Stop button is chosen.
     * The alarm is released or stopped and the activity is finished.
     */
    @Override
    public void onClick(View v) {
        // Both layouts' Stop buttons lead to the same release. Only one of them exists for a given
        // background setting.
        switch (v.getId()) {
        case R.id.stopanalog:
            releaseAlarm();
            break;
        case R.id.stopdigital:
            releaseAlarm();
            break;
        }          
    }

    /**
     * Adds the correct features to the window to allow it to launch from the lock screen.
     * Turns on the screen.
     */
    private void addWindowFlags() {
        // FLAG_SHOW_WHEN_LOCKED and FLAG_DISMISS_KEYGUARD let the screen appear over the lock
        // screen. FLAG_TURN_SCREEN_ON wakes the display, and FLAG_KEEP_SCREEN_ON holds it while
        // this window is visible.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
            | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
            | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
            | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
            | WindowManager.LayoutParams.FLAG_FULLSCREEN);      
        DebugLog.log(Log.DEBUG, "AlarmReceiver", "Windows flags are set");
    }

    /**
     * Stops the alarm and finishes the activity.
     * Vibrator is cancelled, media player resources are released,
     * and activity resources are released.
     */
    private void releaseAlarm() {
        // Turn off vibrator
        if (alarmType.equals("vibrate") || alarmType.equals("vibratesong"))
            vibrator.cancel();

        // Turn off alarm song
        if (mediaPlayer != null) {
            mediaPlayer.release();
            // releaseAlarm can run more than once, from back or Stop and then again from onStop
            // after finish(). Nulling the player keeps release() to a single call.
            mediaPlayer = null;
        }

        // Release wake lock
        WakeLocker.releaseWakeLock();
        DebugLog.log(Log.DEBUG, "AlarmReceiver", "Wakelock: released");

        // Release keylock
        keyguardLock.reenableKeyguard();
        DebugLog.log(Log.DEBUG, "AlarmReceiver", "Keyguard: enabled");

        // Clear the alarm time preferences
        prefsEditor.putString("alarmvalue", "");
        // The three alarm keys are written as empty strings rather than removed.
        prefsEditor.putString("alarmset", "");
        prefsEditor.putString("alarmmilli", "");
        // commit() writes synchronously, so the cleared values are stored before finish() runs.
        prefsEditor.commit();

        // Finish all activities and resources
        finish();
        DebugLog.log(Log.DEBUG, "AlarmReceiver", "Activity resources: released");
    }

    /**
     * Plays the chosen ringtone, or none when it is silent (alarmNoise null).
     */
    private void playAlarmSound(Context context, Uri alarmNoise) {
        // start vibrating, whether or not a sound can play
        if (alarmType.equals("song"))
            vibrator.vibrate(0);
        else if (alarmType.equals("vibratesong"))
            vibrator.vibrate(vibratePattern, 0);
        if (alarmNoise == null)
            return;

        // Reuses the player if it exists; reset() returns it to the idle state so setDataSource is
        // legal again.
        if (mediaPlayer == null)
            mediaPlayer = new MediaPlayer();
        else
            mediaPlayer.reset();

        try {
            // An IOException here or from prepare() is caught below. The alarm then plays no
            // sound.
            mediaPlayer.setDataSource(context, alarmNoise);
            final AudioManager audioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);

            // check if alarm is enabled per audio settings
            if (audioManager.getStreamVolume(AudioManager.STREAM_ALARM) != 0) {
                // This is reached only when the alarm stream volume is non-zero. At zero, the
                // player is never prepared or started; vibration has begun above.
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_ALARM);
                // Looping keeps the sound going until releaseAlarm releases the player.
                mediaPlayer.setLooping(true);
                mediaPlayer.setVolume(1.0f, 1.0f);
                mediaPlayer.prepare();
                mediaPlayer.start();
            }
        }
        catch (IOException ex) {
            // Only IOException is caught. Other exceptions from the player propagate out of
            // onCreate.
            DebugLog.log(Log.ERROR, "AlarmReceiver", "Unable to play alarm");
        }
    }

    private Uri getDefaultAlarmUri() {
        // Try the alarm ringtone
        Uri defaultAlarmUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);
        // Falls back from alarm to notification to ringtone. Each step runs only if the previous
        // lookup gave null.
        if (defaultAlarmUri == null)
            // Try the notification ringtone
            defaultAlarmUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        if (defaultAlarmUri == null)
            // if that's not found, then get the default ringtone
            defaultAlarmUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);

        // Can still be null if none of the three defaults exists.
        return defaultAlarmUri;
    }

    // Vibrator pattern constant
    private static final long[] vibratePattern = {0, 3000, 1000};
}
