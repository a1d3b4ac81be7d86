/*
 * Shows the no-connection screen, whose only button calls proceed() to retry. The constructor
 * copies the parent WizardStepFragment's current index into connectionErrorType, and a value of 1
 * makes createView replace the title and info texts with the SSL error texts.
 */
package com.dorrarex.kts.gui.wizard.steps;

import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.evvania.R;

import app.core.WizardStepFragment;

public class WizardNoConnectionStep extends AbstractWizardStep implements View.OnClickListener {
    // Encoded string data read by decodeString
    private static final byte[] STRING_DATA = {89, 103, 117, -3, -23, -3, 0, 7, 2, 3, -1, 0, 17, 3, 70, -81, 18,
            -13, 15, 2, -7, 80, -65, -10, 3, 10, -1, 4, -12, 5, 19, -17, 13, -4, 3};
    private static int stringDataMarker = 89;
    /**
     * Stays 0 unless the parent fragment is a WizardStepFragment.
     */
    private int connectionErrorType = 0;

    public WizardNoConnectionStep(LayoutInflater inflater, Fragment parentFragment) {
        super(inflater, parentFragment);

        if (parentFragment instanceof WizardStepFragment) {
            int currentErrorType = ((WizardStepFragment) parentFragment).getCurrentIndex();
            connectionErrorType = currentErrorType;
        }
    }

    @Override
    public View createView(int viewId) {
        switch (viewId) {
        case 0:
        case 1:
            View view = inflater.inflate(R.layout.wizard_no_connection_screen_kts, null);
            showSslError(view);
            view.findViewById(R.id.try_again_button).setOnClickListener(this);
            return view;

        default:
            // Only view ids 0 and 1 are supported; any other id throws.
            throw new RuntimeException(decodeString(STRING_DATA[6], STRING_DATA[6], STRING_DATA[6]).intern());
        }
    }

    @Override
    public boolean dispatchKey(int viewId, int fromNext) {
        // Returning false leaves key events unhandled.
        return false;
    }

    @Override
    public Dialog createDialog(int dialogId) {
        return null;
    }

    @Override
    public void onClick(View view) {
        // Try again is clicked
        proceed();
    }

    private void showSslError(View view) {
        // Any value other than 1 keeps the layout's default texts.
        if (connectionErrorType == 1) {
            ((TextView) view.findViewById(R.id.TextTitle))
                    .setText(R.string.str_wizard_ssl_error_title);
            ((TextView) view.findViewById(R.id.TextInfo))
                    .setText(R.string.str_wizard_ssl_error_text);
        }
    }

    // Decodes a string stored in STRING_DATA
    private static String decodeString(int start, int lengthSeed, int valueSeed) {
        // Length is 3*lengthSeed+32, so 0 gives 32 bytes. The first byte is 3*valueSeed+85, and
        // each next byte adds 2 minus data[3*start+4], then the following entries in order.
        int length = lengthSeed * 3 + 32;
        int position = start * 3 + 4;
        int value = valueSeed * 3 + 85;
        int index = -1;
        byte[] data = STRING_DATA;
        byte[] out = new byte[length];
        int last = length - 1;
        if (data == null) {
            value = position + -value + 2;
            position++;
        }
        while (true) {
            index++;
            out[index] = (byte) value;
            if (index == last) {
                return new String(out, 0);
            }
            value = value + -data[position] + 2;
            position++;
        }
    }
}
