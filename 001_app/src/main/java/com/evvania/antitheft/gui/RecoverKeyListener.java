package com.evvania.antitheft.gui;

/** The recovery code field of the lock screen: handled as the code field. */
public class RecoverKeyListener extends CodeKeyListener {
	public RecoverKeyListener(LockScreenActivity activity) {
		super(activity);
	}
}
