/*
 * Asks a yes/no question in a non-cancelable alert. newInstance puts the title and message into
 * the fragment arguments, and onCreateDialog reads them back. Arguments survive fragment
 * re-creation, so the dialog can be rebuilt with the same text.
 */
package com.pelsabex.sleeplab;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

public class WakeDialogFragment extends DialogFragment {
	
	/**
	 * Static, so all instances share these fields, which hold the values from the most recently
	 * built dialog.
	 */
	private static String title;
	private static String message;
	
	/**	newInstance constructor for creating fragment with arguments */
	public static WakeDialogFragment newInstance(String title, String message) {
		
		final WakeDialogFragment f = new WakeDialogFragment();
	
		// Supply arguments as an argument
		Bundle arguments = new Bundle();
		arguments.putString("title", title);
		arguments.putString("message", message);
		// Creating the fragment through newInstance guarantees the arguments onCreateDialog reads
		// are present.
		f.setArguments(arguments);
		
		return f;
	}
	
	@Override
	  public Dialog onCreateDialog(Bundle savedInstanceState) {

		
		title = getArguments().getString("title");
		message = getArguments().getString("message");
	    
	    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
	    
	    // With cancel blocked, the user has to answer Yes or No.
	    builder.setCancelable(false);
	    setCancelable(false); // the fragment sets its own flag on the dialog
	    builder.setTitle(title);
	    builder.setIcon(getResources().getDrawable(R.drawable.ic_alarmicon));
	    builder.setMessage(message);

	    // Yes and No go to separate listeners, each given this fragment.
	    builder.setPositiveButton("Yes", new WakeDialogOkListener(this));
	    builder.setNegativeButton("No", new WakeDialogDismissListener(this));

	    return builder.create();
	  }
}
