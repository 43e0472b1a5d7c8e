package com.pelsabex.sleeplab;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

public class RingtoneDialogFragment extends DialogFragment {

    /**
     * Create a new instance of DialogFragment, providing the title
     * and message as arguments.
     */
    public static RingtoneDialogFragment newInstance(String title, String message) {
        RingtoneDialogFragment currentInstance = new RingtoneDialogFragment();

        Bundle args = new Bundle();
        // These keys must match the ones looked up in onCreateDialog below, or the dialog gets a null title or
        // message.
        args.putString("title", title);
        args.putString("message", message);
        currentInstance.setArguments(args);

        return currentInstance;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        String title = getArguments().getString("title");
        String message = getArguments().getString("message");

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());        
        // Back and outside touches do not dismiss the dialog, so it ends only through Ok or
        // Cancel.
        builder.setCancelable(false);
        setCancelable(false); // the fragment sets its own flag on the dialog
        builder.setTitle(title);
        builder.setIcon(getResources().getDrawable(R.drawable.ic_alerticon));
        builder.setMessage(message);
        builder.setPositiveButton("Ok", new RingtoneSettingsListener(this));
        builder.setNegativeButton("Cancel", new RingtoneDismissListener(this));

        return builder.create();

    }
}
