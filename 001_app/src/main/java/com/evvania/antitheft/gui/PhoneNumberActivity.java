/*
 * Edits one phone number setting whose key comes from the "phoneNumberSetting" extra, defaulting
 * to 0, in a full-width window. The field is filled from that setting on create. OK writes the
 * text back as typed, with no format check, saves and closes; Cancel closes without saving.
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

public class PhoneNumberActivity extends KMSBaseActivity implements View.OnClickListener
{

	private AntiTheftSettings	mSettings;
	private Button				mOkBtn;
	private Button				mCancelBtn;
	private TextView			mPhoneNumber;

	@Override
	protected final int getRawResourceId()
	{
		return 0;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentLayout(R.layout.phone_number, 0);
		WindowManager.LayoutParams params = getWindow().getAttributes();
		// The window is widened to the full screen width after the layout is set.
		params.width = WindowManager.LayoutParams.FILL_PARENT;
		getWindow().setAttributes(params);

		mSettings = (AntiTheftSettings) ServiceLocator.getInstance().getService(2);

		mOkBtn = (Button) findViewById(R.id.Button01);
		mOkBtn.setOnClickListener(this);
		mCancelBtn = (Button) findViewById(R.id.Button02);
		mCancelBtn.setOnClickListener(this);
		mPhoneNumber = (TextView) findViewById(R.id.phone_number);
		// The setting value is cast to CharSequence for display, so it has to hold text.
		mPhoneNumber.setText((CharSequence) mSettings.get(getIntent().getIntExtra("phoneNumberSetting", 0)));
	}
	@Override
	public void onClick(View v)
	{
		if (v == mOkBtn)
		{
			// The key is read from the intent again, so it names the same setting that filled the
			// field.
			mSettings.set(getIntent().getIntExtra("phoneNumberSetting", 0), mPhoneNumber.getText().toString());
			mSettings.save();
			finish();
		}
		else if (v == mCancelBtn)
		{
			finish();
		}
	}
}
