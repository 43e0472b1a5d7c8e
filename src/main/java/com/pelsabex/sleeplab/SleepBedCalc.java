/*
 * Shows six suggested wake-up times passed in through the launching intent's extras and lets the
 * user turn one of them into a single stored alarm. Tapping an alarm icon opens a yes/no dialog
 * and records which row was chosen. saveAlarm then writes that choice to default shared
 * preferences under alarmvalue, alarmset and alarmmilli, and either restarts the screen, asks
 * about a reminder, or schedules the reminder itself. saveAlarm never calls AlarmManager: onResume
 * reads the stored keys back, arms the alarm through the shared PendingIntent and shows it, so the
 * alarm is armed when onResume next runs. cancelAlarm clears both pending broadcasts and the three
 * keys, and the preferences editor those methods and onPause write through is created in onResume.
 */
package com.pelsabex.sleeplab;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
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
 * The activity is its own click listener for the six alarm icons and the cancel button, and
 * onClick tells them apart by view id.
 */
public class SleepBedCalc extends FragmentActivity implements View.OnClickListener
{
	/**
	 * Scratch calendar shared by onResume and saveAlarm; each use takes a fresh instance and sets
	 * its time first, so no value carries between methods.
	 */
	private Calendar calendar;
	/**
	 * Display strings from extras cycletime0 to cycletime6; a missing key reads as null. Index 0
	 * goes into the intro paragraph and the reminder, and 1 to 6 label the six alarm rows.
	 */
	private String cycleTime0, cycleTime1, cycleTime2, cycleTime3, cycleTime4, cycleTime5, cycleTime6;
	/**
	 * Epoch-millisecond times from extras currenttime0 to currenttime6, matched by index to the
	 * cycleTime strings; a missing key reads as 0. Index 0 is the reminder time and 1 to 6 are the
	 * alarm times.
	 */
	private long currentTime0, currentTime1, currentTime2, currentTime3, currentTime4, currentTime5, currentTime6;
	
	private TextView activeAlarmText;
	
	private SimpleDateFormat dateFormat;
	private SimpleDateFormat timeFormat;
	
	private Typeface boldTypeface;
	
	private SharedPreferences preferences;
	private SharedPreferences.Editor preferencesEditor;
	
	private AlarmManager alarmManager;
    private PendingIntent alarmPendingIntent;
    /**
     * Ties the alarm PendingIntent built in onCreate to the one cancelAlarm rebuilds; if the two
     * codes differed they would be separate PendingIntents and cancelAlarm would not reach the
     * alarm.
     */
    private static int alarmRequestCode = 123;
 
    /**
     * Shared by scheduleNotification and cancelAlarm so both address the same reminder broadcast.
     */
    private static int notificationRequestCode = 100;
	
	/**
	 * Most of these are read from preferences in onResume or initDateFormats. selectedCycleHeading
	 * is written by onClick and read by saveAlarm to know which row the confirmation dialog was
	 * for.
	 */
	private String timeFormatSetting, alarmDateFormatPattern, reminderSetting, selectedCycleHeading,
	alarmType, ringtoneChoice, alarmValue, alarmSet, alarmMilli;
	
	/**
	 * Alarm time picked in saveAlarm; it is only used to build the alarmMilli string.
	 */
	private long selectedMillis;
	
	private Button cancelAlarmButton;

