package com.evvania.gui;

/** The step after the welcome screen: the code entry once the licence agreement is accepted, else the agreement (dialog 100). */
public final class NextScreenLauncher {
	private NextScreenLauncher() {
	}

	public static void launch(WelcomeActivity activity) {
		if (WelcomeActivity.hasAcceptedAgreement(activity)) {
			WelcomeActivity.openEnterCode(activity);
		} else {
			activity.showDialog(100);
		}
	}
}
