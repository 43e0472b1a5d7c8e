/*
 * Shows a non-cancelable alert with one OK button. Its title and message come from fragment
 * arguments the caller must supply under "title" and "message".
 */
package com.pelsabex.sleeplab;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

public class WakeChooseReminderDialogFragment extends DialogFragment {
	
	private static String title;
	private static String message;
	
	@Override
	  public Dialog onCreateDialog(Bundle savedInstanceState) {

		title = getArguments().getString("title");
		message = getArguments().getString("message");
	    
	    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
	    
	    builder.setCancelable(false);
	    // Because both flags are false, neither a back press nor an outside touch closes it; only
	    // OK does.
	    setCancelable(false); // the fragment sets its own flag on the dialog
	    builder.setTitle(title);
	    builder.setIcon(getResources().getDrawable(R.drawable.ic_alerticon));
	    builder.setMessage(message);

	    // The OK listener decides what happens after the user acknowledges.
	    builder.setNeutralButton("OK", new WakeChooseReminderCancelListener(this));

	    return builder.create();
	  }
}