	@Override
	protected void onCreate(Bundle icicle)
	{
		super.onCreate(icicle);
		setContentView(R.layout.setbedcalc);
		
		// Carries the seven cycletimeN strings and currenttimeN longs. restartActivity reuses this
		// same intent, so the extras survive a restart.
		Bundle values = getIntent().getExtras();
		
		//Pending intent that delivers the alarm to AlarmBroadcast.
        Intent intent = new Intent(this, AlarmBroadcast.class);
        // Same target class and request code as in cancelAlarm, so both refer to one
        // PendingIntent. Setting it again replaces the earlier alarm instead of adding a second
        // one, and FLAG_UPDATE_CURRENT keeps an alarm armed from another screen.
        alarmPendingIntent = PendingIntent.getBroadcast(this, alarmRequestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		
		cycleTime0 = values.getString("cycletime0");
		cycleTime1 = values.getString("cycletime1");
		cycleTime2 = values.getString("cycletime2");
		cycleTime3 = values.getString("cycletime3");
		cycleTime4 = values.getString("cycletime4");
		cycleTime5 = values.getString("cycletime5");
		cycleTime6 = values.getString("cycletime6");
		
		currentTime0 = values.getLong("currenttime0");
		currentTime1 = values.getLong("currenttime1");
		currentTime2 = values.getLong("currenttime2");
		currentTime3 = values.getLong("currenttime3");
		currentTime4 = values.getLong("currenttime4");
		currentTime5 = values.getLong("currenttime5");
		currentTime6 = values.getLong("currenttime6");
		
		// The bold face is kept in a field because onResume reuses it for the active-alarm line.
		boldTypeface = Typeface.createFromAsset(getAssets(), "fonts/PrintBold.otf");
		Typeface typeFace = Typeface.createFromAsset(getAssets(), "fonts/Chunkfive.otf");
		
		TextView suggestedCyclesParagraph = (TextView) findViewById(R.id.bedparagraph);
		// Appends to the layout's own text. Each restart creates a new instance with a fresh
		// layout, so the sentence is never added twice; for example, a cycleTime0 of "10:30 PM"
		// adds "10:30 PM you should set an alarm to wake up at one of these times."
		suggestedCyclesParagraph.append(cycleTime0 + " you should set an alarm to wake up at one of these times.");
    	suggestedCyclesParagraph.setTypeface(boldTypeface);
		
		TextView cycle1 = (TextView) findViewById(R.id.bedcycle1);
		cycle1.setTypeface(typeFace);
		TextView cycletime1 = (TextView) findViewById(R.id.bedcycletime1);
		cycletime1.setText(cycleTime1);
		cycletime1.setTypeface(typeFace);
		
		TextView cycle2 = (TextView) findViewById(R.id.bedcycle2);
		cycle2.setTypeface(typeFace);
		TextView cycletime2 = (TextView) findViewById(R.id.bedcycletime2);
		cycletime2.setText(cycleTime2);
		cycletime2.setTypeface(typeFace);
		
		TextView cycle3 = (TextView) findViewById(R.id.bedcycle3);
		cycle3.setTypeface(typeFace);
		TextView cycletime3 = (TextView) findViewById(R.id.bedcycletime3);
		cycletime3.setText(cycleTime3);
		cycletime3.setTypeface(typeFace);
		
		TextView cycle4 = (TextView) findViewById(R.id.bedcycle4);
		cycle4.setTypeface(typeFace);
		TextView cycletime4 = (TextView) findViewById(R.id.bedcycletime4);
		cycletime4.setText(cycleTime4);
		cycletime4.setTypeface(typeFace);
		
		TextView cycle5 = (TextView) findViewById(R.id.bedcycle5);
		cycle5.setTypeface(typeFace);
		TextView cycletime5 = (TextView) findViewById(R.id.bedcycletime5);
		cycletime5.setText(cycleTime5);
		cycletime5.setTypeface(typeFace);
		
		TextView cycle6 = (TextView) findViewById(R.id.bedcycle6);
		cycle6.setTypeface(typeFace);
		TextView cycletime6 = (TextView) findViewById(R.id.bedcycletime6);
		cycletime6.setText(cycleTime6);
		cycletime6.setTypeface(typeFace);
		
		// Filled in by onResume rather than here, because the stored alarm can change while the
		// screen is paused.
		activeAlarmText = (TextView) findViewById(R.id.bedactivealarm);
		
		// All six icons share this activity as their listener, and onClick maps each id to its
		// row.
		ImageView alarm1 = (ImageView) findViewById(R.id.bedalarm1);
		alarm1.setOnClickListener(this);
		ImageView alarm2 = (ImageView) findViewById(R.id.bedalarm2);
		alarm2.setOnClickListener(this);
		ImageView alarm3 = (ImageView) findViewById(R.id.bedalarm3);
		alarm3.setOnClickListener(this);
		ImageView alarm4 = (ImageView) findViewById(R.id.bedalarm4);
		alarm4.setOnClickListener(this);
		ImageView alarm5 = (ImageView) findViewById(R.id.bedalarm5);
		alarm5.setOnClickListener(this);
		ImageView alarm6 = (ImageView) findViewById(R.id.bedalarm6);
		alarm6.setOnClickListener(this);
		
		TextView clickDescription = (TextView) findViewById(R.id.bedparagraph2);
		clickDescription.setTypeface(boldTypeface);
		
		// Kept as a field so onResume can enable it only while an alarm is stored.
		cancelAlarmButton = (Button) findViewById(R.id.bedcancelalarm);
		cancelAlarmButton.setOnClickListener(this);
	}
	
	@Override
    protected void onResume()
    {
    	super.onResume();
    	
    	// Fetched on every resume. saveAlarm, cancelAlarm and onPause all write through this
    	// editor.
    	preferences = PreferenceManager.getDefaultSharedPreferences(this);
		preferencesEditor = preferences.edit();
		
		String defaultAlarmSound = Settings.System.DEFAULT_ALARM_ALERT_URI.toString();
		// These two values only feed the silent-ringtone check in onClick. Defaulting to the
		// system alarm sound URI keeps that check false when no ringtone was ever chosen.
		alarmType = preferences.getString("alarmtype", "vibratesong");
		ringtoneChoice = preferences.getString("ringtonechooser", defaultAlarmSound);
		
		// Together these three keys describe the stored alarm: saveAlarm fills them, and
		// cancelAlarm empties them, which this method reads as no alarm.
		alarmValue = preferences.getString("alarmvalue", "");
	    alarmSet = preferences.getString("alarmset", "");
		alarmMilli = preferences.getString("alarmmilli", "");
		//the reminder variable is only used if an alarm is set
		reminderSetting = preferences.getString("reminderdefault", "off");
    	
    	//Determine the desired date and time format to display
		initDateFormats();
		
		// Re-arms on every resume. The labels "Cycle 1".."Cycle 6" must match those saveAlarm
		// writes. The time comes from the stored alarmmilli, not from this launch's extras. The
		// PendingIntent is the same each time, so repeated resumes replace the alarm rather than
		// add alarms.
		if (!alarmMilli.equals("") && Long.parseLong(alarmMilli) <= System.currentTimeMillis())
		{
			// A stored time that has passed is not armed again, or it would ring at once
		}
		else if(alarmSet.equals("Cycle 1"))
        {
    		//Set the alarm to invoke the broadcast at the desired time.
            calendar = Calendar.getInstance();
            calendar.setTimeInMillis(Long.parseLong(alarmMilli));
            alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
            // RTC_WAKEUP treats the time as wall-clock epoch millis and wakes the device to
            // deliver it. All six branches do the same, differing only in the label they match.
            alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), alarmPendingIntent);
            DebugLog.log(Log.DEBUG, "SleepBedCalc", alarmSet + " alarm set");
        }
		else if(alarmSet.equals("Cycle 2"))
        {
    		//Set the alarm to invoke the broadcast at the desired time.
            calendar = Calendar.getInstance();
            calendar.setTimeInMillis(Long.parseLong(alarmMilli));
            alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
            alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), alarmPendingIntent);
            DebugLog.log(Log.DEBUG, "SleepBedCalc", alarmSet + " alarm set");
        }
		else if(alarmSet.equals("Cycle 3"))
        {
    		//Set the alarm to invoke the broadcast at the desired time.
            calendar = Calendar.getInstance();
            calendar.setTimeInMillis(Long.parseLong(alarmMilli));
            alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
            alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), alarmPendingIntent);
            DebugLog.log(Log.DEBUG, "SleepBedCalc", alarmSet + " alarm set");
        }
		else if(alarmSet.equals("Cycle 4"))
        {
    		//Set the alarm to invoke the broadcast at the desired time.
            calendar = Calendar.getInstance();
            calendar.setTimeInMillis(Long.parseLong(alarmMilli));
            alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
            alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), alarmPendingIntent);
            DebugLog.log(Log.DEBUG, "SleepBedCalc", alarmSet + " alarm set");
        }
		else if(alarmSet.equals("Cycle 5"))
        {
    		//Set the alarm to invoke the broadcast at the desired time.
            calendar = Calendar.getInstance();
            calendar.setTimeInMillis(Long.parseLong(alarmMilli));
            alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
            alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), alarmPendingIntent);
            DebugLog.log(Log.DEBUG, "SleepBedCalc", alarmSet + " alarm set");
        }
		else if(alarmSet.equals("Cycle 6"))
        {
    		//Set the alarm to invoke the broadcast at the desired time.
            calendar = Calendar.getInstance();
            calendar.setTimeInMillis(Long.parseLong(alarmMilli));
            alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
            alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), alarmPendingIntent);
            DebugLog.log(Log.DEBUG, "SleepBedCalc", alarmSet + " alarm set");
        }
		
		//Disable the cancel button if an alarm is not set
		if ((alarmSet.equals("")) || (alarmValue.length() == 0) || (alarmMilli.equals("")))
		{
			// The button is enabled only when all three keys are non-empty. A past alarm that was
			// not re-armed above still enables it, because its keys are kept.
			cancelAlarmButton.setEnabled(false);
		}
		else
		{
			cancelAlarmButton.setEnabled(true);
		}
		
		if ((alarmSet.equals("")) || (alarmValue.length() == 0) || (alarmMilli.equals("")))
		{
			activeAlarmText.setText(getString(R.string.activealarm) + getString(R.string.noalarmset));
			activeAlarmText.setTypeface(boldTypeface);
		}
		else
		{
			//Format the stored alarm time for display below the cycle list
			calendar = Calendar.getInstance();
			// dateFormat and timeFormat come from initDateFormats, so that call must stay before
			// this block. For example, with the mmdd and 12-hour settings, 7:05 on March 5 reads
			// "3/5 at 7:05 AM" in an English locale.
			long milliTime = Long.parseLong(alarmMilli);
			calendar.setTimeInMillis(milliTime);
        
			String activeAlarmDate = dateFormat.format(calendar.getTime());
			String activeAlarmTime = timeFormat.format(calendar.getTime());
        
			activeAlarmText.setText(getString(R.string.activealarm) + activeAlarmDate + " at " + activeAlarmTime);
			activeAlarmText.setTypeface(boldTypeface);
		}
    }
	
	@Override
	protected void onPause()
	{
		super.onPause();
		// Runs each time the screen leaves the foreground. commit writes synchronously, so the
		// value is stored by the time onPause returns.
		preferencesEditor.putString("taborder", "3");
		preferencesEditor.commit();
	}

	@Override
	public void onClick(View v)
	{
		FragmentManager fm;
		
		// The six alarm cases repeat one pattern, each with its own index, heading and fragment
		// tag; the cancel case clears the alarm instead.
		switch (v.getId())
		{
		case R.id.bedalarm1:
			// Shows a warning instead of the alarm question when the ringtone is silent and the
			// type is anything but plain vibrate. For example, "silent" with the default
			// "vibratesong" shows the warning, while "silent" with "vibrate" goes on to the
			// question.
			if(ringtoneChoice.equals("silent") && !alarmType.equals("vibrate"))
			{
				fm = getSupportFragmentManager();
				RingtoneDialogFragment ringtoneFragment = RingtoneDialogFragment.newInstance(getString(R.string.alamrforgottitle), 
						getString(R.string.alarmforgot));
				ringtoneFragment.show(fm, "ringalert");
			}
			else
			{
				fm = getSupportFragmentManager();
				SleepBedDialogFragment bedFragment = SleepBedDialogFragment.newInstance(getString(R.string.cycle1heading), 
						getString(R.string.alarmquestion) + cycleTime1 + "?");
				bedFragment.show(fm, "alarm1");
				// Recorded so saveAlarm knows which row to store. The warning path leaves the
				// previous value untouched.
				selectedCycleHeading = getString(R.string.cycle1heading);
			}
			break;
		case R.id.bedalarm2:
			if(ringtoneChoice.equals("silent") && !alarmType.equals("vibrate"))
			{
				fm = getSupportFragmentManager();
				RingtoneDialogFragment ringtoneFragment = RingtoneDialogFragment.newInstance(getString(R.string.alamrforgottitle), 
						getString(R.string.alarmforgot));
				ringtoneFragment.show(fm, "ringalert");
			}
			else
			{
				fm = getSupportFragmentManager();
				SleepBedDialogFragment bedFragment = SleepBedDialogFragment.newInstance(getString(R.string.cycle2heading), 
						getString(R.string.alarmquestion) + cycleTime2 + "?");
				bedFragment.show(fm, "alarm2");
				selectedCycleHeading = getString(R.string.cycle2heading);
			}
			break;
		case R.id.bedalarm3:
			if(ringtoneChoice.equals("silent") && !alarmType.equals("vibrate"))
			{
				fm = getSupportFragmentManager();
				RingtoneDialogFragment ringtoneFragment = RingtoneDialogFragment.newInstance(getString(R.string.alamrforgottitle), 
						getString(R.string.alarmforgot));
				ringtoneFragment.show(fm, "ringalert");
			}
			else
			{
				fm = getSupportFragmentManager();
				SleepBedDialogFragment bedFragment = SleepBedDialogFragment.newInstance(getString(R.string.cycle3heading), 
						getString(R.string.alarmquestion) + cycleTime3 + "?");
				bedFragment.show(fm, "alarm3");
				selectedCycleHeading = getString(R.string.cycle3heading);
			}
			break;
		case R.id.bedalarm4:
			if(ringtoneChoice.equals("silent") && !alarmType.equals("vibrate"))
			{
				fm = getSupportFragmentManager();
				RingtoneDialogFragment ringtoneFragment = RingtoneDialogFragment.newInstance(getString(R.string.alamrforgottitle), 
						getString(R.string.alarmforgot));
				ringtoneFragment.show(fm, "ringalert");
			}
			else
			{
				fm = getSupportFragmentManager();
				SleepBedDialogFragment bedFragment = SleepBedDialogFragment.newInstance(getString(R.string.cycle4heading), 
						getString(R.string.alarmquestion) + cycleTime4 + "?");
				bedFragment.show(fm, "alarm4");
				selectedCycleHeading = getString(R.string.cycle4heading);
			}
			break;
		case R.id.bedalarm5:
			if(ringtoneChoice.equals("silent") && !alarmType.equals("vibrate"))
			{
				fm = getSupportFragmentManager();
				RingtoneDialogFragment ringtoneFragment = RingtoneDialogFragment.newInstance(getString(R.string.alamrforgottitle), 
						getString(R.string.alarmforgot));
				ringtoneFragment.show(fm, "ringalert");
			}
			else
			{
				fm = getSupportFragmentManager();
				SleepBedDialogFragment bedFragment = SleepBedDialogFragment.newInstance(getString(R.string.cycle5heading), 
						getString(R.string.alarmquestion) + cycleTime5 + "?");
				bedFragment.show(fm, "alarm5");
				selectedCycleHeading = getString(R.string.cycle5heading);
			}
			break;
		case R.id.bedalarm6:
			if(ringtoneChoice.equals("silent") && !alarmType.equals("vibrate"))
			{
				fm = getSupportFragmentManager();
				RingtoneDialogFragment ringtoneFragment = RingtoneDialogFragment.newInstance(getString(R.string.alamrforgottitle), 
						getString(R.string.alarmforgot));
				ringtoneFragment.show(fm, "ringalert");
			}
			else
			{
				fm = getSupportFragmentManager();
				SleepBedDialogFragment bedFragment = SleepBedDialogFragment.newInstance(getString(R.string.cycle6heading), 
						getString(R.string.alarmquestion) + cycleTime6 + "?");
				bedFragment.show(fm, "alarm6");
				selectedCycleHeading = getString(R.string.cycle6heading);
			}
			break;
		case R.id.bedcancelalarm:
			// Only reachable while onResume has left the button enabled, since a disabled button
			// delivers no clicks.
			cancelAlarm();
			break;
		}
	}
	
	/**
	 * Stores the row named by selectedCycleHeading, then handles the reminder according to
	 * reminderdefault. "off" restarts, "prompt" shows the reminder dialog without restarting, and
	 * any other value schedules the reminder and restarts. For example, heading cycle3heading
	 * stores alarmvalue = cycleTime3, alarmset "Cycle 3" and alarmmilli = currentTime3 as decimal
	 * text. A heading that matches none of the six saves nothing.
	 */
	public void saveAlarm()
	{
		if (selectedCycleHeading.equals(getString(R.string.cycle1heading)))
		{
	        calendar = Calendar.getInstance();
	        calendar.setTimeInMillis(currentTime1);
	        
	        // The calendar round trip returns the same millis, so alarmMilli is just currentTime1
	        // as text.
	        selectedMillis = calendar.getTimeInMillis();
	        alarmMilli = String.valueOf(selectedMillis);

			//Save preferences
			preferencesEditor.putString("alarmvalue", cycleTime1);
			// This label must equal one of the "Cycle N" strings onResume tests, or the alarm is
			// stored and displayed but never armed.
			preferencesEditor.putString("alarmset", "Cycle 1");
			preferencesEditor.putString("alarmmilli", alarmMilli);
			// commit is synchronous, so the restarted screen's onResume reads the new keys.
			preferencesEditor.commit();
			
			if(reminderSetting.equals("off"))
			{
				restartActivity();
			}
			else if(reminderSetting.equals("prompt"))
			{	
				FragmentManager fm = getSupportFragmentManager();
				// Every branch passes index 0, so the reminder uses cycleTime0 and currentTime0
				// whichever row was picked.
				SleepBedReminderDialogFragment reminderFragment = SleepBedReminderDialogFragment.newInstance(getString(R.string.bedremindertitle) + cycleTime0, 
						getString(R.string.bedremindermsg), cycleTime0, currentTime0);
				reminderFragment.show(fm, "reminder");
			}
			else
			{
				// Any reminder value other than "off" or "prompt" schedules the reminder directly.
				scheduleNotification(cycleTime0, currentTime0);
				restartActivity();
			}
		}
		else if (selectedCycleHeading.equals(getString(R.string.cycle2heading)))
		{
	        calendar = Calendar.getInstance();
	        calendar.setTimeInMillis(currentTime2);
	        
	        selectedMillis = calendar.getTimeInMillis();
	        alarmMilli = String.valueOf(selectedMillis);

			//Save preferences
			preferencesEditor.putString("alarmvalue", cycleTime2);
			preferencesEditor.putString("alarmset", "Cycle 2");
			preferencesEditor.putString("alarmmilli", alarmMilli);
			// Same steps as the first branch, with index 2 and label "Cycle 2".
			preferencesEditor.commit();
			
			if(reminderSetting.equals("off"))
			{
				restartActivity();
			}
			else if(reminderSetting.equals("prompt"))
			{	
				FragmentManager fm = getSupportFragmentManager();
				SleepBedReminderDialogFragment reminderFragment = SleepBedReminderDialogFragment.newInstance(getString(R.string.bedremindertitle) + cycleTime0, 
						getString(R.string.bedremindermsg), cycleTime0, currentTime0);
				reminderFragment.show(fm, "reminder");
			}
			else
			{
				scheduleNotification(cycleTime0, currentTime0);
				restartActivity();
			}
		}
		else if (selectedCycleHeading.equals(getString(R.string.cycle3heading)))
		{
	        calendar = Calendar.getInstance();
	        calendar.setTimeInMillis(currentTime3);
	        
	        selectedMillis = calendar.getTimeInMillis();
	        alarmMilli = String.valueOf(selectedMillis);

			//Save preferences
			preferencesEditor.putString("alarmvalue", cycleTime3);
			preferencesEditor.putString("alarmset", "Cycle 3");
			preferencesEditor.putString("alarmmilli", alarmMilli);
			preferencesEditor.commit();
			
			if(reminderSetting.equals("off"))
			{
				restartActivity();
			}
			else if(reminderSetting.equals("prompt"))
			{	
				FragmentManager fm = getSupportFragmentManager();
				SleepBedReminderDialogFragment reminderFragment = SleepBedReminderDialogFragment.newInstance(getString(R.string.bedremindertitle) + cycleTime0, 
						getString(R.string.bedremindermsg), cycleTime0, currentTime0);
				reminderFragment.show(fm, "reminder");
			}
			else
			{
				scheduleNotification(cycleTime0, currentTime0);
				restartActivity();
			}
		}
		else if (selectedCycleHeading.equals(getString(R.string.cycle4heading)))
		{
	        calendar = Calendar.getInstance();
	        calendar.setTimeInMillis(currentTime4);
	        
	        selectedMillis = calendar.getTimeInMillis();
	        alarmMilli = String.valueOf(selectedMillis);

			//Save preferences
			preferencesEditor.putString("alarmvalue", cycleTime4);
			preferencesEditor.putString("alarmset", "Cycle 4");
			preferencesEditor.putString("alarmmilli", alarmMilli);
			preferencesEditor.commit();
			
			if(reminderSetting.equals("off"))
			{
				restartActivity();
			}
			else if(reminderSetting.equals("prompt"))
			{	
				FragmentManager fm = getSupportFragmentManager();
				SleepBedReminderDialogFragment reminderFragment = SleepBedReminderDialogFragment.newInstance(getString(R.string.bedremindertitle) + cycleTime0, 
						getString(R.string.bedremindermsg), cycleTime0, currentTime0);
				reminderFragment.show(fm, "reminder");
			}
			else
			{
				scheduleNotification(cycleTime0, currentTime0);
				restartActivity();
			}
		}
		else if (selectedCycleHeading.equals(getString(R.string.cycle5heading)))
		{
	        calendar = Calendar.getInstance();
	        calendar.setTimeInMillis(currentTime5);
	        
	        selectedMillis = calendar.getTimeInMillis();
	        alarmMilli = String.valueOf(selectedMillis);

			//Save preferences
			preferencesEditor.putString("alarmvalue", cycleTime5);
			preferencesEditor.putString("alarmset", "Cycle 5");
			preferencesEditor.putString("alarmmilli", alarmMilli);
			preferencesEditor.commit();
			
			if(reminderSetting.equals("off"))
			{
				restartActivity();
			}
			else if(reminderSetting.equals("prompt"))
			{	
				FragmentManager fm = getSupportFragmentManager();
				SleepBedReminderDialogFragment reminderFragment = SleepBedReminderDialogFragment.newInstance(getString(R.string.bedremindertitle) + cycleTime0, 
						getString(R.string.bedremindermsg), cycleTime0, currentTime0);
				reminderFragment.show(fm, "reminder");
			}
			else
			{
				scheduleNotification(cycleTime0, currentTime0);
				restartActivity();
			}
		}
		else if (selectedCycleHeading.equals(getString(R.string.cycle6heading)))
		{
	        calendar = Calendar.getInstance();
	        calendar.setTimeInMillis(currentTime6);
	        
	        selectedMillis = calendar.getTimeInMillis();
	        // Last row: index 6 and label "Cycle 6", with the same reminder handling.
	        alarmMilli = String.valueOf(selectedMillis);

			//Save preferences
			preferencesEditor.putString("alarmvalue", cycleTime6);
			preferencesEditor.putString("alarmset", "Cycle 6");
			preferencesEditor.putString("alarmmilli", alarmMilli);
			preferencesEditor.commit();
			
			if(reminderSetting.equals("off"))
			{
				restartActivity();
			}
			else if(reminderSetting.equals("prompt"))
			{	
				FragmentManager fm = getSupportFragmentManager();
				SleepBedReminderDialogFragment reminderFragment = SleepBedReminderDialogFragment.newInstance(getString(R.string.bedremindertitle) + cycleTime0, 
						getString(R.string.bedremindermsg), cycleTime0, currentTime0);
				reminderFragment.show(fm, "reminder");
			}
			else
			{
				scheduleNotification(cycleTime0, currentTime0);
				restartActivity();
			}
		}

	}
	
	/**
	 * Maps alarmtimeformat "12" or "24" and alarmdateformat "mmdd" or "ddmm" to patterns. Any
	 * other stored value leaves that formatter as it was.
	 */
	private void initDateFormats()
    {
    	//Determine the desired date and time format to display
		timeFormatSetting = preferences.getString("alarmtimeformat", "12");
		alarmDateFormatPattern = preferences.getString("alarmdateformat", "mmdd");
		
		//SimpleDateFormat variable to format how the time will display in the textview
		if(timeFormatSetting.equals("12"))
		{
			// For example, 19:05 renders as "7:05 PM" in an English locale, and as "19:05" with
			// the 24-hour pattern below.
			timeFormat = new SimpleDateFormat("h:mm a", Locale.getDefault());
		}
		else if(timeFormatSetting.equals("24"))
		{
			timeFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
		}
		
		//SimpleDateFormat variable to format how the date will display in the textview
		if(alarmDateFormatPattern.equals("mmdd"))
		{
			// March 5 renders as "3/5" here and as "5/3" with the ddmm pattern below.
			dateFormat = new SimpleDateFormat("M/d", Locale.getDefault());
		}
		else if(alarmDateFormatPattern.equals("ddmm"))
		{
			dateFormat = new SimpleDateFormat("d/M", Locale.getDefault());
		}
    }
	
	private void cancelAlarm()
	{
		//Cancels the alarm and any pending reminder notification, then clears the saved alarm
		Intent intent = new Intent(this, AlarmBroadcast.class);
		// Uses the same target class and request code as onCreate, so this addresses the alarm's
		// PendingIntent. FLAG_CANCEL_CURRENT drops the existing one before a new one is returned.
		alarmPendingIntent = PendingIntent.getBroadcast(this, alarmRequestCode, intent, PendingIntent.FLAG_CANCEL_CURRENT);
		
		alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        // Removes any scheduled alarm for this intent, then cancels the PendingIntent itself.
        alarmManager.cancel(alarmPendingIntent);
        alarmPendingIntent.cancel();
        
        Intent notificationIntent = new Intent(this, NotificationReceiver.class);
        // Matches scheduleNotification's intent by class and request code. The missing stringtime
        // extra does not matter, because extras are not part of PendingIntent matching.
        PendingIntent pendingNotificationIntent = PendingIntent.getBroadcast(this, notificationRequestCode, notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT);
        pendingNotificationIntent.cancel();
        
        // onResume reads these empty keys as no alarm, so the cancel button is disabled and the
        // no-alarm text is shown.
        preferencesEditor.putString("alarmvalue", "");
        preferencesEditor.putString("alarmset", "");
        preferencesEditor.putString("alarmmilli", "");
        preferencesEditor.commit();
		
        DebugLog.log(Log.DEBUG, "SleepBedCalc", "Alarm cancelled");
		
		// Restarts so onResume redraws from the cleared keys.
		restartActivity();
	}
	
	/**
	 * Schedules a one-shot broadcast to NotificationReceiver at currentTime, carrying alarmcycle
	 * as the stringtime extra. FLAG_CANCEL_CURRENT discards any earlier PendingIntent with this
	 * request code, so the new extra is the one delivered.
	 */
	public void scheduleNotification(String alarmcycle, long currentTime)
	{	
		Intent notificationIntent = new Intent(this, NotificationReceiver.class);
		notificationIntent.putExtra("stringtime", alarmcycle);
		PendingIntent pendingIntent = PendingIntent.getBroadcast(this, notificationRequestCode, notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT);
		
		Calendar calendar = Calendar.getInstance();
		// The calendar round trip leaves currentTime unchanged; RTC_WAKEUP reads it as wall-clock
		// millis.
		calendar.setTimeInMillis(currentTime);
		
		AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
		alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
	}
	
	public void restartActivity()
	{
		// Reuses the launching intent, so the cycle extras carry over and onCreate and onResume
		// run again against the current preferences. The zero transitions and the NO_ANIMATION
		// flag keep the swap from animating.
		Intent intent = getIntent();
		overridePendingTransition(0, 0);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        finish();
        overridePendingTransition(0, 0);
        startActivity(intent);
	}

}
