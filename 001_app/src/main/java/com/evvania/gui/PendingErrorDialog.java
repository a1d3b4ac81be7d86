package com.evvania.gui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.evvania.R;

/** The notice of an older list screen (KMSBaseListActivity.showErrorDialog): the lines of a string array. */
public class PendingErrorDialog extends AlertDialog {
	public PendingErrorDialog(Context context, int linesArrayId) {
		super(context);
		setTitle(R.string.app_name);
		setMessage(TextUtils.join("\n", context.getResources().getStringArray(linesArrayId)));
		setButton(DialogInterface.BUTTON_POSITIVE, context.getString(android.R.string.ok), (DialogInterface.OnClickListener) null);
	}
}
