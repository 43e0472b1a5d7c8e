/*
 * Builds the yes/no confirmation dialog for one cycle's alarm, with its title and message passed
 * through the arguments bundle by newInstance. onCreateDialog reads them back from the arguments,
 * which the framework keeps when it re-creates the fragment, and wires Yes and No to listener
 * objects given this fragment.
 */
package com.pelsabex.sleeplab;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

public class SleepBedDialogFragment extends DialogFragment
{
	/**
	 * Static, so these are shared by every instance; each onCreateDialog overwrites them with its
	 * own arguments.
	 */
	private static String dialogTitle;
	private static String dialogMessage;
	
	public static SleepBedDialogFragment newInstance(String title, String message)
	{
		SleepBedDialogFragment fragment = new SleepBedDialogFragment();
		Bundle args = new Bundle();
		args.putString("title", title);
		args.putString("message", message);
		
		fragment.setArguments(args);
		
		return fragment;
	}
	
	public SleepBedDialogFragment()
	{
		super();
	}
	
	@Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
		dialogTitle = getArguments().getString("title");
		dialogMessage = getArguments().getString("message");
		
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
        // Back presses and outside touches do not close the dialog, so the user must answer Yes or
        // No.
        alertDialogBuilder.setCancelable(false);
        setCancelable(false); // the fragment sets its own flag on the dialog
        alertDialogBuilder.setTitle(dialogTitle);
        alertDialogBuilder.setIcon(getResources().getDrawable(R.drawable.ic_alarmicon));
        alertDialogBuilder.setMessage(dialogMessage);
        alertDialogBuilder.setPositiveButton("Yes",new SleepBedOkListener(this));
        alertDialogBuilder.setNegativeButton("No",new SleepBedDismissListener(this));
        
        return alertDialogBuilder.create();
    }
}
