package com.evvania.antitheft.gui;

import android.view.KeyEvent;
import android.view.View;

/** Enter in the lock screen's code field works as the keypad's OK (tag 12). */
public class CodeKeyListener implements View.OnKeyListener {
	private final LockScreenActivity activity;

	public CodeKeyListener(LockScreenActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
			View ok = new View(activity);
			ok.setTag("12");
			activity.onClick(ok);
			return true;
		}
		return false;
	}
}
