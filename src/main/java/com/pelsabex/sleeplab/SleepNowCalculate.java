/*
 * Shows six wake-up times passed in the launching intent and lets the user save one of them as the
 * single active alarm. Tapping an alarm icon opens a confirmation dialog and records which cycle
 * heading was picked. saveAlarm then writes that cycle's text, label and epoch millis to the
 * default SharedPreferences and restarts the activity. The alarm is only handed to AlarmManager in
 * onResume, which reads those preferences back, so the restart is what arms a new choice.
 * cancelAlarm removes the AlarmManager entry and the notification PendingIntent, clears the three
 * preference keys, and restarts the same way so the label and the cancel button refresh.
 */
package com.pelsabex.sleeplab;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import unnamed.DebugLog;

/**
 * Activity that acts as the click listener for its six alarm icons and its cancel button. It owns
 * the alarm preference state that onResume, saveAlarm and cancelAlarm share.
 */
public class SleepNowCalculate extends FragmentActivity implements View.OnClickListener {
	
	/**
	 * Both are set in onResume, so onPause, saveAlarm and cancelAlarm rely on onResume having run
	 * first; every write in this activity goes through the one editor.
	 */
	private SharedPreferences preferences;
	private SharedPreferences.Editor preferencesEditor;
	
	/**
	 * Scratch Calendar that is reassigned by Calendar.getInstance() before each use, so it carries
	 * no value from one method to the next.
	 */
	private Calendar calendar;
	private AlarmManager alarmManager;
	/**
	 * Broadcast to AlarmBroadcast under alarmRequestCode; onCreate builds it, and cancelAlarm
	 * replaces it with the instance it cancels.
	 */
	private PendingIntent alarmIntent;

	private SimpleDateFormat timeFormat;
	private SimpleDateFormat dateFormat;
	
	private Button cancelAlarmButton;
	private TextView activeAlarmView;
	
	// Store string vars
	private String cycleTimeText1;
	private String cycleTimeText2;
	private String cycleTimeText3;
	private String cycleTimeText4;
	private String cycleTimeText5;
	private String cycleTimeText6;
	
	// Heading of the cycle chosen for the alarm dialog
	private String selectedCycleHeading;
	
	// Store long vars
	private long selectedAlarmMillis;
	private long cycleTimeMillis1;
	private long cycleTimeMillis2;
	private long cycleTimeMillis3;
	private long cycleTimeMillis4;
	private long cycleTimeMillis5;
	private long cycleTimeMillis6;
	
	// Store string values for time & date format preferences, and alarm settings
	private String timeFormatPref;
	private String dateFormatPref;
	/**
	 * Mirrors of the 'alarmvalue', 'alarmset' and 'alarmmilli' preferences as read in onResume:
	 * the display text, the label 'Cycle 1' to 'Cycle 6', and the epoch millis as a decimal
	 * string; an empty string in any of them counts as no alarm saved.
	 */
	private String alarmValue;
	private String alarmSet;
	private String alarmMilli;
	/**
	 * Read in onResume with defaults 'vibratesong' and the system default alarm URI; onClick tests
	 * both before it offers to set an alarm.
	 */
	private String alarmType;
	private String ringtoneChoice;
	
	// Set typeface
	private Typeface boldTypeface;
	
	// Static request code for start/cancel intents
	private static int alarmRequestCode = 123;
	/**
	 * cancelAlarm rebuilds PendingIntents from these codes and receiver classes, and Android
	 * matches a PendingIntent by request code and intent, so each code must equal the one the
	 * pending broadcast was created with.
	 */
	private static int notificationRequestCode = 100;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DebugLog.init(this);
		setContentView(R.layout.sleepnowcalculate);
		
		// Extras filled by SleepNowTime.launchCalculate; restartActivity reuses this same intent,
		// so they come back unchanged after every restart.
		Bundle bundle = this.getIntent().getExtras();
		
		Intent receiver = new Intent(this, AlarmBroadcast.class);
		// FLAG_UPDATE_CURRENT keeps any earlier PendingIntent with this code and receiver, so an
		// alarm armed from this or another screen still delivers. onResume re-arms the saved cycle
		// with it.
		alarmIntent = PendingIntent.getBroadcast(this, alarmRequestCode, receiver, PendingIntent.FLAG_UPDATE_CURRENT);
		
