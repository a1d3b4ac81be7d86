/*
 * Lets the user send one of five remote commands by SMS to another phone. The intent's "command"
 * extra picks the title, and the user enters a phone number and a code. The static isInputValid
 * and dispatchCommand give the click listeners, which receive this activity, a way to run the
 * private validation and sending steps. Validation reports an empty field through a managed error
 * dialog. Sending turns the code into a truncated hash and prefixes it with the command's keyword.
 */
package com.evvania.additional.gui;

import android.app.Dialog;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import android.util.Base64;
import com.evvania.R;
import com.evvania.gui.KMSBaseActivity;

import android.app.AlertDialog;
import com.evvania.kmsshared.Utils;

public class SendCommandSettingsActivity extends KMSBaseActivity {

	/**
	 * Command number from the intent: 0 block, 1 wipe, 2 find, 3 hide, 4 reset; sendCommand maps
	 * the same numbers to SMS keywords, so both switches must change together.
	 */
	private int command;

	public static boolean isInputValid(SendCommandSettingsActivity host) {
		return host.validateInput();
	}

	public static void dispatchCommand(SendCommandSettingsActivity host) {
		host.sendCommand();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setupContentView(R.layout.stealth_sms_params, 0);
		WindowManager.LayoutParams attr = getWindow().getAttributes();
		attr.width = WindowManager.LayoutParams.MATCH_PARENT;
		getWindow().setAttributes(attr);
		// A missing extra gives -1, which falls to the default branch and finishes the activity.
		command = getIntent().getIntExtra("command", -1);
		int id = 0;
		switch (command) {
		case 0:

			id = R.string.str_send_command_block_title;
			break;

		case 1:
			id = R.string.str_send_command_wipe_title;
			break;
		case 2:
			id = R.string.str_send_command_find_title;
			break;
		case 3:
			id = R.string.str_send_command_hide_title;
			break;

		case 4:
			id = R.string.str_send_command_reset_title;
			break;

		default:
			finish();
		}
		((TextView) findViewById(R.id.title1)).setText(id);

		findViewById(R.id.SendCmdBtnSend).setOnClickListener(
				new SendCommandClickListener(this));

		findViewById(R.id.SendCmdBtnCancel).setOnClickListener(
				new CancelClickListener(this));
	}

	private boolean validateInput() {
		String phone = ((EditText) findViewById(R.id.SendCmdPhone)).getText()
				.toString();
		String passw = ((EditText) findViewById(R.id.SendCmdCode)).getText()
				.toString();
		// The phone is checked first, so with both fields empty only the empty-phone dialog (id 1)
		// appears.
		if (phone == null || phone.length() == 0) {
			showDialog(1);
			return false;
		}
		if (passw == null || passw.length() == 0) {
			showDialog(2);
			return false;
		}
		return true;
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dlg = null;
		switch (id) {
		case 1:
			dlg = new AlertDialog.Builder(this)
					.setTitle(R.string.str_send_command_error_title)
					.setMessage(R.string.str_send_command_error_empty_phone)
					.setPositiveButton(R.string.str_send_command_error_ok, null).create();
			break;
		case 2:
			dlg = new AlertDialog.Builder(this)
					.setTitle(R.string.str_send_command_error_title)
					.setMessage(R.string.str_send_command_error_empty_code)
					.setPositiveButton(R.string.str_send_command_error_ok, null).create();
			break;
		default:
			dlg = super.onCreateDialog(id);
		}
		return dlg;
	}

	// Sends the command as an SMS: command prefix followed by the hashed code
	private void sendCommand() {
		String phone = ((EditText) findViewById(R.id.SendCmdPhone)).getText()
				.toString();
		String passw = ((EditText) findViewById(R.id.SendCmdCode)).getText()
				.toString();
		// The same hex form of the code hash that the SMS command parser checks.
		String pass = Utils.formatBytes(Base64.decode(Utils.getPasswordHash(passw), 0));
		// Only the first 32 hex characters are sent; e.g. a 40-character string is cut to 32,
		// while a shorter one is sent whole.
		if (pass.length() > 32) {
			pass = pass.substring(0, 32);
		}

		StringBuffer buff = new StringBuffer();
		// Wipe uses the keyword "clean:", which differs from its title; e.g. command 2 with hash
		// text h gives "find:" followed by h.
		switch (command) {
		case 0:
			buff.append("block:");
			break;
		case 1:
			buff.append("clean:");
			break;
		case 2:
			buff.append("find:");
			break;
		case 3:
			buff.append("hide:");
			break;

		case 4:
			buff.append("fullreset:");
			break;

		// An unknown command sends nothing.
		default:
			return;

		}
		Utils.sendSms(phone, buff.append(pass).toString(), true);
	}

	@Override
	public final int getHelpMode() {
		return R.raw.sendcommand;
	}

}
