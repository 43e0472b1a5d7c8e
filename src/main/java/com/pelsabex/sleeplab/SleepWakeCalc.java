/*
 * Shows the six bedtimes worked out for a chosen wake-up time, stores that wake-up time as the
 * active alarm, and cancels it along with its reminder. Times arrive as intent extras, both as
 * display strings and as epoch milliseconds. Setting or cancelling only writes the "alarmvalue",
 * "alarmset" and "alarmmilli" preferences and then restarts the activity. The fresh onResume reads
 * them back, registers the wake alarm with AlarmManager when it is still in the future, and
 * updates the cancel button and the active alarm text. Reminders are broadcasts to
 * NotificationReceiver, scheduled either straight from the reminder preference or through a
 * dialog.
 */
package com.pelsabex.sleeplab;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import unnamed.DebugLog;

/*
 * Displays the bedtimes calculated for a chosen wake-up time and manages the wake alarm and its reminder.
 */
public class SleepWakeCalc extends FragmentActivity {
	
	/**
	 * The wake PendingIntents built in onCreate and in cancelAlarm share this code and the
	 * AlarmBroadcast target, so cancelAlarm matches the one that was registered.
	 */
	private static   int wakeRequestCode = 123; 			// Request code of the wake alarm pending intent
	/**
	 * Shared by scheduleNotification and cancelAlarm, so a new reminder replaces the previous one
	 * and cancelling reaches it.
	 */
	private static  	int reminderRequestCode = 100;		// Request code of the reminder pending intent
	String cycleTime0;										// The 'zeroth' cycle represents the time at which the user wishes to wake up.
	private String cycleTime1;								// String representations of the times for each cycle
	private String cycleTime2;
	private String cycleTime3;
	private String cycleTime4;
	private String cycleTime5;
	private String cycleTime6;
	/**
	 * Public and static, so these are shared by every instance; each holds an absolute epoch time
	 * from the extras and is passed to scheduleNotification as a reminder trigger time.
	 */
	public static  long cycleMillis1;					// Times in milliseconds for each cycle
	public static  long cycleMillis2;
	public static long cycleMillis3;
	public static long cycleMillis4;
	public static long cycleMillis5;
	public static  long cycleMillis6;
	private AlarmManager alarmManager;
	private PendingIntent alarmIntent;
	private Calendar alarmCalendar;
	private SimpleDateFormat timeFormatter;
	private SimpleDateFormat dateFormatter;
	private Typeface printBoldFont;
	private Typeface chunkFont;
	/**
	 * Epoch milliseconds of the wake-up time itself, taken from "currenttime0"; setAlarm stores
	 * this value as the alarm time.
	 */
	private long baseMillis;
	String alarmType;
	String ringtoneUri;
	private String timeFormatSetting; 
	private String dateFormatSetting;
	/**
	 * Read from "reminderdefault": "off", "prompt" or "cycle1" to "cycle6" decide what setAlarm
	 * does after storing the alarm.
	 */
	private String reminderSetting;
	/**
	 * Alarm time as a decimal string of epoch milliseconds; the empty string means no alarm is
	 * stored.
	 */
	private String alarmMillis;
	private SharedPreferences prefs;
	private SharedPreferences.Editor prefsEditor;
	private TextView activeAlarmView;
	private Button cancelAlarmButton;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setwakecalc);
		
		Bundle extras = getIntent().getExtras();
		
		Intent alarmIntentInitializer = new Intent(this, AlarmBroadcast.class);
		// FLAG_UPDATE_CURRENT keeps any earlier wake PendingIntent, including one already handed
		// to AlarmManager from this or another screen, and onResume registers it again when one is
		// stored.
		alarmIntent = PendingIntent.getBroadcast(this, wakeRequestCode, alarmIntentInitializer, PendingIntent.FLAG_UPDATE_CURRENT);
		
		cycleTime0 = extras.getString("cycletime0");
		cycleTime1 = extras.getString("cycletime1");
		cycleTime2 = extras.getString("cycletime2");
		cycleTime3 = extras.getString("cycletime3");
		cycleTime4 = extras.getString("cycletime4");
		cycleTime5 = extras.getString("cycletime5");
		cycleTime6 = extras.getString("cycletime6");
		// The "currenttime" keys hold epoch milliseconds, unlike the formatted "cycletime" strings
		// read above; getLong yields 0 for a missing key.
		baseMillis = extras.getLong("currenttime0");
		cycleMillis1 = extras.getLong("currenttime1");
		cycleMillis2 = extras.getLong("currenttime2");
		cycleMillis3 = extras.getLong("currenttime3");
		cycleMillis4 = extras.getLong("currenttime4");
		cycleMillis5 = extras.getLong("currenttime5");
		cycleMillis6 = extras.getLong("currenttime6");
	
		printBoldFont = Typeface.createFromAsset(getAssets(), "fonts/PrintBold.otf");
		chunkFont = Typeface.createFromAsset(getAssets(), "fonts/Chunkfive.otf");
		TextView wakeParagraph = (TextView) findViewById(R.id.wakeparagraph);
		// Appends to the text the layout already gives this view instead of replacing it.
		wakeParagraph.append(cycleTime0 + " you should go to sleep up at one of these times.");
		wakeParagraph.setTypeface(printBoldFont);
		((TextView) findViewById(R.id.wakecycle1)).setTypeface(chunkFont);
		TextView cycleTimeView1 = (TextView) findViewById(R.id.wakecycletime1);
		cycleTimeView1.setText(cycleTime1);
		cycleTimeView1.setTypeface(chunkFont);
		((TextView) findViewById(R.id.wakecycle2)).setTypeface(chunkFont);
		TextView cycleTimeView2 = (TextView) findViewById(R.id.wakecycletime2);
		cycleTimeView2.setText(cycleTime2);
		cycleTimeView2.setTypeface(chunkFont);
		((TextView) findViewById(R.id.wakecycle3)).setTypeface(chunkFont);
		TextView cycleTimeView3 = (TextView) findViewById(R.id.wakecycletime3);
		cycleTimeView3.setText(cycleTime3);
		cycleTimeView3.setTypeface(chunkFont);
		((TextView) findViewById(R.id.wakecycle4)).setTypeface(chunkFont);
		TextView cycleTimeView4 = (TextView) findViewById(R.id.wakecycletime4);
		cycleTimeView4.setText(cycleTime4);
		cycleTimeView4.setTypeface(chunkFont);
		((TextView) findViewById(R.id.wakecycle5)).setTypeface(chunkFont);
		TextView cycleTimeView5 = (TextView) findViewById(R.id.wakecycletime5);
		cycleTimeView5.setText(cycleTime5);
		cycleTimeView5.setTypeface(chunkFont);
		((TextView) findViewById(R.id.wakecycle6)).setTypeface(chunkFont);
		activeAlarmView = (TextView) findViewById(R.id.wakeactivealarm);
		TextView cycleTimeView6 = (TextView) findViewById(R.id.wakecycletime6);
		cycleTimeView6.setText(cycleTime6);
		cycleTimeView6.setTypeface(chunkFont);
		((TextView) findViewById(R.id.wakesetalarm)).setTypeface(printBoldFont);
		((ImageView) findViewById(R.id.wakealarm)).setOnClickListener(new WakeAlarmClickListener(this));
		cancelAlarmButton = (Button) findViewById(R.id.wakecancelalarm);
		cancelAlarmButton.setOnClickListener(new SleepWakeCalcClickListener(this));

	}

	@Override
	protected void onResume() {
		
	super.onResume();
	prefs = PreferenceManager.getDefaultSharedPreferences(this);
	prefsEditor = prefs.edit();
	// The system default alarm sound is the fallback when no ringtone has been chosen.
	Uri defaultRingtone = Settings.System.DEFAULT_ALARM_ALERT_URI;
	String defaultRingtoneUri = defaultRingtone.toString();
	alarmType = prefs.getString("alarmtype", "vibratesong");
	ringtoneUri = prefs.getString("ringtonechooser", defaultRingtoneUri);
	// These three values are written together by setAlarm and cleared together by cancelAlarm;
	// empty means no active alarm.
	String alarmValue = prefs.getString("alarmvalue", "");
	String alarmSet = prefs.getString("alarmset", "");
	alarmMillis = prefs.getString("alarmmilli", "");
	reminderSetting = prefs.getString("reminderdefault", "off");
	// Must run before the alarm text below is formatted, since that uses the formatters built
	// here.
	loadAlarmFormats();
	
	// When the stored alarm is "Cycle 0", the wake alarm is (re)registered at the stored wake-up time,
	// unless that has passed, when it would ring at once.
	
	if(alarmSet.equals ("Cycle 0") && Long.parseLong(alarmMillis) > System.currentTimeMillis()){
		
		alarmCalendar = Calendar.getInstance();
		alarmCalendar.setTimeInMillis(Long.parseLong(alarmMillis));
		alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
		// RTC_WAKEUP wakes the device at that wall-clock time. Passing the same PendingIntent
		// again replaces any earlier registration instead of adding a second alarm, so repeated
		// resumes leave one wake alarm.
		alarmManager.set(AlarmManager.RTC_WAKEUP, alarmCalendar.getTimeInMillis(), alarmIntent);
		DebugLog.log(Log.DEBUG, "SleepWakeCalc", "Wake alarm set");
		
	}
	
	// The button is enabled only when all three stored values are non-empty, the same test that
	// picks the text below.
	if((alarmSet.equals("")) || (alarmValue.length() == 0) || (alarmMillis.equals(""))){
		cancelAlarmButton.setEnabled(false);
	} else {
		cancelAlarmButton.setEnabled(true);
	}
	
	if((alarmSet.equals("")) || (alarmValue.length() == 0) || (alarmMillis.equals(""))){
		
		activeAlarmView.setText(getString(R.string.activealarm) + getString(R.string.noalarmset));
		activeAlarmView.setTypeface(printBoldFont);
		
	} else {
		
		alarmCalendar = Calendar.getInstance();
		alarmCalendar.setTimeInMillis(Long.parseLong(alarmMillis));
		// Formats follow the preferences: in an English locale a 7:05 morning alarm shows as "7:05
		// AM" in 12-hour mode or "07:05" in 24-hour mode.
		String dateToDisplay = dateFormatter.format(alarmCalendar.getTime());
		String timeToDisplay = timeFormatter.format(alarmCalendar.getTime());
		activeAlarmView.setText(getString(R.string.activealarm) + dateToDisplay + " at " + timeToDisplay);
		activeAlarmView.setTypeface(printBoldFont);
		
		}
	
	}
	
	@Override
	protected void onPause() {
		
		super.onPause();
		// Records "2" under "taborder" on every pause; commit writes synchronously.
		prefsEditor.putString("taborder", "2");
		prefsEditor.commit();
		
	}
	
	/**
	 * Builds the formatters from the "alarmtimeformat" and "alarmdateformat" preferences; a value
	 * other than the two known ones leaves the previous formatter in place.
	 */
	private void loadAlarmFormats(){
		
		timeFormatSetting = prefs.getString("alarmtimeformat", "12");
		dateFormatSetting = prefs.getString("alarmdateformat", "mmdd");
		
		if(timeFormatSetting.equals("12")){
			timeFormatter =  new SimpleDateFormat("h:mm a", Locale.getDefault()); // 12-hour time
		}else if (timeFormatSetting.equals("24")){
			timeFormatter =  new SimpleDateFormat("HH:mm", Locale.getDefault()); // 24-hour time
		}
		
		if(dateFormatSetting.equals("mmdd")){
			dateFormatter =  new SimpleDateFormat("M/d", Locale.getDefault()); // Date format: month/day
		}else if (dateFormatSetting.equals("ddmm")){
			dateFormatter =  new SimpleDateFormat("d/M", Locale.getDefault()); // Date format: day/month
		}
		
	}
	
	final void cancelAlarm(){
		
		// Unregister wake alarm
		
		Intent wakeCancelIntentInitializer = new Intent(this, AlarmBroadcast.class);
		// FLAG_CANCEL_CURRENT voids any existing PendingIntent with this code and target.
		// AlarmManager.cancel then removes any alarm whose intent matches this one by
		// Intent.filterEquals.
		alarmIntent = PendingIntent.getBroadcast(this, wakeRequestCode, wakeCancelIntentInitializer, PendingIntent.FLAG_CANCEL_CURRENT);
		alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
		alarmManager.cancel(alarmIntent);
		// The field now holds a cancelled PendingIntent; restartActivity recreates the activity,
		// whose onCreate builds a fresh one.
		alarmIntent.cancel();
		
		// Unregister reminder alarm
		
		Intent reminderCancelIntentInitializer = new Intent(this, NotificationReceiver.class);
		// The reminder is cancelled only through its PendingIntent: this voids any existing one
		// with the same code and target, and the new one is cancelled at once.
		PendingIntent.getBroadcast(this, reminderRequestCode , reminderCancelIntentInitializer, PendingIntent.FLAG_CANCEL_CURRENT).cancel();
	
		// Clear the stored alarm
		
		prefsEditor.putString("alarmvalue", "");
		prefsEditor.putString("alarmset", "");
		prefsEditor.putString("alarmmilli", "");
		// commit is synchronous, so the restarted activity's onResume reads empty values and shows
		// no alarm.
		prefsEditor.commit();
		DebugLog.log(Log.DEBUG, "SleepWakeCalc", "Alarm cancelled");
		restartActivity();
		
		}
	
	/**
	 * Registers nothing with AlarmManager itself: it stores the wake time with the "Cycle 0"
	 * marker, and the onResume after restartActivity registers the wake alarm from those values.
	 */
	public void setAlarm(){
		
		alarmCalendar = Calendar.getInstance();
		alarmCalendar.setTimeInMillis(baseMillis);
		// The round trip through a Calendar leaves the value unchanged, so alarmMillis is
		// baseMillis as a string.
		alarmMillis = String.valueOf(alarmCalendar.getTimeInMillis());
		prefsEditor.putString("alarmvalue", cycleTime0);
		prefsEditor.putString("alarmset", "Cycle 0");
		prefsEditor.putString("alarmmilli", alarmMillis);
		// Committed before any restart so the next onResume sees the new alarm.
		prefsEditor.commit();
		
		if(reminderSetting.equals("off")){
			
			restartActivity();
			
		} else if (reminderSetting.equals("prompt")){
			
			// Displays dialog asking user to confirm which reminder is set
			
			WakeReminderDialogFragment reminderDialog = WakeReminderDialogFragment.newInstance(
					getString(R.string.wakeremindertitle), getString(R.string.wakeremindermsg), 
					cycleTime1, cycleTime2, cycleTime3, cycleTime4, cycleTime5, cycleTime6);
			// No restart on this branch; the activity stays as it is while the dialog shows.
			reminderDialog.show(getSupportFragmentManager(), "reminderprompt");
			
		} else {
			
			// Only "cycle1" to "cycle6" schedule a reminder; any other value still restarts the
			// activity below, with no reminder.
			if (reminderSetting.equals("cycle1")){
				
				scheduleNotification (cycleTime1, cycleMillis1);
				
			} else if (reminderSetting.equals("cycle2")){
				
				scheduleNotification (cycleTime2, cycleMillis2);
				
			} else if (reminderSetting.equals("cycle3")){
				
				scheduleNotification (cycleTime3, cycleMillis3);
				
			} else if (reminderSetting.equals("cycle4")){
				
				scheduleNotification (cycleTime4, cycleMillis4);
				
			} else if (reminderSetting.equals("cycle5")){
				
				scheduleNotification (cycleTime5, cycleMillis5);
				
			} else if (reminderSetting.equals("cycle6")){
				
				scheduleNotification (cycleTime6, cycleMillis6);
				
			}
			
			restartActivity();
		
		}
		
	}
	
	/**
	 * Relaunches with the same intent, so the extras and the displayed times carry over; the zero
	 * transitions and FLAG_ACTIVITY_NO_ANIMATION keep the swap from animating.
	 */
	public void restartActivity(){
		
		// These statements allow us to restart the current activity, essentially refreshing the view and updating the active alarm information 
	
		Intent intent = getIntent();
		overridePendingTransition(0, 0);
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		finish();
		overridePendingTransition(0, 0);
		startActivity(intent);
		
	}
	
	public void showReminderDialog(){
		
		// Lets the user choose the cycle time to be reminded at
		
		WakeReminderDialogFragment reminderDialog = WakeReminderDialogFragment.newInstance(
				getString(R.string.chooseremindertitle), getString(R.string.chooseremindermsg), 
				cycleTime1, cycleTime2, cycleTime3, cycleTime4, cycleTime5, cycleTime6);
		// Same dialog as the prompt in setAlarm, with its own title, message and fragment tag.
		reminderDialog.show(getSupportFragmentManager(), "choosereminder");
		
	}
	
	public void scheduleNotification(String aTime, long ofMillis){
		
		// Schedules a broadcast to NotificationReceiver at the reminder time, passing the time text along.
		
		Intent notificationIntent = new Intent(this, NotificationReceiver.class);
		notificationIntent.putExtra("stringtime", aTime);
		PendingIntent pendingNotificationIntent = 
				PendingIntent.getBroadcast(this, reminderRequestCode, notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT);
		Calendar notificationCalendar = Calendar.getInstance();
		notificationCalendar.setTimeInMillis(ofMillis);
		AlarmManager alarmManager = (AlarmManager) this.getSystemService(ALARM_SERVICE);
		
		// ofMillis is an absolute epoch time that the Calendar round trip leaves unchanged; a time
		// already past makes AlarmManager fire the broadcast at once.
		alarmManager.set(AlarmManager.RTC_WAKEUP, notificationCalendar.getTimeInMillis(), pendingNotificationIntent);

	}

}
