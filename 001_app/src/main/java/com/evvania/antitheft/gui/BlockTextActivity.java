/*
 * Edits the text kept in anti-theft setting 2 in a full-width window. The field is filled from the
 * setting on create. OK writes the edited text back, saves the settings and closes, while Cancel
 * closes without writing. LockScreenActivity reads the same setting 2 for the message it shows.
 */
package com.evvania.antitheft.gui;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.evvania.R;
import com.evvania.gui.KMSBaseActivity;

import com.evvania.kmsshared.settings.AntiTheftSettings;
import com.evvania.kmsshared.settings.ServiceLocator;

public class BlockTextActivity extends KMSBaseActivity implements View.OnClickListener
{

	private AntiTheftSettings	mSettings;
	private Button				mOkBtn;
	private Button				mCancelBtn;
	private TextView			mBlockText;

	@Override
	protected final int getRawResourceId()
	{
		return 0;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentLayout(R.layout.block_text, 0);

		WindowManager.LayoutParams params = getWindow().getAttributes();
		// The window is widened to the full screen width after the layout is set.
		params.width = WindowManager.LayoutParams.FILL_PARENT;
		getWindow().setAttributes(params);

		// Service 2 from the locator is cast to the anti-theft settings that both buttons use.
		mSettings = (AntiTheftSettings) ServiceLocator.getInstance().getService(2);

		mOkBtn = (Button) findViewById(R.id.Button01);
		mOkBtn.setOnClickListener(this);
		mCancelBtn = (Button) findViewById(R.id.Button02);
		mCancelBtn.setOnClickListener(this);
		mBlockText = (TextView) findViewById(R.id.block_text);
		mBlockText.setText((CharSequence) mSettings.get(2));
	}
	@Override
	public void onClick(View v)
	{
		if (v == mOkBtn)
		{
			// Stored as a plain String, and save persists it before the screen closes.
			mSettings.set(2, mBlockText.getText().toString());
			mSettings.save();
			finish();
		}
		else if (v == mCancelBtn)
		{
			finish();
		}
	}
}
