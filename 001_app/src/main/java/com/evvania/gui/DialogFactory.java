package com.evvania.gui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.evvania.R;

/**
 * The dialogs of KMSMain's AP section: type 2 asks to choose the default browser (the choice is
 * checked again on resume), type 1 says no browser is installed.
 */
public final class DialogFactory {
	private DialogFactory() {
	}

	public static Dialog create(final Activity activity, int type, final DialogState state) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity).setTitle(R.string.app_name);
		if (type == 2) {
			builder.setMessage(R.string.str_ap_choose_browser)
					.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							state.setState(2);
							activity.startActivity(Intent.createChooser(ApInfo.browseIntent(), activity.getString(R.string.str_ap_choose_browser)));
						}
					})
					.setNegativeButton(android.R.string.cancel, null);
		} else {
			builder.setMessage(R.string.str_ap_no_browser).setPositiveButton(android.R.string.ok, null);
		}
		return builder.create();
	}
}
