/*
 * Confirmation dialog for arming a wake-up alarm. newInstance puts the title and message into the
 * fragment arguments, and onCreateDialog reads them back into an AlertDialog whose Yes and No go
 * to SleepNowConfirmListener and SleepNowDismissListener.
 */
package com.pelsabex.sleeplab;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

public class SleepNowDialogFragment extends DialogFragment {

	private static String dialogTitle;
	private static String dialogMessage;
	
	public static SleepNowDialogFragment newInstance(String title, String message) {
		SleepNowDialogFragment f = new SleepNowDialogFragment();

		Bundle args = new Bundle();
		args.putString("title", title);
		args.putString("message", message);

		f.setArguments(args);

		return f;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
    	// Read from the arguments, which survive the fragment being recreated, rather than from
    	// constructor fields.
    	dialogTitle = getArguments().getString("title");
    	dialogMessage = getArguments().getString("message");
    	
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // Neither the back key nor a touch outside closes it, so the user must answer Yes or No.
        builder.setCancelable(false);
        setCancelable(false); // the fragment sets its own flag on the dialog
        builder.setTitle(dialogTitle);
        builder.setIcon(getResources().getDrawable(R.drawable.ic_alarmicon));
        builder.setMessage(dialogMessage);
        builder.setPositiveButton("Yes", new SleepNowConfirmListener(this));
        builder.setNegativeButton("No", new SleepNowDismissListener(this));
        
        return builder.create();
    }
	
}
