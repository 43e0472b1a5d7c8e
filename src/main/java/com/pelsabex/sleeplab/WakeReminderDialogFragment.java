/*
 * Offers up to six wake-up times as radio buttons in a non-cancelable yes/no dialog. newInstance
 * stores the title, message and six time strings as fragment arguments under "title", "message"
 * and "time1" to "time6". onCreateDialog reads them back into static fields, inflates the radio
 * group layout and labels each button. The Yes listener receives all six buttons so it can find
 * the checked one.
 */
package com.pelsabex.sleeplab;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;

public class WakeReminderDialogFragment extends DialogFragment {
	
	private static String title;
	private static String message;

	/**
	 * Package-level statics holding the time strings of the last dialog built; cycleTime1 matches
	 * radio_cycle1, and so on through 6.
	 */
	static String cycleTime1;
	static String cycleTime2;
	static String cycleTime3;
	static String cycleTime4;
	static String cycleTime5;
	static String cycleTime6;
	
	/**
	 * newInstance constructor for creating fragment with arguments
	 */
	public static WakeReminderDialogFragment newInstance(
			String title, String message,
			String cycleTime1, String cycleTime2, 
			String cycleTime3, String cycleTime4, 
			String cycleTime5, String cycleTime6
			) {
		
		final WakeReminderDialogFragment f = new WakeReminderDialogFragment();
	
		// Supply arguments as an argument
		Bundle arguments = new Bundle();
		arguments.putString("title", title);
		arguments.putString("message", message);
		arguments.putString("time1", cycleTime1);
		arguments.putString("time2", cycleTime2);
		arguments.putString("time3", cycleTime3);
		arguments.putString("time4", cycleTime4);
		arguments.putString("time5", cycleTime5);
		arguments.putString("time6", cycleTime6);
		// Arguments survive fragment re-creation, so the six times stay available if the dialog is
		// rebuilt.
		f.setArguments(arguments);
		
		return f;
	}
	
	@Override
	  public Dialog onCreateDialog(Bundle savedInstanceState) {

		
		title = getArguments().getString("title");
		message = getArguments().getString("message");
		// Key order matters: "time1" feeds cycleTime1, which labels radio_cycle1, so the first
		// time passed to newInstance labels the first button.
		cycleTime1 = getArguments().getString("time1");
		cycleTime2 = getArguments().getString("time2");
		cycleTime3 = getArguments().getString("time3");
		cycleTime4 = getArguments().getString("time4");
		cycleTime5 = getArguments().getString("time5");
		cycleTime6 = getArguments().getString("time6");	    
	    
        View layout = LayoutInflater.from(getActivity()).inflate(R.layout.radiogroup_cycletimes, null, false);
        RadioButton radioCycle1 = (RadioButton) layout.findViewById(R.id.radio_cycle1);
        RadioButton radioCycle2 = (RadioButton) layout.findViewById(R.id.radio_cycle2);
        RadioButton radioCycle3 = (RadioButton) layout.findViewById(R.id.radio_cycle3);
        RadioButton radioCycle4 = (RadioButton) layout.findViewById(R.id.radio_cycle4);
        RadioButton radioCycle5 = (RadioButton) layout.findViewById(R.id.radio_cycle5);
        RadioButton radioCycle6 = (RadioButton) layout.findViewById(R.id.radio_cycle6);
        
        // The label is the prefix string followed directly by the time with no separator, so any
        // spacing must come from the string resource.
        radioCycle1.setText(getString(R.string.notifycycle1) + cycleTime1);
        // Each of the six buttons gets its own color resource, cyclecolor1 through cyclecolor6, in
        // button order.
        radioCycle1.setTextColor(getResources().getColor(R.color.cyclecolor1));
        radioCycle2.setText(getString(R.string.notifycycle2) + cycleTime2);
        radioCycle2.setTextColor(getResources().getColor(R.color.cyclecolor2));
        radioCycle3.setText(getString(R.string.notifycycle3) + cycleTime3);
        radioCycle3.setTextColor(getResources().getColor(R.color.cyclecolor3));
        radioCycle4.setText(getString(R.string.notifycycle4) + cycleTime4);
        radioCycle4.setTextColor(getResources().getColor(R.color.cyclecolor4));
        radioCycle5.setText(getString(R.string.notifycycle5) + cycleTime5);
        radioCycle5.setTextColor(getResources().getColor(R.color.cyclecolor5));
        radioCycle6.setText(getString(R.string.notifycycle6) + cycleTime6);
        radioCycle6.setTextColor(getResources().getColor(R.color.cyclecolor6));        
        
	    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
	    
	    // The radio group appears below the message, so both the message text and the choices are
	    // shown.
	    builder.setView(layout);	    
	    builder.setCancelable(false);
	    // Back press and outside touches are blocked, so the dialog ends only through Yes or No.
	    setCancelable(false); // the fragment sets its own flag on the dialog
	    builder.setTitle(title);
	    builder.setMessage(message);
	    builder.setIcon(getResources().getDrawable(R.drawable.ic_alarmicon));
	    
	    // The listener gets the button views themselves rather than the time strings, so it reads
	    // which one is checked when Yes is pressed.
	    builder.setPositiveButton("Yes", new WakeReminderOkListener(this, radioCycle1, radioCycle2, radioCycle3, radioCycle4, radioCycle5, radioCycle6));
	    // No is handled by its own listener, which receives only this fragment.
	    builder.setNegativeButton("No", new WakeReminderDismissListener(this));

	    return builder.create();
	  }
}
