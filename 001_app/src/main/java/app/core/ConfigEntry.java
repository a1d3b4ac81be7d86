package app.core;

import org.json.JSONObject;

/**
 * What a ViewVisibilityTracker reports about its ad in every message: the tracker's own id, the
 * SDK version, the ad format, the ad's active-view settings, and whether it is an MRAID ad.
 */
@ReportScope
public final class ConfigEntry {
	private final String id;
	private final String sourceId;
	private final String label;
	private final JSONObject secondaryId;
	private final boolean enabled;

	public ConfigEntry(String id, AdConfig2 adConfig, String label, JSONObject settings, boolean enabled) {
		this.sourceId = adConfig.title;
		this.secondaryId = settings;
		this.id = id;
		this.label = label;
		this.enabled = enabled;
	}

	public String getId() {
		return id;
	}

	public String getSourceId() {
		return sourceId;
	}

	public JSONObject getSecondaryId() {
		return secondaryId;
	}

	public String getLabel() {
		return label;
	}

	public boolean isEnabled() {
		return enabled;
	}
}
