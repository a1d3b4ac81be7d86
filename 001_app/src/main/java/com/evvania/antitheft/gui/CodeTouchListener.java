package com.evvania.antitheft.gui;

import android.view.MotionEvent;
import android.view.View;

/** The code field of the lock screen takes no touch input: the keypad writes it. */
public class CodeTouchListener implements View.OnTouchListener {
	public CodeTouchListener(LockScreenActivity activity) {
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		v.requestFocus();
		return true;
	}
}
