/*
 * A fragment where the user picks a bedtime and gets seven times: the picked time and six wake-up
 * times, each one sleep latency plus one to six sleep cycles after it. onCreateView builds the
 * shared static Bundle, Intent and calculate button. onResume reads the format, latency and cycle
 * length from preferences and disables the button. calculateAlarmTimes reads the picked hour and
 * minute from TimePickerFragment and fills the Bundle and Intent through storeTimes, then enables
 * the button. It needs both lifecycle methods to have run first, because it uses timeFormat,
 * extras, calcIntent and the cycle lengths they set.
 */
package com.pelsabex.sleeplab;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class SleepBedTime extends Fragment {

	/**
	 * Set only by loadTimeFormat, so it tracks the latest "alarmtimeformat" preference, and it is
	 * visible to the rest of the package.
	 */
	static boolean is24Hour;

	private SharedPreferences preferences;
	private static SimpleDateFormat timeFormat;

	private static Button calcButton;
	static Bundle extras;
	static Intent calcIntent;

	/**
	 * Copies of TimePickerFragment's static hour and minute, taken each time calculateAlarmTimes
	 * runs.
	 */
	private static int pickedHour;
	private static int pickedMinute;

	private static long sleepLatencyMillis;
	private static long cycleMillis1;
	private static long cycleMillis2;
	private static long cycleMillis3;
	private static long cycleMillis4;
	private static long cycleMillis5;
	private static long cycleMillis6;

	/**
	 * baseCalendar holds the picked time, and calendar1 to calendar6 hold the times for one to six
	 * cycles; the millis and formatted fields follow the same 0 to 6 numbering.
	 */
	private static Calendar baseCalendar;
	private static Calendar calendar1;
	private static Calendar calendar2;
	private static Calendar calendar3;
	private static Calendar calendar4;
	private static Calendar calendar5;
	private static Calendar calendar6;

	private static long cycleTime0Millis;
	private static long cycleTime1Millis;
	private static long cycleTime2Millis;
	private static long cycleTime3Millis;
	private static long cycleTime4Millis;
	private static long cycleTime5Millis;
	private static long cycleTime6Millis;

	private static String formattedTime0;
	private static String formattedTime1;
	private static String formattedTime2;
	private static String formattedTime3;
	private static String formattedTime4;
	private static String formattedTime5;
	private static String formattedTime6;

	@Override
	public View onCreateView(
			LayoutInflater layoutInflater,
			ViewGroup container,
			Bundle savedInstanceState) {
		View viewFragment = layoutInflater.inflate(R.layout.setbedtime, container, false);
		Button timeButton = (Button) viewFragment.findViewById(R.id.bedbutton);
		timeButton.setOnClickListener(new SleepBedTimeClickListener(this));
		calcButton = (Button) viewFragment.findViewById(R.id.bedcalc);
		// The listener gets this fragment, so it can reach the instance as well as the static
		// state.
		calcButton.setOnClickListener(new SleepBedTimeSaveListener(this));
		extras = new Bundle();
		// The Intent targets SleepBedCalc, and calculateAlarmTimes later adds the computed times
		// to it as extras.
		calcIntent = new Intent(getActivity(), SleepBedCalc.class);
		return viewFragment;
	}

	@Override
	public void onResume() {

		super.onResume();

		preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());

		// Disabled on every resume, so the button stays off until calculateAlarmTimes runs again
		// with the cycle lengths read below.
		calcButton.setEnabled(false);

		loadTimeFormat();

		String sleepLatency = preferences.getString("sleepmins", "14");
		String cycleTime = preferences.getString("sleepcycle", "90");

		// A preference that is not a plain integer makes parseInt throw NumberFormatException.
		int sleepTime = Integer.parseInt(sleepLatency);
		int sleepCycle = Integer.parseInt(cycleTime);

		// With the default of 14 minutes this gives 840,000 ms.
		sleepLatencyMillis = sleepTime * 60000;
		// With the default of 90 minutes, cycle one is 5,400,000 ms and cycle six is 32,400,000
		// ms, which is nine hours.
		cycleMillis1 = sleepCycle * 1 * 60000;
		cycleMillis2 = sleepCycle * 2 * 60000;
		cycleMillis3 = sleepCycle * 3 * 60000;
		cycleMillis4 = sleepCycle * 4 * 60000;
		cycleMillis5 = sleepCycle * 5 * 60000;
		cycleMillis6 = sleepCycle * 6 * 60000;

	}

	/**
	 * Any value other than "12" or "24" leaves is24Hour and timeFormat as they were, which is null
	 * before the first valid value.
	 */
	private void loadTimeFormat() {
		String format = preferences.getString("alarmtimeformat", "12");
		if (format.equals("12")) {
			is24Hour = false;
			timeFormat = new SimpleDateFormat("h:mm a", Locale.getDefault());
		} else if (format.equals("24")){
			is24Hour = true;
			timeFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
		}
	}

	/**
	 * Formats the seven calendars and stores each time twice in extras: as epoch millis under
	 * "currenttimeN" and as text under "cycletimeN". It needs calculateAlarmTimes to have set the
	 * calendars and millis fields, and onResume to have set timeFormat.
	 */
	static void storeTimes() {

		formattedTime0 = timeFormat.format(baseCalendar.getTime());
		formattedTime1 = timeFormat.format(calendar1.getTime());
		formattedTime2 = timeFormat.format(calendar2.getTime());
		formattedTime3 = timeFormat.format(calendar3.getTime());
		formattedTime4 = timeFormat.format(calendar4.getTime());
		formattedTime5 = timeFormat.format(calendar5.getTime());
		formattedTime6 = timeFormat.format(calendar6.getTime());

		extras.putLong("currenttime0", cycleTime0Millis);
		extras.putLong("currenttime1", cycleTime1Millis);
		extras.putLong("currenttime2", cycleTime2Millis);
		extras.putLong("currenttime3", cycleTime3Millis);
		extras.putLong("currenttime4", cycleTime4Millis);
		extras.putLong("currenttime5", cycleTime5Millis);
		extras.putLong("currenttime6", cycleTime6Millis);

		extras.putString("cycletime0", formattedTime0);
		extras.putString("cycletime1", formattedTime1);
		extras.putString("cycletime2", formattedTime2);
		extras.putString("cycletime3", formattedTime3);
		extras.putString("cycletime4", formattedTime4);
		extras.putString("cycletime5", formattedTime5);
		extras.putString("cycletime6", formattedTime6);

	}

	/*
	 * Takes the time picked in the TimePicker, adds one to six sleep
	 * cycles plus the sleep latency to it, and stores the resulting
	 * times in milliseconds and in the user's time format.
	 */
	public static void calculateAlarmTimes() {
		
		// Read as a 24-hour hour of day, because it is passed to HOUR_OF_DAY below.
		pickedHour = TimePickerFragment.hour;
		pickedMinute = TimePickerFragment.minute;

		// The picked time for today
		baseCalendar = Calendar.getInstance();
		baseCalendar.set(Calendar.HOUR_OF_DAY, pickedHour);
		baseCalendar.set(Calendar.MINUTE, pickedMinute);
		// Milliseconds are not cleared, so the base time keeps the current millisecond part.
		baseCalendar.set(Calendar.SECOND, 0);
		calendar1 = Calendar.getInstance();
		calendar2 = Calendar.getInstance();
		calendar3 = Calendar.getInstance();
		calendar4 = Calendar.getInstance();
		calendar5 = Calendar.getInstance();
		calendar6 = Calendar.getInstance();

		// Set times to tomorrow if the time has already passed
		if (baseCalendar.getTimeInMillis() < System.currentTimeMillis()) {

			// Add the base time, plus one, two, three, etc. cycles plus sleep latency, plus one day
			// One calendar day, not a fixed 24 hours, so the times keep their clock time when
			// daylight saving starts or ends. For example, 23:00 picked after 23:00 with the
			// defaults gives cycle one at 00:44 two days later.
			baseCalendar.add(Calendar.DATE, 1);
			cycleTime0Millis = baseCalendar.getTimeInMillis();
			cycleTime1Millis = baseCalendar.getTimeInMillis() + 
					(cycleMillis1 + sleepLatencyMillis);
			cycleTime2Millis = baseCalendar.getTimeInMillis() + 
					(cycleMillis2 + sleepLatencyMillis);
			cycleTime3Millis = baseCalendar.getTimeInMillis() + 
					(cycleMillis3 + sleepLatencyMillis);
			cycleTime4Millis = baseCalendar.getTimeInMillis() + 
					(cycleMillis4 + sleepLatencyMillis);
			cycleTime5Millis = baseCalendar.getTimeInMillis() + 
					(cycleMillis5 + sleepLatencyMillis);
			cycleTime6Millis = baseCalendar.getTimeInMillis() + 
					(cycleMillis6 + sleepLatencyMillis);

		} else {

			// Keep times for today
			cycleTime0Millis = baseCalendar.getTimeInMillis();
			// For example, 22:30 picked at 21:00 with the defaults gives cycle one at 00:14 and
			// cycle six at 07:44 the next morning.
			cycleTime1Millis = baseCalendar.getTimeInMillis() + (cycleMillis1 + sleepLatencyMillis);
			cycleTime2Millis = baseCalendar.getTimeInMillis() + (cycleMillis2 + sleepLatencyMillis);
			cycleTime3Millis = baseCalendar.getTimeInMillis() + (cycleMillis3 + sleepLatencyMillis);
			cycleTime4Millis = baseCalendar.getTimeInMillis() + (cycleMillis4 + sleepLatencyMillis);
			cycleTime5Millis = baseCalendar.getTimeInMillis() + (cycleMillis5 + sleepLatencyMillis);
			cycleTime6Millis = baseCalendar.getTimeInMillis() + (cycleMillis6 + sleepLatencyMillis);

		}

		// calendar1 to calendar6 were created at the current time, so they must be moved to the
		// computed millis before storeTimes formats them.
		baseCalendar.setTimeInMillis(cycleTime0Millis);
		calendar1.setTimeInMillis(cycleTime1Millis);
		calendar2.setTimeInMillis(cycleTime2Millis);
		calendar3.setTimeInMillis(cycleTime3Millis);
		calendar4.setTimeInMillis(cycleTime4Millis);
		calendar5.setTimeInMillis(cycleTime5Millis);
		calendar6.setTimeInMillis(cycleTime6Millis);

		storeTimes();

		// The intent gets the same keys again on every calculation, so the newest values replace
		// the older ones.
		calcIntent.putExtras(extras);
		calcButton.setEnabled(true);
	}

}
