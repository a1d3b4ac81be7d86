package com.evvania.antitheft.gui;

import android.content.DialogInterface;
import android.content.Intent;

import com.evvania.additional.gui.SendCommandSettingsActivity;

/** The command list of SendCommandInfoActivity (stealth_commands): opens the sending screen for the chosen command. */
public class CommandSelectListener implements DialogInterface.OnClickListener {
	/**
	 * The send screen's command for each row of stealth_commands, which names the anti-theft panel's
	 * commands (locate, photo, wipe, alarm): find (2) and wipe (1); the send screen has no photo or
	 * alarm command (-1).
	 */
	private static final int[] COMMANDS = {2, -1, 1, -1};

	private final SendCommandInfoActivity activity;

	public CommandSelectListener(SendCommandInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (which >= 0 && COMMANDS[which] >= 0) {
			activity.startActivity(new Intent(activity, SendCommandSettingsActivity.class).putExtra("command", COMMANDS[which]));
		}
		dialog.dismiss();
	}
}
