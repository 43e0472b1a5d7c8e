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
        // These keys must match the ones looked up in c below, or the dialog gets a null title or
        // message.
        args.putString("title", title);
        args.putString("message", message);
        currentInstance.g(args);

        return currentInstance;
    }

    @Override
    public Dialog c(Bundle savedInstanceState) {
        String title = g().getString("title");
        String message = g().getString("message");

        AlertDialog.Builder builder = new AlertDialog.Builder(h());        
        // Back and outside touches do not dismiss the dialog, so it ends only through Ok or
        // Cancel.
        builder.setCancelable(false);
        builder.setTitle(title);
        builder.setIcon(i().getDrawable(R.drawable.ic_alerticon));
        builder.setMessage(message);
        builder.setPositiveButton("Ok", new RingtoneSettingsListener(this));
        builder.setNegativeButton("Cancel", new RingtoneDismissListener(this));

        return builder.create();

    }
}
