/*
 * Gathers, once at construction, the settings of the ads' timing reports: the on/off flag and base
 * address read from FeatureFlags, and a fixed map of device values (OS release, SDK level, device
 * name, app package, network types). The getters hand these out together with the context and
 * version the caller passed in, so flag changes made later are not seen by an existing instance.
 */
package app.core;

import android.content.Context;
import android.os.Build;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The settings of the ads' timing reports: whether they are on, where they go, and the device
 * values every report carries.
 */
@ReportScope
public class DeviceInfo3 {
	private final boolean enabled;
	private final String baseUrl;
	private final Map<String, String> headers;
	private final Context context;
	private final String version;

	public DeviceInfo3(Context context, String version) {
		this.context = context;
		this.version = version;
		this.enabled = FeatureFlags.flagStomachQi.getValue().booleanValue();
		this.baseUrl = FeatureFlags.section16.getValue();
		// A LinkedHashMap keeps the pairs in the order they are put here, and getHeaders returns
		// this same map rather than a copy.
		this.headers = new LinkedHashMap<>();
		headers.put("s", "gmob_sdk");
		headers.put("v", "3");
		headers.put("os", Build.VERSION.RELEASE);
		headers.put("sdk", Build.VERSION.SDK);
		headers.put("device", ComponentHolder.getMeridianTable().getDeviceName());
		// Prefers the application context's package name and falls back to the given context's own
		// when there is no application context.
		headers.put("app", context.getApplicationContext() != null
				? context.getApplicationContext().getPackageName() : context.getPackageName());
		DeviceInfo2 info = ComponentHolder.getWeightPulse().getDeviceInfo(context);
		headers.put("network_coarse", Integer.toString(info.networkType));
		headers.put("network_fine", Integer.toString(info.dataNetworkType));
	}

	boolean isEnabled() {
		return enabled;
	}

	String getBaseUrl() {
		return baseUrl;
	}

	Context getContext() {
		return context;
	}

	String getVersion() {
		return version;
	}

	Map<String, String> getHeaders() {
		return headers;
	}
}
