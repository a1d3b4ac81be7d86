/*
 * Switches between hidden and normal privacy mode as soon as it opens. It first shows which
 * direction it is switching in, then asks the controller's hiddenItems to switch to the opposite
 * of the current hidden state. It passes itself as the ModeChangeListener. onModeChanged sends the
 * result through ModeHandler as message 1, carrying 1 for hidden or 0 for normal.
 */
package com.evvania.privacyprotection.gui;

import app.core.CallSmsBlocker;

import android.os.Bundle;
import android.os.Message;
import android.view.Window;
import android.widget.TextView;

import com.evvania.R;
import com.evvania.gui.KMSBaseActivity;
import com.evvania.kmsshared.KMSApplication;

import app.core.AppRoot;
import app.core.ModeChangeListener;
import app.core.PrivacyProtectionControllerImpl;

public class PrivacyProtectionActivity extends KMSBaseActivity implements
		ModeChangeListener {
	public static void callToggleMode(PrivacyProtectionActivity activity) {
		activity.toggleMode();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Requested before setupContentView, because window features can only be requested before
		// content is added.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		setupContentView(R.layout.pp_switchmode, 0);
		TextView modeText = (TextView) findViewById(R.id.TextView01);
		if (CallSmsBlocker.isDataHidden(this))
			modeText.setText(R.string.str_pp_toggle_mode_tonormal);
		else
			modeText.setText(R.string.str_pp_toggle_mode_tohidden);
		// Without an application object the switch is retried once after 1000 ms through
		// ToggleRunnable; otherwise it runs at once.
		if (getApplication() == null)
			handler.postDelayed(new ToggleRunnable(this), 1000);
		else
			toggleMode();
	}

	private void toggleMode() {
		KMSApplication app = (KMSApplication) getApplication();
		// With no application, the activity finishes without switching.
		if (app == null)
			finish();
		else
			((PrivacyProtectionControllerImpl) AppRoot.getPrivacyProtectionController()).hiddenItems.switchMode(!CallSmsBlocker.isDataHidden(this), this, null);
	}

	final private ModeHandler handler = new ModeHandler(this);

	// may be called off the UI thread, so the result is passed through the handler
	@Override
	public final void onModeChanged(boolean toHidden) {
		// 1 means the new mode is hidden and 0 means normal; it is sent as the message object with
		// what set to 1.
		int messageToShow = toHidden ? 1 : 0;
		Message msg = handler.obtainMessage(1,
				Integer.valueOf(messageToShow));
		handler.sendMessage(msg);
	}

	@Override
	public final int getHelpMode() {
		return 0;
	}
}