		// Display texts of the six wake-up times; they fill the time views, the confirmation
		// question and, once picked, the saved 'alarmvalue'.
		cycleTimeText1 = bundle.getString("cycletime1");
		cycleTimeText2 = bundle.getString("cycletime2");
		cycleTimeText3 = bundle.getString("cycletime3");
		cycleTimeText4 = bundle.getString("cycletime4");
		cycleTimeText5 = bundle.getString("cycletime5");
		cycleTimeText6 = bundle.getString("cycletime6");
		
		// Epoch millis behind those texts, of which saveAlarm stores the chosen one as
		// 'alarmmilli'; Bundle.getLong returns 0 for a missing key.
		cycleTimeMillis1 = bundle.getLong("currenttime1");
		cycleTimeMillis2 = bundle.getLong("currenttime2");
		cycleTimeMillis3 = bundle.getLong("currenttime3");
		cycleTimeMillis4 = bundle.getLong("currenttime4");
		cycleTimeMillis5 = bundle.getLong("currenttime5");
		cycleTimeMillis6 = bundle.getLong("currenttime6");
		
		// boldTypeface is kept as a field because onResume also styles the active-alarm line with
		// it.
		boldTypeface = Typeface.createFromAsset(getAssets(), "fonts/PrintBold.otf");
		Typeface chunkFive = Typeface.createFromAsset(getAssets(), "fonts/Chunkfive.otf");
		
		TextView sleepParagraph = (TextView) findViewById(R.id.sleepparagraph);
		sleepParagraph.setTypeface(boldTypeface);
		
		TextView sleepCycle1 = (TextView) findViewById(R.id.sleepcycle1);
		sleepCycle1.setTypeface(chunkFive);
		
		TextView sleepTime1 = (TextView) findViewById(R.id.sleepcycletime1);
		sleepTime1.setText(cycleTimeText1);
		sleepTime1.setTypeface(chunkFive);
		
		TextView sleepCycle2 = (TextView) findViewById(R.id.sleepcycle2);
		sleepCycle2.setTypeface(chunkFive);
		
		TextView sleepTime2 = (TextView) findViewById(R.id.sleepcycletime2);
		sleepTime2.setText(cycleTimeText2);
		sleepTime2.setTypeface(chunkFive);
		
		TextView sleepCycle3 = (TextView) findViewById(R.id.sleepcycle3);
		sleepCycle3.setTypeface(chunkFive);
		
		TextView sleepTime3 = (TextView) findViewById(R.id.sleepcycletime3);
		sleepTime3.setText(cycleTimeText3);
		sleepTime3.setTypeface(chunkFive);
		
		TextView sleepCycle4 = (TextView) findViewById(R.id.sleepcycle4);
		sleepCycle4.setTypeface(chunkFive);
		
		TextView sleepTime4 = (TextView) findViewById(R.id.sleepcycletime4);
		sleepTime4.setText(cycleTimeText4);
		sleepTime4.setTypeface(chunkFive);
		
		TextView sleepCycle5 = (TextView) findViewById(R.id.sleepcycle5);
		sleepCycle5.setTypeface(chunkFive);
		
		TextView sleepTime5 = (TextView) findViewById(R.id.sleepcycletime5);
		sleepTime5.setText(cycleTimeText5);
		sleepTime5.setTypeface(chunkFive);
		
		TextView sleepCycle6 = (TextView) findViewById(R.id.sleepcycle6);
		sleepCycle6.setTypeface(chunkFive);
		
		TextView sleepTime6 = (TextView) findViewById(R.id.sleepcycletime6);
		sleepTime6.setText(cycleTimeText6);
		sleepTime6.setTypeface(chunkFive);
		
		// Its text is set in onResume, which runs both after onCreate and after each restart.
		activeAlarmView = (TextView) findViewById(R.id.sleepactivealarm);
		
		// All six icons and the cancel button share this activity as their listener, and onClick
		// tells them apart by view id.
		ImageView setAlarm1 = (ImageView) findViewById(R.id.sleepalarm1);
		setAlarm1.setOnClickListener(this);
		
		ImageView setAlarm2 = (ImageView) findViewById(R.id.sleepalarm2);
		setAlarm2.setOnClickListener(this);
		
		ImageView setAlarm3 = (ImageView) findViewById(R.id.sleepalarm3);
		setAlarm3.setOnClickListener(this);
		
		ImageView setAlarm4 = (ImageView) findViewById(R.id.sleepalarm4);
		setAlarm4.setOnClickListener(this);
		
		ImageView setAlarm5 = (ImageView) findViewById(R.id.sleepalarm5);
		setAlarm5.setOnClickListener(this);
		
