/*
 * Shows the About window sized to the screen's shorter side and fills in the installed app
 * version. It offers a dialog whose text is read from the external_code.html asset. The OK button
 * finishes the activity; the external-code button gets a separate listener that is given this
 * activity.
 */
package com.evvania.additional.gui;

import android.app.Dialog;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.Html;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.evvania.R;
import com.evvania.gui.KMSBaseActivity;

import com.evvania.kmsshared.AntiTheftUtils;
import android.app.AlertDialog;

public class AboutActivity extends KMSBaseActivity implements
		android.view.View.OnClickListener {
	private static final int ABOUT_DIALOG_EXTERNAL_CODE = 0;

	private Button okButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentLayout(R.layout.about, 0);

		WindowManager.LayoutParams lp = getWindow().getAttributes();

		Display display = getWindowManager().getDefaultDisplay();
		int width = display.getWidth();
		int height = display.getHeight();

		// Using the shorter side keeps the same width in either orientation, e.g. a 480x800
		// display gives 470 pixels.
		lp.width = Math.min(width, height) - 10;
		getWindow().setAttributes(lp);

		okButton = ((Button) findViewById(R.id.Button01));
		okButton.setOnClickListener(this);
		findViewById(R.id.ShowExternalCodeButton).setOnClickListener(
				new ExternalCodeClickListener(this));

		TextView version = (TextView) this.findViewById(R.id.version);

		PackageInfo pi = null;
		try {
			// The version is looked up by a fixed package name; if that package is not found, the
			// stack trace is printed and the version text keeps its layout default.
			pi = getPackageManager().getPackageInfo("com.evvania", 0);
			version.setText(String.format(
					getString(R.string.str_app_version), pi.versionName));
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		if (v == okButton) {
			finish();
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case ABOUT_DIALOG_EXTERNAL_CODE:
			dialog = new AlertDialog.Builder(this)
					.setTitle(R.string.str_external_code_title)
					.setMessage(Html.fromHtml(AntiTheftUtils.readAsset("external_code.html",
							this)))
					.setPositiveButton(R.string.str_external_code_button,
							new ExternalCodeDialogListener(this)).create();
			break;
		}
		return dialog;
	}

	@Override
	protected final int getHelpResId() {
		return 0;
	}

}
