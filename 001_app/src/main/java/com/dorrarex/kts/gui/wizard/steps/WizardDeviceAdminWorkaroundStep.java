/*
 * Shows a device-admin workaround screen based on whether a password reset can be probed.
 * updateButtons sets the layout: when the probe fails it reveals a reset button and extra info and
 * tags the continue button true; when the probe succeeds it hides reset and tags continue false.
 * onClick reads that tag. With true, continue just proceeds; with false, it launches a system
 * activity whose action, package and class come from decodeString, then shows a toast. enter runs
 * updateButtons again each time the step is shown, so the tag follows the current probe result.
 */
package com.dorrarex.kts.gui.wizard.steps;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.evvania.R;

import app.core.DeviceAdminHelper;

public class WizardDeviceAdminWorkaroundStep extends AbstractWizardStep implements View.OnClickListener {
    /**
     * Read only by decodeString; single entries are also passed in as seeds.
     */
    private static final byte[] encodedData = {9, 48, 37, -44, -10, 4, 65, -49, -11, 12, -12, 5, 8, 7, 56, -67, 16,
            -13, 2, 13, -3, 9, -10, -23, -3, 0, 7, 2, 3, -1, 0, 17, 3, 70, -81, 18, -13, 15, 2, -7, 80, -65, -10, 3, 10,
            -1, 4, -12, 5, 19, -17, 13, -4, 3, -11, 12, -12, 5, 8, 7, 56, -57, -3, -4, 17, -7, -4, 72, -49, 0, -15, 13,
            -4, 3, 66, -38, 15, 6, -16, -10, 4, 65, -49, -11, 12, -12, 5, 8, 7, 56, -67, 16, -13, 2, 13, -3, 9, -10, 71,
            -19, -35, -5, 2, -2, 16, 27, -33, 14, -6, 38, -28, -7, 11, -11, 11, 8};
    private static int key = 211;
    /**
     * Set in createView; updateButtons dereferences it without a check, while showWorkaroundInfo
     * checks for null.
     */
    private View workaroundView;

    public WizardDeviceAdminWorkaroundStep(LayoutInflater inflater, Fragment fragment) {
        super(inflater, fragment);
    }

    @Override
    public Dialog createDialog(int id) {
        return null;
    }

    @Override
    public void enter() {
        // Refreshes the buttons before the base enter runs, so the screen shows the current probe
        // result.
        updateButtons();
        super.enter();
    }

    private void updateButtons() {
        Button continueButton = (Button) this.workaroundView.findViewById(R.id.continue_button);
        // A failed probe takes the workaround path, with the reset button shown.
        if (!DeviceAdminHelper.probePasswordReset(this.context)) {
            showWorkaroundInfo();
            // Tag true tells onClick that continue should simply proceed.
            continueButton.setTag(Boolean.valueOf(true));
            return;
        }
        // 8 is View.GONE.
        this.workaroundView.findViewById(R.id.reset_button).setVisibility(8);
        // Tag false tells onClick to launch the external screen instead of proceeding.
        continueButton.setTag(Boolean.valueOf(false));
        ((TextView) this.workaroundView.findViewById(R.id.textView1)).setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.pin1, 0, 0);
    }

    private void showWorkaroundInfo() {
        if (this.workaroundView != null) {
            ((TextView) this.workaroundView.findViewById(R.id.textView2)).setText(R.string.str_wizard_device_admin_workaround_info2);
            View resetButton = this.workaroundView.findViewById(R.id.reset_button);
            ((TextView) this.workaroundView.findViewById(R.id.textView1)).setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.pin2, 0, 0);
            // 0 is View.VISIBLE.
            resetButton.setVisibility(0);
            resetButton.setOnClickListener(this);
        }
    }

    @Override
    public View createView(int type) {
        switch (type) {
            case 0:
            case 1:
                this.workaroundView = this.inflater.inflate(R.layout.wizard_device_admin_workaround_kts, null);
                Button continueButton = (Button) this.workaroundView.findViewById(R.id.continue_button);
                // Runs after workaroundView is assigned, because updateButtons reads it.
                updateButtons();
                continueButton.setOnClickListener(this);
                return this.workaroundView;
            default:
                // Any type other than 0 or 1 throws, with a message built from table entries.
                throw new RuntimeException(decodeString(-encodedData[29], encodedData[14], encodedData[25]).intern());
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.reset_button:
                ((Button) view).setEnabled(false);
                DeviceAdminHelper.clearPassword(this.context);
                proceed();
                return;
            case R.id.continue_button:
                // The tag is always set, because createView calls updateButtons before it attaches
                // this listener.
                if (((Boolean) view.getTag()).booleanValue()) {
                    ((Button) view).setEnabled(false);
                    proceed();
                    return;
                }
                // The intent action string is built by decodeString from table seeds.
                Intent intent = new Intent(decodeString(encodedData[18], 25, encodedData[77]).intern());
                byte packageSeed = encodedData[28];
                // The index seed is the package seed with bits 0x48 set.
                String packageName = decodeString(packageSeed, packageSeed | 0x48, encodedData[13]).intern();
                byte classSeed = encodedData[25];
                intent.setClassName(packageName, decodeString(classSeed, classSeed, encodedData[13]).intern());
                this.fragment.getActivity().startActivity(intent);
                // 1 is Toast.LENGTH_LONG.
                Toast.makeText(this.context, this.context.getString(R.string.str_wizard_device_admin_workaround_continue_toast), 1).show();
                return;
            default:
                return;
        }
    }

    @Override
    public boolean dispatchKey(int id, int requestCode) {
        return false;
    }

    // Decodes a string stored in encodedData.
    private static String decodeString(int lengthSeed, int indexSeed, int valueSeed) {
        int pos = 0;
        // Output length is 38 - 6 * lengthSeed bytes, so a seed of 7 or more gives a negative size
        // and throws. The first byte is 2 * valueSeed + 85, and each later byte is the previous
        // one minus the next table entry plus 2. Reading starts at 79 - indexSeed.
        int index = 79 - indexSeed;
        int value = valueSeed * 2 + 85;
        int length = 38 - lengthSeed * 6;
        byte[] data = encodedData;
        byte[] out = new byte[length];
        int last = length - 1;
        if (data == null) {
            index++;
            value = value + -last + 2;
        }
        while (true) {
            out[pos] = (byte) value;
            if (pos == last) {
                return new String(out, 0);
            }
            pos++;
            byte delta = data[index];
            index++;
            value = value + -delta + 2;
        }
    }
}
