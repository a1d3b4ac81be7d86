package com.evvania.gui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.evvania.R;

import app.core.DeviceAdminHelper;
import com.evvania.kmsshared.settings.ServiceLocator;
import com.evvania.kmsshared.settings.AppSettings;

// Device Administrator activation workaround 
public class DeviceAdminWorkaroundSetupActivity extends KMSBaseActivity implements View.OnClickListener
{
	@Override public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		setupContentView(R.layout.device_admin_workaround, R.id.topLayout);
		
		Button continueButton = (Button) findViewById(R.id.continue_button);
		
		refreshButtons();
		
		continueButton.setOnClickListener(this);
	}
	
	@Override public void onResume()
	{
		refreshButtons();
		super.onResume();
	}
	
	/**
	 * The continue button's tag records which path onClick takes: true finishes setup, false opens
	 * the screen-lock chooser. It is recomputed in onResume so the state is current after
	 * returning from system settings.
	 */
	private void refreshButtons()
	{
		Button continueButton = (Button) findViewById(R.id.continue_button);
		
		if (!DeviceAdminHelper.probePasswordReset(this))
		{
			showResetButton();
			continueButton.setTag(new Boolean(true));
		}
		else
		{
			findViewById(R.id.reset_button).setVisibility(View.GONE);
			continueButton.setTag(new Boolean(false));
		}
	}
	
	private void showResetButton()
	{
		TextView helpText = (TextView) findViewById(R.id.textView2);
		helpText.setText(R.string.str_wizard_device_admin_workaround_info2);
		View resetButton = findViewById(R.id.reset_button);
		resetButton.setVisibility(View.VISIBLE);
		resetButton.setOnClickListener(this);
		
	}

	@Override protected final int getMenuResId()
	{
		return 0;
	}

	protected final boolean hasActionBar()
	{
		return false;
	}

	@Override public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.continue_button:
			{
				if (((Boolean) v.getTag()))
				{
					v.setEnabled(false);
					finishSetup();
				}
				else
				{
					Intent i = new Intent(Intent.ACTION_VIEW);
					i.setClassName("com.android.settings", "com.android.settings.ChooseLockGeneric");
					startActivity(i);					
				}
				break;
			}
			case R.id.reset_button:
			{
				v.setEnabled(false);
				DeviceAdminHelper.removeDeviceAdmin(this);
				finishSetup();
				break;
			}		
		}
	}
	
	private void finishSetup()
	{
		AppSettings appSettings = (AppSettings)ServiceLocator.getInstance().get(6);
		// Uses the same AppSettings.class lock as KMSCommonContactsActivity, so setting the flag
		// and saving are not interleaved with other holders of that lock.
		synchronized (AppSettings.class)
		{
			appSettings.setupCompleted = true;
			appSettings.save();
		}
		
		Intent i = new Intent(this, KMSEnterCodeActivity.class);
		// The activity finishes before the enter-code screen is started, so it is not left behind
		// it.
		finish();
		startActivity(i);
	}

	@Override
	public int getHelpMode() {
		return 0;
	}
}