		ImageView setAlarm6 = (ImageView) findViewById(R.id.sleepalarm6);
		setAlarm6.setOnClickListener(this);
		
		TextView sleepParagraph2 = (TextView) findViewById(R.id.sleepparagraph2);
		sleepParagraph2.setTypeface(boldTypeface);
		
		cancelAlarmButton = (Button) findViewById(R.id.sleepcancelalarm);
		cancelAlarmButton.setOnClickListener(this);	
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
		// The editor is created here rather than in onCreate, and onPause, saveAlarm and
		// cancelAlarm all write through it.
		preferences = PreferenceManager.getDefaultSharedPreferences(this);
		preferencesEditor = preferences.edit();
		
		// Used as the ringtone value when the user has never chosen one.
		String alarmUri = Settings.System.DEFAULT_ALARM_ALERT_URI.toString();

        // Read in alarm settings
		alarmType = preferences.getString("alarmtype", "vibratesong");
		ringtoneChoice = preferences.getString("ringtonechooser", alarmUri);
		alarmValue = preferences.getString("alarmvalue", "");
		alarmSet = preferences.getString("alarmset", "");
		alarmMilli = preferences.getString("alarmmilli", "");
				
		// Rebuilds timeFormat and dateFormat from the current preferences before they format the
		// active alarm further down.
		loadDateFormats();
		
