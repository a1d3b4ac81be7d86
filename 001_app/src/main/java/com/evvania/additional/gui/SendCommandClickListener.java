package com.evvania.additional.gui;

import android.view.View;

/** The send button of SendCommandSettingsActivity: with a phone and a code, sends the command SMS and closes. */
public class SendCommandClickListener implements View.OnClickListener {
	private final SendCommandSettingsActivity activity;

	public SendCommandClickListener(SendCommandSettingsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (SendCommandSettingsActivity.isInputValid(activity)) {
			SendCommandSettingsActivity.dispatchCommand(activity);
			activity.finish();
		}
	}
}
