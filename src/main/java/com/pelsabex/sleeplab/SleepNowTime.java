/*
 * Tab fragment that turns the current time into six wake-up times, one per whole sleep cycle.
 * onResume reads the fall-asleep length, the cycle length and the time format from the default
 * SharedPreferences into fields. launchCalculate relies on those fields: it adds each interval to
 * the current minute and formats the results. It then starts SleepNowCalculate with both the texts
 * and the epoch millis as extras.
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

public class SleepNowTime extends Fragment {
	
	// SharedPreferences Object  
	private SharedPreferences preferences;  
	
	// Stores DateFormat object for time, to display in 12 or 24 hour format
	private SimpleDateFormat timeFormat;
	
	// Store long interval variables
	private long fallAsleepMillis;
	private long cycleInterval1;
	private long cycleInterval2;
	private long cycleInterval3;
	private long cycleInterval4;
	private long cycleInterval5;
	private long cycleInterval6;
	
	@Override  
	public View onCreateView(LayoutInflater inflater, ViewGroup container,  
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.sleepnow, container, false);  
		
		Button calculate = (Button) v.findViewById(R.id.sleepcalculate);
		// The listener is given this fragment; launchCalculate reads fields that onResume fills,
		// so it cannot produce correct times before onResume has run.
		calculate.setOnClickListener(new SleepNowButtonListener(this));
		
		return v;  
	}  
	
	
	@Override
	public void onResume() {
		super.onResume();
		// Settings are read again on every resume, so changes made elsewhere apply the next time
		// this tab is shown.
		preferences = PreferenceManager.getDefaultSharedPreferences(getActivity()); 
		
		loadTimeFormat();
		
		// Defaults are 14 minutes to fall asleep and 90 minutes per cycle; both are stored as
		// strings and parsed to int.
		String sleepMins = preferences.getString("sleepmins", "14");
		String sleepCycle = preferences.getString("sleepcycle", "90");
		
		int minsAvgSleeping = Integer.parseInt(sleepMins);
		int minsAvgCycle = Integer.parseInt(sleepCycle);
		
		// The products are computed in int and only then widened to long, so they keep their value
		// while 6 × the cycle minutes stays under 35,791. With the defaults, 14 × 60000 = 840,000
		// ms, and cycle 6 is 6 × 90 × 60000 = 32,400,000 ms, which is 9 hours.
		fallAsleepMillis = minsAvgSleeping * 60000;
		cycleInterval1 = 1 * minsAvgCycle * 60000;
		cycleInterval2 = 2 * minsAvgCycle * 60000;
		cycleInterval3 = 3 * minsAvgCycle * 60000;
		cycleInterval4 = 4 * minsAvgCycle * 60000;
		cycleInterval5 = 5 * minsAvgCycle * 60000;
		cycleInterval6 = 6 * minsAvgCycle * 60000;
		
	}
	
	private void loadTimeFormat() {
		
		String timeFormatPref;
		
		timeFormatPref = preferences.getString("alarmtimeformat", "12");
		
		// Uses the same 12- and 24-hour patterns as SleepNowCalculate, so the listed times and the
		// saved alarm read alike.
		if (timeFormatPref.equals("12")) {
			timeFormat = new SimpleDateFormat("h:mm a", Locale.getDefault());
		} else if (timeFormatPref.equals("24")) {
			timeFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
		}
		
	}
	
	
	final void launchCalculate() {

		long currentMinute;
		long cycleTime1;
		long cycleTime2;
		long cycleTime3;
		long cycleTime4;
		long cycleTime5;
		long cycleTime6;
		
		Bundle bundle = new Bundle();
		
		Calendar calendar = Calendar.getInstance();
		Calendar cycleTimeCalendar1 = Calendar.getInstance();
		Calendar cycleTimeCalendar2 = Calendar.getInstance();
		Calendar cycleTimeCalendar3 = Calendar.getInstance();
		Calendar cycleTimeCalendar4 = Calendar.getInstance();
		Calendar cycleTimeCalendar5 = Calendar.getInstance();
		Calendar cycleTimeCalendar6 = Calendar.getInstance();
		Calendar cycleTimeCalendarNone = Calendar.getInstance();
		
		int hourOfDay = calendar.get(Calendar.HOUR_OF_DAY);
		int minute = calendar.get(Calendar.MINUTE);
		
		// Writing back the hour and minute just read leaves them unchanged. Only SECOND is
		// cleared; the milliseconds field keeps its value.
		calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
		calendar.set(Calendar.MINUTE, minute);
		calendar.set(Calendar.SECOND, 0);
		
		currentMinute = calendar.getTimeInMillis();
		// Each wake time is now + N cycles + the fall-asleep time. At 22:30 with the defaults,
		// cycle 1 is 22:30 + 90 + 14 min = 00:14 the next day and cycle 6 is 22:30 + 540 + 14 min
		// = 07:44. In 12-hour format these show as '12:14 AM' and '7:44 AM'.
		cycleTime1 = calendar.getTimeInMillis() + (cycleInterval1 + fallAsleepMillis);
		cycleTime2 = calendar.getTimeInMillis() + (cycleInterval2 + fallAsleepMillis);
		cycleTime3 = calendar.getTimeInMillis() + (cycleInterval3 + fallAsleepMillis);
		cycleTime4 = calendar.getTimeInMillis() + (cycleInterval4 + fallAsleepMillis);
		cycleTime5 = calendar.getTimeInMillis() + (cycleInterval5 + fallAsleepMillis);
		cycleTime6 = calendar.getTimeInMillis() + (cycleInterval6 + fallAsleepMillis);
		
		cycleTimeCalendarNone.setTimeInMillis(currentMinute);
		cycleTimeCalendar1.setTimeInMillis(cycleTime1);
		cycleTimeCalendar2.setTimeInMillis(cycleTime2);
		cycleTimeCalendar3.setTimeInMillis(cycleTime3);
		cycleTimeCalendar4.setTimeInMillis(cycleTime4);
		cycleTimeCalendar5.setTimeInMillis(cycleTime5);
		cycleTimeCalendar6.setTimeInMillis(cycleTime6);
		
		// Put Calendar values into display time based on time format setting in sharedpreferences
		String currentTimeText = timeFormat.format(cycleTimeCalendarNone.getTime());
		String cycleTimeText1 = timeFormat.format(cycleTimeCalendar1.getTime());
		String cycleTimeText2 = timeFormat.format(cycleTimeCalendar2.getTime());
		String cycleTimeText3 = timeFormat.format(cycleTimeCalendar3.getTime());
		String cycleTimeText4 = timeFormat.format(cycleTimeCalendar4.getTime());
		String cycleTimeText5 = timeFormat.format(cycleTimeCalendar5.getTime());
		String cycleTimeText6 = timeFormat.format(cycleTimeCalendar6.getTime());
		
		// Store actual milliseconds value, convert to string/store to sharedpreferences when user selects
		bundle.putLong("currenttime1", cycleTime1);
		bundle.putLong("currenttime2", cycleTime2);
		bundle.putLong("currenttime3", cycleTime3);
		bundle.putLong("currenttime4", cycleTime4);
		bundle.putLong("currenttime5", cycleTime5);
		bundle.putLong("currenttime6", cycleTime6);
		
		// Store display data
		bundle.putString("cycletime0", currentTimeText);
		// The keys 'cycletime1' to 'cycletime6' and 'currenttime1' to 'currenttime6' must match
		// the names that SleepNowCalculate.onCreate reads.
		bundle.putString("cycletime1", cycleTimeText1);
		bundle.putString("cycletime2", cycleTimeText2);
		bundle.putString("cycletime3", cycleTimeText3);
		bundle.putString("cycletime4", cycleTimeText4);
		bundle.putString("cycletime5", cycleTimeText5);
		bundle.putString("cycletime6", cycleTimeText6);
		
		// Each tap starts a new SleepNowCalculate with a freshly computed set of times.
		Intent intent = new Intent(getActivity(), SleepNowCalculate.class);
		intent.putExtras(bundle);  
		startActivity(intent);
		
	}
	
	
}
