/*
 * Shows a two-button AlertDialog whose message and button labels come from chained setters called
 * before it is shown. onAttach takes the host context as the listener, and each button's click
 * hands this fragment to that listener, so one host can serve several dialogs.
 */
package com.dorreren.app_flutter.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

/**
 * A message with a positive and a negative button; the host activity, a NoticeDialogListener,
 * hears which one was pressed and tells the dialogs apart by their tag.
 */
public class MyDesignDialog extends DialogFragment {
    private String message;
    private String positiveMessage;
    private String negativeMessage;
    /**
     * Set in onAttach; the button callbacks rely on it, so they only work once the fragment has
     * attached to its host.
     */
    private NoticeDialogListener listener;

    public interface NoticeDialogListener {
        void onDialogPositiveClick(DialogFragment dialog);

        void onDialogNegativeClick(DialogFragment dialog);
    }

    /**
     * Each setter returns this so that calls can chain; the values must be set before
     * onCreateDialog reads them.
     */
    public MyDesignDialog setDialogMessage(String message) {
        this.message = message;
        return this;
    }

    public MyDesignDialog setDialogPositiveMessage(String positiveMessage) {
        this.positiveMessage = positiveMessage;
        return this;
    }

    public MyDesignDialog setDialogNegativeMessage(String negativeMessage) {
        this.negativeMessage = negativeMessage;
        return this;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host context must implement NoticeDialogListener, or this cast throws
        // ClassCastException when the fragment attaches.
        listener = (NoticeDialogListener) context;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setMessage(message)
                .setPositiveButton(positiveMessage, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onDialogPositiveClick(MyDesignDialog.this);
                    }
                })
                .setNegativeButton(negativeMessage, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onDialogNegativeClick(MyDesignDialog.this);
                    }
                })
                .create();
    }
}
