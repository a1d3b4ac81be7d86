package com.evvania.antitheft.gui;

import android.content.DialogInterface;
import android.content.Intent;

import com.evvania.additional.gui.SendCommandSettingsActivity;

/** The command list of SendCommandInfoActivity (stealth_commands): opens the sending screen for the chosen command. */
public class CommandSelectListener implements DialogInterface.OnClickListener {
	private final SendCommandInfoActivity activity;

	public CommandSelectListener(SendCommandInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (which >= 0) {
			activity.startActivity(new Intent(activity, SendCommandSettingsActivity.class).putExtra("command", which));
		}
		dialog.dismiss();
	}
}
