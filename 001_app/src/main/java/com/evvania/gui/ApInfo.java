package com.evvania.gui;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.dorrarex.kts.webfiltering.BrowsersIndexInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The browser KMSMain's AP section protects: a browser web protection checks (browserName; the
 * default one when it is checked), the default one (defaultBrowserName) and a state: 0 a default
 * browser is set, 1 no browser is installed, 2 no default is chosen yet.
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
		BrowsersIndexInfo browsers = BrowsersIndexInfo.create(context);
		List<ApplicationInfo> checked = new ArrayList<>(browsers.getSupportedBrowsers());
		checked.addAll(browsers.getAccessibilityBrowsers());
		if (browsers.defaultBrowser.status == BrowsersIndexInfo.BrowserStatus.UNSUPPORTED && !checked.isEmpty()) {
			return new ApInfo(0, String.valueOf(pm.getApplicationLabel(checked.get(0))), name);
		}
		return new ApInfo(0, name, name);
	}
}
