/*
 * Base panel for license settings that takes a snapshot of the stored license details when built
 * and passes it on when refresh2 opens the license info screen. Dialogs come from
 * ActivationDialogs using the host activity. showMessage starts the renewal validation form and
 * waits for its result. Most listener callbacks do nothing here.
 */
package com.dorrarex.kts.gui.settings.panels;

import app.core.LicenseDetails;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;

import com.evvania.R;
import com.evvania.activation.gui.RenewalValidationFormActivity;

import app.core.ActivationDialogs;
import app.core.HostActivity;
import app.core.LicenseListener2;
import app.core.SettingsDetailBase;
import app.core.Sessions;

public abstract class LicenseActivationPanel extends SettingsDetailBase
    implements LicenseListener2
{

    public LicenseActivationPanel(LayoutInflater pInflater, Fragment fr)
    {
        super(pInflater,fr);
        LicenseDetails status=app.getLicenseController().getLicenseStorage().getLicenseDetails();
        // enabled holds whether the license is expired and licenseType holds its level; both are
        // read once here, so later license changes do not reach these fields.
        enabled = status.isExpired();
        licenseType=status.getLevel();
    	
    }

    @Override
    public String formatText(int i, String s)
    {
        // Returns null for every row.
        return null;
    }

    @Override
    public Dialog createDialog(int id)
    {
        return ActivationDialogs.createDialogForCode(getStatusInfo(),id);
    }

    @Override
    public void onComplete()
    {
    }

    @Override
    public void onDismiss()
    {
    }

    @Override
    public void refresh2()
    {
    	// Passes -1 together with the expiry flag and level captured in the constructor.
    	Sessions.startLicenseInfoActivity(fragment.getActivity(), -1, enabled, licenseType);
    }

    @Override
    public void refreshItem(int code)
    {
    }

    @Override
    public int getPageId()
    {
        return R.raw.kis_71893;
    }

    @Override
    public String getTitle() {
        return context.getString(R.string.str_license_settings_title);
    }

    @Override
    public void showMessage(String s)
    {
        // The result comes back with request code 6.
        Intent intent = RenewalValidationFormActivity.createIntent(context, s);
        fragment.getActivity().startActivityForResult(intent, 6);
    }

    @Override
    public void onLicenseResult(int resultCode) {
    }

    @Override
    public HostActivity getStatusInfo()
    {
        // The cast throws ClassCastException if the fragment's activity does not implement
        // HostActivity.
        return (HostActivity) fragment.getActivity();
    }

    @Override
    public void onSecretCodeStateChanged(boolean secretShown) {
        super.onSecretCodeStateChanged(secretShown);

        // onLoadFinished runs only once view has been set, so a state change before that does not
        // trigger a reload.
        if(view!=null)
        	onLoadFinished();
    }
    protected View view;
    protected boolean enabled;
    protected int licenseType;
    private static final byte decodeKey[] = {
			86, -102, -52, 91, 10, -12, 6, -21, 19, -14, 
			59, -59, -12, -6, 2, 60, -56, -15, -2, -9, 
			12, -12, -9
		};
    private static int seed=0x7f;

    // Rebuilds an obfuscated string from decodeKey.
    private static String decodeString(int ix, int offset, int count) {
		int value = 114 - ix * 3;
		int pos = 0;
		int key = 4 - offset * 2;
		byte[] cipherKey = decodeKey;
		// The output has count * 2 + 20 bytes. After the first byte, each one is the previous byte
		// minus the next decodeKey byte minus 3, reading decodeKey from index 4 - offset * 2.
		int size = count * 2 + 20;
		byte[] result = new byte[size];
		if (cipherKey == null) {
			key++;
			value = size + -value - 3;
		}
		while (true) {
			int current = pos;
			pos++;
			result[current] = (byte) value;
			if (pos == size) {
				// This String constructor sets each char's high byte to 0, so each byte becomes
				// one char in 0..255.
				return new String(result, 0);
			}
			byte b = cipherKey[key];
			key++;
			value = value + -b - 3;
		}
	}

}