		// Set the alarm for the saved cycle, if any, at its saved time
		if (!alarmMilli.equals("") && Long.parseLong(alarmMilli) <= System.currentTimeMillis()) {
			// A saved time that has passed is not set again, or it would ring at once
		} else if (alarmSet.equals("Cycle 1")) {
		
			// Every cycle branch arms the same saved millis, so the label only decides whether
			// anything is armed. AlarmManager.set replaces an earlier alarm that has an equal
			// PendingIntent, so repeated resumes leave one pending alarm. RTC_WAKEUP fires at that
			// wall-clock time even while the device sleeps.
			calendar = Calendar.getInstance();
			calendar.setTimeInMillis(Long.parseLong(alarmMilli));
				
	        alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
	        alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), alarmIntent);
	        DebugLog.log(Log.DEBUG, "SleepNowCalculate", alarmSet + " alarm set");
	        
		} else if (alarmSet.equals("Cycle 2")) {
			
			calendar = Calendar.getInstance();
			calendar.setTimeInMillis(Long.parseLong(alarmMilli));
		
			alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
			alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), alarmIntent);
			DebugLog.log(Log.DEBUG, "SleepNowCalculate", alarmSet + " alarm set");
			
		} else if (alarmSet.equals("Cycle 3")) {
			
	        calendar = Calendar.getInstance();
	        calendar.setTimeInMillis(Long.parseLong(alarmMilli));
			
	        alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
	        alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), alarmIntent);
	        DebugLog.log(Log.DEBUG, "SleepNowCalculate", alarmSet + " alarm set");
			
		} else if (alarmSet.equals("Cycle 4")) {
	        
	        calendar = Calendar.getInstance();
	        calendar.setTimeInMillis(Long.parseLong(alarmMilli));
	        
	        alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
	        alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), alarmIntent);
	        DebugLog.log(Log.DEBUG, "SleepNowCalculate", alarmSet + " alarm set");
	        
		} else if (alarmSet.equals("Cycle 5")) {
			
	        calendar = Calendar.getInstance();
	        calendar.setTimeInMillis(Long.parseLong(alarmMilli));
			
	        alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
	        alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), alarmIntent);
	        DebugLog.log(Log.DEBUG, "SleepNowCalculate", alarmSet + " alarm set");
			
		} else if (alarmSet.equals("Cycle 6")) {
			
	        // A label outside 'Cycle 1' to 'Cycle 6', including the empty one left by cancelAlarm,
	        // arms nothing.
	        calendar = Calendar.getInstance();
	        calendar.setTimeInMillis(Long.parseLong(alarmMilli));
			
	        alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
	        alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), alarmIntent);
	        DebugLog.log(Log.DEBUG, "SleepNowCalculate", alarmSet + " alarm set");
			
		}
		
		// Only allow cancelling when an alarm is saved
		if ((alarmSet.equals("")) || (alarmValue.length() == 0) || (alarmMilli.equals(""))) {
			// Only the emptiness of the three keys is tested, so a saved time that has already
			// passed still counts as an active alarm here and in the label below.
			cancelAlarmButton.setEnabled(false);
		} else {
			cancelAlarmButton.setEnabled(true);
		}
		
		if ((alarmSet.equals("")) || (alarmValue.length() == 0) || (alarmMilli.equals(""))) {
			activeAlarmView.setText(getString(R.string.activealarm) + getString(R.string.noalarmset));
			activeAlarmView.setTypeface(boldTypeface);
		} else {
			
			// Shows the label text, then the date, " at ", then the time. For example, a saved
			// 7:44 AM on 4 March reads "3/4 at 7:44 AM" with the default formats.
			calendar = Calendar.getInstance();
			long activeAlarmLong = Long.parseLong(alarmMilli);
			calendar.setTimeInMillis(activeAlarmLong);
						
			String dateString = dateFormat.format(calendar.getTime());
			String timeString = timeFormat.format(calendar.getTime());
						
			activeAlarmView.setText(getString(R.string.activealarm) + dateString + " at " + timeString);
			activeAlarmView.setTypeface(boldTypeface);
			
		}
		
	}
	
	
	@Override
	protected void onPause() {
		super.onPause();
		
		// Writes '1' under 'taborder' each time this screen is left; commit is synchronous, so the
		// value is stored before the pause completes.
		preferencesEditor.putString("taborder", "1");
		preferencesEditor.commit();
	}
	
	
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        
			case R.id.sleepalarm1:

	    		// If the ringtone preference is 'silent' and the alarm type is anything other than
	    		// 'vibrate', a warning dialog is shown instead and no cycle is recorded; every
	    		// icon case repeats this test.
	    		if ((ringtoneChoice.equals("silent")) && (!alarmType.equals("vibrate"))) {
	    			RingtoneDialogFragment.newInstance(getString(R.string.alamrforgottitle), getString(R.string.alarmforgot)).show(getSupportFragmentManager(), "ringalert");
	    		} else {
	    			// The question reads alarmquestion + the cycle's time text + '?'. show() only
	    			// queues a fragment transaction, so the heading below is stored before the
	    			// user can answer, and saveAlarm uses it to tell which cycle was confirmed.
	    			SleepNowDialogFragment.newInstance(getString(R.string.cycle1heading), getString(R.string.alarmquestion) +  cycleTimeText1 + "?").show(getSupportFragmentManager(), "alarm1");
	    			selectedCycleHeading = getString(R.string.cycle1heading);
	    		}
	    		
				break;
			
			case R.id.sleepalarm2:
				
	    		if ((ringtoneChoice.equals("silent")) && (!alarmType.equals("vibrate"))) {
	    			RingtoneDialogFragment.newInstance(getString(R.string.alamrforgottitle), getString(R.string.alarmforgot)).show(getSupportFragmentManager(), "ringalert");
	    		} else {
	    			SleepNowDialogFragment.newInstance(getString(R.string.cycle2heading), getString(R.string.alarmquestion) +  cycleTimeText2 + "?").show(getSupportFragmentManager(), "alarm2");
	    			selectedCycleHeading = getString(R.string.cycle2heading);
	    		}
	    		
				break;
			
			case R.id.sleepalarm3:
				
	    		if ((ringtoneChoice.equals("silent")) && (!alarmType.equals("vibrate"))) {
	    			RingtoneDialogFragment.newInstance(getString(R.string.alamrforgottitle), getString(R.string.alarmforgot)).show(getSupportFragmentManager(), "ringalert");
	    		} else {
					SleepNowDialogFragment.newInstance(getString(R.string.cycle3heading), getString(R.string.alarmquestion) +  cycleTimeText3 + "?").show(getSupportFragmentManager(), "alarm3");
					selectedCycleHeading = getString(R.string.cycle3heading);
	    		}
				
				break;
				
			case R.id.sleepalarm4:
				
				if ((ringtoneChoice.equals("silent")) && (!alarmType.equals("vibrate"))) {
	    			RingtoneDialogFragment.newInstance(getString(R.string.alamrforgottitle), getString(R.string.alarmforgot)).show(getSupportFragmentManager(), "ringalert");
	    		} else {
	    			SleepNowDialogFragment.newInstance(getString(R.string.cycle4heading), getString(R.string.alarmquestion) +  cycleTimeText4 + "?").show(getSupportFragmentManager(), "alarm4");
					selectedCycleHeading = getString(R.string.cycle4heading);
	    		}
				
				break;
				
			case R.id.sleepalarm5:
				
				if ((ringtoneChoice.equals("silent")) && (!alarmType.equals("vibrate"))) {
	    			RingtoneDialogFragment.newInstance(getString(R.string.alamrforgottitle), getString(R.string.alarmforgot)).show(getSupportFragmentManager(), "ringalert");
	    		} else {
	    			SleepNowDialogFragment.newInstance(getString(R.string.cycle5heading), getString(R.string.alarmquestion) +  cycleTimeText5 + "?").show(getSupportFragmentManager(), "alarm5");
					selectedCycleHeading = getString(R.string.cycle5heading);
	    		}
				
				break;
				
			case R.id.sleepalarm6:
				
				if ((ringtoneChoice.equals("silent")) && (!alarmType.equals("vibrate"))) {
	    			RingtoneDialogFragment.newInstance(getString(R.string.alamrforgottitle), getString(R.string.alarmforgot)).show(getSupportFragmentManager(), "ringalert");
	    		} else {
	    			SleepNowDialogFragment.newInstance(getString(R.string.cycle6heading), getString(R.string.alarmquestion) +  cycleTimeText6 + "?").show(getSupportFragmentManager(), "alarm6");
					selectedCycleHeading = getString(R.string.cycle6heading);
	    		}
				
				break;
							
			// Needs no confirmation dialog; cancelAlarm clears everything at once.
			case R.id.sleepcancelalarm:
				
				cancelAlarm();
				break;
        
        }
        
    }
	
	
	/**
	 * Matches the heading that onClick recorded against the six heading strings and saves that
	 * cycle. The Calendar round trip returns the same millis it was given, so 'alarmmilli' equals
	 * that cycle's 'currenttimeN' extra. For example, starting at 22:30 with one 90-minute cycle
	 * plus 14 minutes stores the millis of 00:14. No alarm is set here; the fresh instance's
	 * onResume arms it.
	 */
	public void saveAlarm() {
		
		if (selectedCycleHeading.equals(getString(R.string.cycle1heading))) {
		
			calendar = Calendar.getInstance();
			calendar.setTimeInMillis(cycleTimeMillis1);
			
			selectedAlarmMillis = calendar.getTimeInMillis();
			alarmMilli = String.valueOf(selectedAlarmMillis);
			
			preferencesEditor.putString("alarmvalue", cycleTimeText1);
			// The label must be exactly one of 'Cycle 1' to 'Cycle 6', the strings that onResume
			// compares against.
			preferencesEditor.putString("alarmset", "Cycle 1");
			preferencesEditor.putString("alarmmilli", alarmMilli);
			// commit is synchronous, so the instance started by restartActivity reads these new
			// values in its onResume.
			preferencesEditor.commit();
			
		} else if (selectedCycleHeading.equals(getString(R.string.cycle2heading))) {
			
	        calendar = Calendar.getInstance();
	        calendar.setTimeInMillis(cycleTimeMillis2);
			
			selectedAlarmMillis = calendar.getTimeInMillis();
			alarmMilli = String.valueOf(selectedAlarmMillis);
			
			preferencesEditor.putString("alarmvalue", cycleTimeText2);
			preferencesEditor.putString("alarmset", "Cycle 2");
			preferencesEditor.putString("alarmmilli", alarmMilli);
			preferencesEditor.commit();
			
		} else if (selectedCycleHeading.equals(getString(R.string.cycle3heading))) {
			
	        calendar = Calendar.getInstance();
	        calendar.setTimeInMillis(cycleTimeMillis3);
			
			selectedAlarmMillis = calendar.getTimeInMillis();
			alarmMilli = String.valueOf(selectedAlarmMillis);
			
			preferencesEditor.putString("alarmvalue", cycleTimeText3);
			preferencesEditor.putString("alarmset", "Cycle 3");
			preferencesEditor.putString("alarmmilli", alarmMilli);
			preferencesEditor.commit();
			
		} else if (selectedCycleHeading.equals(getString(R.string.cycle4heading))) {
			
	        calendar = Calendar.getInstance();
	        calendar.setTimeInMillis(cycleTimeMillis4);
			
			selectedAlarmMillis = calendar.getTimeInMillis();
			alarmMilli = String.valueOf(selectedAlarmMillis);
			
			preferencesEditor.putString("alarmvalue", cycleTimeText4);
			preferencesEditor.putString("alarmset", "Cycle 4");
			preferencesEditor.putString("alarmmilli", alarmMilli);
			preferencesEditor.commit();
			
		} else if (selectedCycleHeading.equals(getString(R.string.cycle5heading))) {
			
	        calendar = Calendar.getInstance();
	        calendar.setTimeInMillis(cycleTimeMillis5);
			
			selectedAlarmMillis = calendar.getTimeInMillis();
			alarmMilli = String.valueOf(selectedAlarmMillis);
			
			preferencesEditor.putString("alarmvalue", cycleTimeText5);
			preferencesEditor.putString("alarmset", "Cycle 5");
			preferencesEditor.putString("alarmmilli", alarmMilli);
			preferencesEditor.commit();
			
		} else if (selectedCycleHeading.equals(getString(R.string.cycle6heading))) {
			
	        calendar = Calendar.getInstance();
	        calendar.setTimeInMillis(cycleTimeMillis6);
			
			selectedAlarmMillis = calendar.getTimeInMillis();
			alarmMilli = String.valueOf(selectedAlarmMillis);
			
			preferencesEditor.putString("alarmvalue", cycleTimeText6);
			preferencesEditor.putString("alarmset", "Cycle 6");
			preferencesEditor.putString("alarmmilli", alarmMilli);
			preferencesEditor.commit();
			
		}
		
		// Runs even when no heading matched, which only redraws the screen with the previous
		// settings.
		restartActivity();
	}
	
	
	// Loads date formats
	private void loadDateFormats() {
		
		// The defaults '12' and 'mmdd' apply when nothing is stored. A stored value outside the
		// two known ones leaves the format object from the previous call, or null if there was
		// none.
		timeFormatPref = preferences.getString("alarmtimeformat", "12");
		dateFormatPref = preferences.getString("alarmdateformat", "mmdd");
		
		if (timeFormatPref.equals("12")) {
			// For the same moment, 'h:mm a' gives '7:05 PM' in an English locale and 'HH:mm' gives
			// '19:05'.
			timeFormat = new SimpleDateFormat("h:mm a", Locale.getDefault());
		} else if (timeFormatPref.equals("24")) {
			timeFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
		}
		
		if (dateFormatPref.equals("mmdd")) {
			// 'M/d' shows 4 March as '3/4', and 'd/M' shows it as '4/3'.
			dateFormat = new SimpleDateFormat("M/d", Locale.getDefault());	
		} else if (dateFormatPref.equals("ddmm")) {
			dateFormat = new SimpleDateFormat("d/M", Locale.getDefault());
		}
		
	}
	
	
	private void cancelAlarm() {
		
		Intent alarmReceiver = new Intent(this, AlarmBroadcast.class);
		// FLAG_CANCEL_CURRENT cancels any existing PendingIntent with this code and receiver
		// before returning a new one. AlarmManager.cancel removes every alarm whose intent is
		// equal to this one, so the alarm armed earlier is found even though this is a new
		// PendingIntent.
		alarmIntent = PendingIntent.getBroadcast(this, alarmRequestCode, alarmReceiver, PendingIntent.FLAG_CANCEL_CURRENT);
	        
        alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		alarmManager.cancel(alarmIntent);
		// Also cancels the returned PendingIntent, so no live token for this code remains.
		alarmIntent.cancel();
		
		Intent notificationReceiver = new Intent(this, NotificationReceiver.class);
		// Uses the same cancel-current lookup for the NotificationReceiver broadcast under
		// notificationRequestCode.
		PendingIntent notificationIntent = PendingIntent.getBroadcast(this, notificationRequestCode, notificationReceiver, PendingIntent.FLAG_CANCEL_CURRENT);
		notificationIntent.cancel();
		
		// Clears active alarm settings
		preferencesEditor.putString("alarmvalue", "");
		preferencesEditor.putString("alarmset", "");
		preferencesEditor.putString("alarmmilli", "");
		// Empty strings are the no-alarm state that onResume checks for: it then disables the
		// cancel button and shows the no-alarm text.
		preferencesEditor.commit();

		DebugLog.log(Log.DEBUG, "SleepNowCalculate", "Alarm cancelled");
		
		restartActivity();
	}
	
	// Starts activity over to refresh calculate values
	private void restartActivity() {
		// Reuses the launching intent, so the cycle extras from SleepNowTime come back and
		// onCreate redraws the same six times.
		Intent intent = getIntent();
		// Calling overridePendingTransition(0,0) around finish, together with
		// FLAG_ACTIVITY_NO_ANIMATION, keeps both the closing and the new instance from animating,
		// so the restart looks like an in-place refresh.
		overridePendingTransition(0,0);
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		// finish comes before startActivity so that the old instance leaves the back stack rather
		// than staying beneath the new one.
		finish();
		overridePendingTransition(0,0);
		startActivity(intent);
	}
	
}
