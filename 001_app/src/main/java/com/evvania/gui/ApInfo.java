package com.evvania.gui;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

/**
 * The browser KMSMain's AP section protects: the browser that opens web pages (browserName), the
 * default one (defaultBrowserName) and a state: 0 a default browser is set, 1 no browser is
 * installed, 2 no default is chosen yet.
 */
public class ApInfo {
	public final int state;
	public final String browserName;
	public final String defaultBrowserName;

	ApInfo(int state, String browserName, String defaultBrowserName) {
		this.state = state;
		this.browserName = browserName;
		this.defaultBrowserName = defaultBrowserName;
	}

	static Intent browseIntent() {
		return new Intent(Intent.ACTION_VIEW, Uri.parse("http://"));
	}

	public static ApInfo get(PackageManager pm, Context context) {
		if (pm.queryIntentActivities(browseIntent(), 0).isEmpty()) {
			return new ApInfo(1, "", "");
		}
		ResolveInfo info = pm.resolveActivity(browseIntent(), PackageManager.MATCH_DEFAULT_ONLY);
		if (info == null || info.activityInfo == null || "android".equals(info.activityInfo.packageName)) {
			return new ApInfo(2, "", "");
		}
		String name = String.valueOf(info.loadLabel(pm));
		return new ApInfo(0, name, name);
	}
}
