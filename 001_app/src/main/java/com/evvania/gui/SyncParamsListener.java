package com.evvania.gui;

import android.view.View;

/** The OK button of KMSEnterSyncParamsActivity: checks and stores the parameters. */
public class SyncParamsListener implements View.OnClickListener {
	private final KMSEnterSyncParamsActivity activity;

	public SyncParamsListener(KMSEnterSyncParamsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		KMSEnterSyncParamsActivity.submitFromButton(activity);
	}
}
