package com.evvania.gui;

import android.content.Context;
import android.content.SharedPreferences;

/** The older main screen's browser anti-phishing switch (KMSMain's AP section), kept on/off. */
public class ApSettings {
	private final SharedPreferences prefs;
	private boolean enabled;

	public ApSettings(Context context) {
		prefs = context.getSharedPreferences("ap_settings", Context.MODE_PRIVATE);
		enabled = prefs.getBoolean("enabled", false);
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public void save() {
		prefs.edit().putBoolean("enabled", enabled).apply();
	}
}
