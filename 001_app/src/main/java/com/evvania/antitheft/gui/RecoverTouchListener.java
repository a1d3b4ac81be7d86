package com.evvania.antitheft.gui;

/** The recovery code field of the lock screen: handled as the code field. */
public class RecoverTouchListener extends CodeTouchListener {
	public RecoverTouchListener(LockScreenActivity activity) {
		super(activity);
	}
}
