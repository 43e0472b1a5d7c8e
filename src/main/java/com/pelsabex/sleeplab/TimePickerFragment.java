package com.pelsabex.sleeplab;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.TimePicker;

import java.util.Calendar;

/**
 * hour and minute are static. They are shared by all instances and overwritten each time a dialog
 * is created.
 */
public class TimePickerFragment extends DialogFragment implements TimePickerDialog.OnTimeSetListener {
	
	public static int hour;
	public static int minute;
	
	private static String timeType;
	private boolean is24Hour;

	/** newInstance constructor for creating fragment with time type and 24/12 hour preference */
	public static TimePickerFragment newInstance(String type, boolean is24hour) {
		
		final TimePickerFragment f = new TimePickerFragment();
	
		// Supply arguments as an argument
		Bundle arguments = new Bundle();
		arguments.putString("class", type);
		arguments.putBoolean("is24hour", is24hour);
		f.setArguments(arguments);
		
		return f;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		
		/*
		 *  Get current time
		 */
		Calendar currentTime = Calendar.getInstance();
		// The picker opens at the current time, and the static fields are reset to it.
		hour = currentTime.get(Calendar.HOUR_OF_DAY);
		minute = currentTime.get(Calendar.MINUTE);

		timeType = getArguments().getString("class");		
		is24Hour = getArguments().getBoolean("is24hour");
		
		/*
		 * Create a new instance of TimePickerDialog and return it
		 * getActivity() returns the associated FragmentActivity
		 */
		
		// Return the correct TimePicker
		if(timeType.equals("SleepWakeTime")) {
			return new TimePickerDialog(getActivity(), this, hour, minute, is24Hour);
		} else if(timeType.equals("SleepBedTime")) {
			return new TimePickerDialog(getActivity(), this, hour, minute, is24Hour);
		}
		return null;
	}

	@Override
	public void onTimeSet(TimePicker view, int hourOfDay, int minuteOfHour) {
		
		// The static fields are updated before the calculation below is called.
		hour = hourOfDay;
		minute = minuteOfHour;
		
		timeType = getArguments().getString("class");
		
		// Determine which class to update time in
		if(timeType.equals("SleepWakeTime")) {
			SleepWakeTime.computeWakeTimes();
		} else if(timeType.equals("SleepBedTime")) {
			SleepBedTime.calculateAlarmTimes();
		}
	}
	
	
}
