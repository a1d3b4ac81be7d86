package app.core;

import android.text.TextUtils;

/**
 * Builds the EventLogger that reports the ads' timings, when the settings in DeviceInfo3 enable it.
 */
@ReportScope
public class ResultFactory2 {

	/**
	 * Null when reporting is off; an IllegalArgumentException when the settings, their context or
	 * their version are missing.
	 */
	public EventLogger buildEventLogger(DeviceInfo3 settings) {
		if (settings == null) {
			throw new IllegalArgumentException();
		}
		if (!settings.isEnabled()) {
			return null;
		}
		if (settings.getContext() == null) {
			throw new IllegalArgumentException();
		}
		if (TextUtils.isEmpty(settings.getVersion())) {
			throw new IllegalArgumentException();
		}
		return new EventLogger(settings.getContext(), settings.getVersion(), settings.getBaseUrl(), settings.getHeaders());
	}
}
