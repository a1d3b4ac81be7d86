package com.evvania.gui;

import android.content.Intent;
import android.view.View;

/** The help mark of the older list screens: opens the screen's help topic. */
public class HelpClickListener implements View.OnClickListener {
	private final KMSBaseListActivity activity;

	public HelpClickListener(KMSBaseListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Intent i = new Intent(activity, KMSHelpActivity.class);
		i.putExtra("com.evvania.gui.helpid", activity.getHelpTopic());
		activity.startActivity(i);
	}
}
