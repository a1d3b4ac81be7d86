package com.evvania.gui;

import android.view.View;

/** The only button of the manage-space screen: leaves it, the program's data stay. */
public class ManageSpaceButtonListener implements View.OnClickListener {
	private final KMSManageSpaceActivity activity;

	public ManageSpaceButtonListener(KMSManageSpaceActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
