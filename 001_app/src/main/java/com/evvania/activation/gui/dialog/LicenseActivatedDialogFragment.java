/*
 * Builds an alert dialog from four values in its arguments and, when the dialog is dismissed,
 * sends an app-local broadcast with a fixed action. Screens wait for it by registering an
 * OnDoneReceiver subclass with LocalBroadcastManager under getDoneIntentFilter. The receiver turns
 * each such broadcast into onDone. onCreateDialog reads the arguments that newInstance stores.
 */
package com.evvania.activation.gui.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

/**
 * "Licence activated": a picture, a title, a message and one button. Closing it tells the screens
 * that wait for it (their OnDoneReceiver, registered with the local broadcasts for
 * getDoneIntentFilter) that the user has seen it.
 */
public class LicenseActivatedDialogFragment extends DialogFragment {
    public static final String TAG = "LicenseActivatedDialogFragment";
    /**
     * The sender in onDismiss and the filter from getDoneIntentFilter share this action. Changing
     * one without the other leaves waiting screens unaware that the dialog closed.
     */
    private static final String ACTION_DONE = "com.evvania.activation.LICENSE_ACTIVATED_DONE";
    private static final String ARG_ICON = "icon";
    private static final String ARG_TITLE = "title";
    private static final String ARG_MESSAGE = "message";
    private static final String ARG_BUTTON = "button";

    /** Told when the dialog has been closed. */
    public abstract static class OnDoneReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The intent's contents are ignored: any broadcast delivered under the filter counts
            // as done.
            onDone();
        }

        protected abstract void onDone();
    }

    /**
     * iconRes and buttonRes are resource ids, while title and message are given as text.
     */
    public static LicenseActivatedDialogFragment newInstance(int iconRes, String title, String message, int buttonRes) {
        LicenseActivatedDialogFragment fragment = new LicenseActivatedDialogFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_ICON, iconRes);
        args.putString(ARG_TITLE, title);
        args.putString(ARG_MESSAGE, message);
        args.putInt(ARG_BUTTON, buttonRes);
        fragment.setArguments(args);
        return fragment;
    }

    public static IntentFilter getDoneIntentFilter() {
        return new IntentFilter(ACTION_DONE);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();
        // The button has no listener of its own, so a tap just closes the dialog. That close still
        // passes through onDismiss, so the broadcast is sent whether the button, back or an
        // outside touch closed it.
        return new AlertDialog.Builder(getActivity())
                .setIcon(args.getInt(ARG_ICON))
                .setTitle(args.getString(ARG_TITLE))
                .setMessage(args.getString(ARG_MESSAGE))
                .setPositiveButton(args.getInt(ARG_BUTTON), null)
                .create();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // When the fragment is no longer attached to an activity, no broadcast is sent, and
        // waiting screens are not told.
        if (getActivity() != null) {
            LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(new Intent(ACTION_DONE));
        }
    }
}
