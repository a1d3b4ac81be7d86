package com.evvania.gui;

import android.view.KeyEvent;
import android.view.View;

/** The folder rows' keys: the centre or enter key opens the row's folder, as a click does. */
final class FolderKeyListener implements View.OnKeyListener {
	private final SelectFolderActivity activity;

	FolderKeyListener(SelectFolderActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_UP
				&& (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER)
				&& v.getTag() instanceof Integer) {
			SelectFolderActivity.getAdapter(activity).open(((Integer) v.getTag()).intValue());
			return true;
		}
		return false;
	}
}
