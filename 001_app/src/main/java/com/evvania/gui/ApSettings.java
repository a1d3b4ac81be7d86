package com.evvania.gui;

import android.content.Context;

import app.core.AppRoot;
import app.core.OptionRegistry;

/**
 * The older main screen's browser anti-phishing switch (KMSMain's AP section): the web filter's own
 * switch, read from the timing options (isActive) and set through the web filter (setNotifyOnDetection),
 * as the web protection settings panel sets it.
 */
public class ApSettings {
	private boolean enabled;

	public ApSettings(Context context) {
		enabled = OptionRegistry.getTimingOptions().isActive();
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public void save() {
		AppRoot.getAntiPhishingSettings().setNotifyOnDetection(enabled);
		// The issues read the switch just saved (web protection off), as the settings panel's does.
		AppRoot.getStateMonitor().refresh();
	}
}
