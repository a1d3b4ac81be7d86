/*
 * Shows the error text passed in the intent's "errorMessage" extra, with a close button and a
 * retry button that restarts activation through ActivationHelper. The retry button appears only
 * when the "canRetry" extra is true. The back key goes through the same click handler as the close
 * button, so both just finish the screen.
 */
package com.evvania.activation.gui;

import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvania.R;
import com.evvania.gui.KMSBaseActivity;

import app.core.ActivationHelper;

public class SubscriptionErrorActivity extends KMSBaseActivity implements
		View.OnClickListener {

	private Button retryButton, closeButton;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setupContentView(R.layout.subscription_error,
				0);

		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		getWindow().setAttributes(lp);

		TextView tr = (TextView) findViewById(R.id.TextView05);
		tr.setText(getIntent().getStringExtra("errorMessage"));

		closeButton = (Button) findViewById(R.id.Button02);
		closeButton.setOnClickListener(this);
		retryButton = (Button) findViewById(R.id.Button01);
		retryButton.setOnClickListener(this);

		// A missing "canRetry" extra counts as false, so retry stays hidden unless the caller asks
		// for it.
		boolean canRetry = getIntent().getBooleanExtra("canRetry", false);
		if (!canRetry) {
			retryButton.setVisibility(View.GONE);
			// The cast needs the close button's parent to be a LinearLayout; with retry gone,
			// centring keeps the lone button in the middle.
			LinearLayout.LayoutParams centered = (LinearLayout.LayoutParams) closeButton
					.getLayoutParams();
			centered.gravity = Gravity.CENTER_HORIZONTAL;
			closeButton.setLayoutParams(centered);
		}
	}

	@Override
	public final int getHelpMode() {
		return 0;
	}

	@Override
	public void onClick(View v) {
		if (v == retryButton) {
			// Starts the activation retry, then closes this screen.
			ActivationHelper.retryActivation();
			finish();
		} else if (v == closeButton) {
			finish();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back acts exactly like the close button and is marked handled, so the base class
			// does not also process it.
			onClick(closeButton);
			handled = true;
		} else {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}

}
