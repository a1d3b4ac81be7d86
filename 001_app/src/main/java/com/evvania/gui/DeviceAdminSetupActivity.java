/*
 * A single setup step that asks the user to activate device administration for this app. Once it
 * is active, the screen replaces itself with KMSEnterCodeActivity.
 */
package com.evvania.gui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.evvania.R;

import app.core.DeviceAdminHelper;

public class DeviceAdminSetupActivity extends KMSBaseActivity implements View.OnClickListener
{
	private Button continueButton;

	@Override public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setupContentView(R.layout.device_admin_setup, R.id.topLayout);

		continueButton = (Button) findViewById(R.id.continueBtn);

		TextView hintTextView = (TextView) findViewById(R.id.textView2);
		String hintText = String.format(getString(R.string.str_device_admin_setup_subtitle), "<b>" + continueButton.getText() + "</b>");
		hintTextView.setText(Html.fromHtml(hintText));

		continueButton.setOnClickListener(this);
	}

	@Override public void onClick(View v)
	{
		// Disabled so repeated taps can't issue several requests; onActivityResult turns it back
		// on if activation did not happen. When admin is already active, onActivityResult is
		// called directly with request code 0, so both paths share one check.
		continueButton.setEnabled(false);
		if (DeviceAdminHelper.isDeviceAdminActive(this))
		{	// already active: continue as if returning from the activation screen
			onActivityResult(0, 0, null);
		}
		else
		{
			DeviceAdminHelper.requestDeviceAdmin(this, 0);
		}
	}

	@Override public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		switch (requestCode)
		{
			case 0:
				// Decides from the actual admin state rather than from resultCode.
				if (DeviceAdminHelper.isDeviceAdminActive(this))
				{
					startActivity(new Intent(this, KMSEnterCodeActivity.class));
					finish();
				}
				else
				{
					continueButton.setEnabled(true);
				}
				break;
		}
	}

	@Override protected final int getMenuResId()
	{
		return 0;
	}

	protected final boolean hasActionBar()
	{
		return false;
	}

	@Override
	public int getHelpMode() {
		return 0;
	}
}
