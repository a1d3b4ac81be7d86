package com.evvania.privacyprotection.gui;

/** Retries the privacy switch of PrivacyProtectionActivity once the application is there. */
public class ToggleRunnable implements Runnable {
	private final PrivacyProtectionActivity activity;

	public ToggleRunnable(PrivacyProtectionActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		PrivacyProtectionActivity.callToggleMode(activity);
	}
}
