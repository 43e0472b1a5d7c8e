/*
 * Lets the user pick a wake-up time and turns it into six bedtimes, each one to six sleep cycles
 * plus a preparation period earlier, which are handed to SleepWakeCalc as intent extras.
 * onCreateView creates the shared bundle, intent and button, and onResume loads the cycle length,
 * preparation length and time format. The static computeWakeTimes then reads the picked hour and
 * minute from TimePickerFragment, computes the times, packs them and enables the calculate button.
 * Because results live in static fields, computeWakeTimes depends on both lifecycle methods having
 * run for the current view.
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

public class SleepWakeTime extends Fragment {
	
	/**
	 * Static so the static computeWakeTimes can reach them. They hold the values from the most
	 * recent inflated view and onResume() call.
	 */
	private static long wakeMillis0;
	private static long wakeMillis1;
	private static long wakeMillis2;
	private static long wakeMillis3;
	private static long wakeMillis4;
	private static long wakeMillis5;
	private static long wakeMillis6;
	/**
	 * Offsets back from the wake time, not times of day; onResume rebuilds them from the
	 * "sleepcycle" preference.
	 */
	private static long cycleMillis1;
	private static long cycleMillis2;
	private static long cycleMillis3;
	private static long cycleMillis4;
	private static long cycleMillis5;
	private static long cycleMillis6;
	/**
	 * Preparation period, added to every offset when the bedtimes are computed.
	 */
	private static long prepMillis;
	private static Calendar targetCalendar;
	private static Calendar cycleCalendar1;
	private static Calendar cycleCalendar2;
	private static Calendar cycleCalendar3;
	private static Calendar cycleCalendar4;
	private static Calendar cycleCalendar5;
	private static Calendar cycleCalendar6;
	private static String timeString1;
	private static String timeString2;
	private static String timeString3;
	private static String timeString4;
	private static String timeString5;
	private static String timeString6;
	private static String timeString0;
	private static SimpleDateFormat timeFormat;
	private static Button calcButton;
	private SharedPreferences prefs;
	private static int selectedHour;
	private static int selectedMinute;

	static boolean use24HourClock;
	/**
	 * Created anew in each onCreateView; packResults fills it and computeWakeTimes copies it into
	 * calcIntent.
	 */
	static Bundle resultBundle;
	static Intent calcIntent;
	
    // Inflates the layout and wires up the buttons
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	
    	View v = inflater.inflate(R.layout.setwaketime, container, false);
    	Button wakeButton = (Button) v.findViewById(R.id.wakebutton);
    	wakeButton.setOnClickListener(new SleepWakeTimePickerListener(this));
    	calcButton = (Button) v.findViewById(R.id.wakecalc);
    	calcButton.setOnClickListener(new SleepWakeTimeSaveListener(this));
    	resultBundle = new Bundle();
    	calcIntent = new Intent(getActivity(), SleepWakeCalc.class);
    	
    	return v;
    }
    
    // Reloads the preferences and the cycle lengths derived from them
    @Override
    public void onResume(){
    	
    	super.onResume();
    	prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
    	// Disabled on every resume, and only computeWakeTimes enables it again, so results must be
    	// recomputed with the freshly loaded settings.
    	calcButton.setEnabled(false);
    	loadTimeFormat();

		// Both settings are stored as strings and parsed to minutes here; the defaults are 14 and
		// 90.
		String loadedMinutes = prefs.getString("sleepmins", "14");
		String loadedCycle = prefs.getString("sleepcycle", "90");

    	int prepMinutes = Integer.parseInt(loadedMinutes);
    	int cycleMinutes = Integer.parseInt(loadedCycle);
    	// Worked through with the defaults: 14 minutes gives prepMillis 840,000, and a 90-minute
    	// cycle gives cycleMillis1 5,400,000 up to cycleMillis6 32,400,000.
    	prepMillis = prepMinutes*60000;
    	cycleMillis1 = (1*cycleMinutes)*60000; 	
    	cycleMillis2 = (2*cycleMinutes)*60000; 	
    	cycleMillis3 = (3*cycleMinutes)*60000;	
    	cycleMillis4 = (4*cycleMinutes)*60000;
    	cycleMillis5 = (5*cycleMinutes)*60000;
    	cycleMillis6 = (6*cycleMinutes)*60000;
    	
    	
    }

	private void loadTimeFormat(){
		
		// Same setting SleepWakeCalc reads for its formatter; a value other than "12" or "24"
		// leaves timeFormat and use24HourClock as they were.
		String checkSetting = prefs.getString("alarmtimeformat", "12");
		
		if(checkSetting.equals("12")){
			use24HourClock = false;
			timeFormat =  new SimpleDateFormat("h:mm a", Locale.getDefault());
		}else if (checkSetting.equals("24")){
			use24HourClock = true;
			timeFormat =  new SimpleDateFormat("HH:mm", Locale.getDefault());
		}
		
	}
    
    /**
     * Formats each calendar with timeFormat and stores both the strings and the epoch milliseconds
     * under the "cycletime" and "currenttime" keys that SleepWakeCalc reads, with index 0 being
     * the wake time itself.
     */
    static void packResults(){
    	
    	timeString0 = timeFormat.format(targetCalendar.getTime());
    	timeString1 = timeFormat.format(cycleCalendar1.getTime());
    	timeString2 = timeFormat.format(cycleCalendar2.getTime());
    	timeString3 = timeFormat.format(cycleCalendar3.getTime());
    	timeString4 = timeFormat.format(cycleCalendar4.getTime());
    	timeString5 = timeFormat.format(cycleCalendar5.getTime());
    	timeString6 = timeFormat.format(cycleCalendar6.getTime());
    	
    	resultBundle.putLong("currenttime0", wakeMillis0);
    	resultBundle.putLong("currenttime1", wakeMillis1);
    	resultBundle.putLong("currenttime2", wakeMillis2);
    	resultBundle.putLong("currenttime3", wakeMillis3);
    	resultBundle.putLong("currenttime4", wakeMillis4);
    	resultBundle.putLong("currenttime5", wakeMillis5);
    	resultBundle.putLong("currenttime6", wakeMillis6);
    	resultBundle.putString("cycletime0", timeString0);
    	resultBundle.putString("cycletime1", timeString1);
    	resultBundle.putString("cycletime2", timeString2);
    	resultBundle.putString("cycletime3", timeString3);
    	resultBundle.putString("cycletime4", timeString4);
    	resultBundle.putString("cycletime5", timeString5);
    	resultBundle.putString("cycletime6", timeString6);
    	
    }
    
	public static void computeWakeTimes(){

				selectedHour = TimePickerFragment.hour;
				selectedMinute = TimePickerFragment.minute;

				// Starts from today's date with the picked hour and minute and the seconds set to
				// zero.
				targetCalendar = Calendar.getInstance();
				targetCalendar.set(Calendar.HOUR_OF_DAY, selectedHour);
				targetCalendar.set(Calendar.MINUTE, selectedMinute);
				targetCalendar.set(Calendar.SECOND, 0);
				cycleCalendar1 = Calendar.getInstance();
				cycleCalendar2 = Calendar.getInstance();
				cycleCalendar3 = Calendar.getInstance();
				cycleCalendar4 = Calendar.getInstance();
				cycleCalendar5 = Calendar.getInstance();
				cycleCalendar6 = Calendar.getInstance();
				
				// A wake time already passed today is moved to tomorrow
				if(targetCalendar.getTimeInMillis() < System.currentTimeMillis()) {
				
				// One calendar day, not a fixed 24 hours, so the wake time keeps its clock time when
				// daylight saving starts or ends. The bedtimes keep their spacing from it.
				targetCalendar.add(Calendar.DATE, 1);
				// Example: picking 8:30 at 8:30:15 gives 8:30:00, which is already behind the
				// clock, so the wake time becomes tomorrow at 8:30.
				wakeMillis0 = targetCalendar.getTimeInMillis();
				// Each bedtime is the wake time minus n cycles and the preparation period: waking
				// at 7:00 with the defaults gives 5:16 for one cycle and 21:46 the evening before
				// for six.
				wakeMillis1 = (targetCalendar.getTimeInMillis() - (cycleMillis1 + prepMillis));
				wakeMillis2 = (targetCalendar.getTimeInMillis() - (cycleMillis2 + prepMillis));
				wakeMillis3 = (targetCalendar.getTimeInMillis() - (cycleMillis3 + prepMillis));
				wakeMillis4 = (targetCalendar.getTimeInMillis() - (cycleMillis4 + prepMillis));
				wakeMillis5 = (targetCalendar.getTimeInMillis() - (cycleMillis5 + prepMillis));
				wakeMillis6 = (targetCalendar.getTimeInMillis() - (cycleMillis6 + prepMillis));
				
				} else {
				
				// Same subtraction when the picked time is still ahead today.
				wakeMillis0 = targetCalendar.getTimeInMillis();
				wakeMillis1 = (targetCalendar.getTimeInMillis() - (cycleMillis1 + prepMillis));
				wakeMillis2 = (targetCalendar.getTimeInMillis() - (cycleMillis2 + prepMillis));
				wakeMillis3 = (targetCalendar.getTimeInMillis() - (cycleMillis3 + prepMillis));
				wakeMillis4 = (targetCalendar.getTimeInMillis() - (cycleMillis4 + prepMillis));
				wakeMillis5 = (targetCalendar.getTimeInMillis() - (cycleMillis5 + prepMillis));
				wakeMillis6 = (targetCalendar.getTimeInMillis() - (cycleMillis6 + prepMillis));
				
					}
				
				// The calendars are set from the millisecond values so packResults formats exactly
				// the computed times.
				targetCalendar.setTimeInMillis(wakeMillis0);
				cycleCalendar1.setTimeInMillis(wakeMillis1);
				cycleCalendar2.setTimeInMillis(wakeMillis2);
				cycleCalendar3.setTimeInMillis(wakeMillis3);
				cycleCalendar4.setTimeInMillis(wakeMillis4);
				cycleCalendar5.setTimeInMillis(wakeMillis5);
				cycleCalendar6.setTimeInMillis(wakeMillis6);
				
				packResults();
				// putExtras copies the bundle's entries into the intent, adding to or replacing
				// any left from an earlier calculation.
				calcIntent.putExtras(resultBundle);
				// Enabled only now, once the intent carries a full set of results.
				calcButton.setEnabled(true);
				

	}
	
	
}
