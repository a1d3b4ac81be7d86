package com.evvania.additional.gui;

import android.app.Activity;
import android.view.View;

/** The cancel button of SendCommandSettingsActivity: closes it without sending. */
public class CancelClickListener implements View.OnClickListener {
	private final Activity activity;

	public CancelClickListener(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
