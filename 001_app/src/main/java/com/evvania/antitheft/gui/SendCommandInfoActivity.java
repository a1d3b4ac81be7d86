/*
 * Explains the remote commands in HTML-formatted text, with a single button. Pressing the button
 * shows dialog 1, a list built from the stealth_commands array resource. Both picking a command
 * and cancelling are handled by CommandSelectListener.
 */
package com.evvania.antitheft.gui;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.evvania.R;
import com.evvania.gui.KMSBaseActivity;

import android.app.AlertDialog;

public class SendCommandInfoActivity extends KMSBaseActivity implements View.OnClickListener
{
	@Override
	public final int getHelpMode()
	{
		return 0;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setupContentView(R.layout.send_command_info, R.id.linearLayoutBkg);

		TextView caption = (TextView) findViewById(R.id.ViewCaption);
		TextView text = (TextView) findViewById(R.id.InfoText);
		Button button = (Button) findViewById(R.id.Button01);

		caption.setText(R.string.str_send_command_info_title);
		// Html.fromHtml turns the tags in the string resource into styled text.
		text.setText(Html.fromHtml(getString(R.string.str_send_command_info_text)));
		button.setOnClickListener(this);
	}

	@Override
	protected Dialog onCreateDialog(int id)
	{
		Dialog dialog = null;
		// A new listener is made on every call, even for ids that go to the base class.
		CommandSelectListener listener = new CommandSelectListener(this);
		switch (id)
		{
			case 1:
			{
				// command selection
				dialog = (new AlertDialog.Builder(this))
						.setTitle(R.string.str_additional_select_command_title)
						.setItems(R.array.stealth_commands, listener)
						.setNegativeButton(R.string.str_additional_select_command_cancel,
								listener).create();

				break;
			}
			default:
			{
				dialog = super.onCreateDialog(id);
				break;
			}
		}
		return dialog;
	}
	@Override
	public void onClick(View v)
	{
		// showDialog builds dialog 1 through onCreateDialog the first time and reuses the same
		// dialog on later presses.
		showDialog(1);

	}
}
