package com.evvania.privacyprotection.gui;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.evvania.R;

/**
 * Ends PrivacyProtectionActivity on the UI thread when the switch is done (message 1: 1 hidden,
 * 0 shown): says which and closes with RESULT_OK.
 */
public class ModeHandler extends Handler {
	private final PrivacyProtectionActivity activity;

	public ModeHandler(PrivacyProtectionActivity activity) {
		super(Looper.getMainLooper());
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 1) {
			boolean hidden = ((Integer) msg.obj).intValue() == 1;
			Toast.makeText(activity, hidden ? R.string.str_main_menu_pp_data_hidden : R.string.str_main_menu_pp_data_shown, Toast.LENGTH_LONG).show();
			activity.setResult(android.app.Activity.RESULT_OK);
			activity.finish();
		}
	}
}
