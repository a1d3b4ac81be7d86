/*
 * Shows a password-recovery info window at full screen width and closes it on either button,
 * reporting OK or cancelled to the activity that started it.
 */
package com.evvania.activation.gui;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import com.evvania.R;
import com.evvania.gui.KMSBaseActivity;

public class PasswordRecoveryInfoActivity extends KMSBaseActivity implements
		View.OnClickListener {
	private Button okButton, cancelButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentLayout(R.layout.pwd_recovery_info,
				0);

		// Stretches the window across the full screen width instead of its default size.
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		getWindow().setAttributes(lp);

		cancelButton = (Button) findViewById(R.id.Button02);
		cancelButton.setOnClickListener(this);
		okButton = (Button) findViewById(R.id.Button01);
		okButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Any other view still reaches finish() with no result set, which Android reports to the
		// caller as RESULT_CANCELED.
		if (v == cancelButton) {
			setResult(RESULT_CANCELED);
		} else if (v == okButton) {
			setResult(RESULT_OK);
		}
		finish();
	}

	@Override
	protected final int getHelpResId() {
		return 0;
	}

}
