/*
 * Builds the yes/no dialog that asks about a reminder, carrying a title, message, display time and
 * millisecond value in its arguments. onCreateDialog copies all four into static fields, then
 * builds a dialog that cannot be cancelled, whose Yes and No go to listener objects given this
 * fragment.
 */
package com.pelsabex.sleeplab;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

public class SleepBedReminderDialogFragment extends DialogFragment
{
	private static String dialogTitle;
	private static String dialogMessage;
	/**
	 * Package-visible statics, so other classes in this package can read the time string and
	 * millis of the most recently built dialog. saveAlarm passes cycleTime0 and currentTime0 as
	 * these values.
	 */
	static String reminderTime;
	static long reminderCycle;
	
	public static SleepBedReminderDialogFragment newInstance(String title, String message, String time, long cycle)
	{
		SleepBedReminderDialogFragment fragment = new SleepBedReminderDialogFragment();
		Bundle args = new Bundle();
		args.putString("title", title);
		args.putString("message", message);
		args.putString("time", time);
		args.putLong("cycle", cycle);
		
		fragment.setArguments(args);
		
		return fragment;
	}
	
	public SleepBedReminderDialogFragment()
	{
		super();
	}
	
	@Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
		dialogTitle = getArguments().getString("title");
		dialogMessage = getArguments().getString("message");
		reminderTime = getArguments().getString("time");
		reminderCycle = getArguments().getLong("cycle");
		
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
        // Back presses and outside touches do not close the dialog; one of the two buttons must be
        // chosen.
        alertDialogBuilder.setCancelable(false);
        setCancelable(false); // the fragment sets its own flag on the dialog
        alertDialogBuilder.setTitle(dialogTitle);
        alertDialogBuilder.setIcon(getResources().getDrawable(R.drawable.ic_alarmicon));
        alertDialogBuilder.setMessage(dialogMessage);
        alertDialogBuilder.setPositiveButton("Yes",new SleepBedReminderOkListener(this));
        alertDialogBuilder.setNegativeButton("No",new SleepBedReminderDismissListener(this));
        
        return alertDialogBuilder.create();
    }
}
