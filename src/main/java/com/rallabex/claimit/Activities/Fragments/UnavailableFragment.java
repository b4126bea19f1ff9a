/*
 * Builds a one-button alert saying no truck is available. The OK press goes to whatever listener
 * holds when the dialog is created.
 */
package com.rallabex.claimit.Activities.Fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

/**
 * Says that no truck is out now; its one button calls listener.
 */
public class UnavailableFragment extends DialogFragment {

    /**
     * Set this before the dialog is created. With a null listener, OK simply dismisses the dialog.
     */
    public DialogInterface.OnClickListener listener;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setTitle("Truck Unavailable")
                .setMessage("No truck is available right now. Please check back later!")
                .setPositiveButton("OK", listener)
                .create();
    }
}
