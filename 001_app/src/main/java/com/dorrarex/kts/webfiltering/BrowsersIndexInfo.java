package com.dorrarex.kts.webfiltering;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.core.UrlFilterManager;

/**
 * The browsers installed on the device as web protection sees them: those whose pages it checks
 * through their history (the URL filter's primary browsers), those it checks through the
 * accessibility service (its other browsers), and the default browser with its status.
 */
public class BrowsersIndexInfo {

    public enum BrowserStatus {
        /** A browser web protection does not check. */
        UNSUPPORTED,
        /** A browser web protection checks, with the accessibility service on. */
        SUPPORTED_WITH_ACCESSIBILITY,
        /** No default browser is set: the system asks each time. */
        UNKNOWN
    }

    /** The default browser's activity and status. */
    public static class BrowserEntry {
        public final ResolveInfo resolveInfo;
        public final BrowserStatus status;

        BrowserEntry(ResolveInfo resolveInfo, BrowserStatus status) {
            this.resolveInfo = resolveInfo;
            this.status = status;
        }

        public boolean isUnknown() {
            return status == BrowserStatus.UNKNOWN;
        }
    }

    /** The default browser, null when there is no browser at all. */
    public final BrowserEntry defaultBrowser;
    public final String defaultBrowserName;
    /** 1 when the default browser is a primary browser, 2 when it is another checked one, else 0. */
    public final int defaultBrowserMode;

    private final List<ApplicationInfo> supportedBrowsers = new ArrayList<>();
    private final List<ApplicationInfo> accessibilityBrowsers = new ArrayList<>();

    private BrowsersIndexInfo(Context context) {
        PackageManager pm = context.getPackageManager();
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("http://"));
        List<String> primary = Arrays.asList(UrlFilterManager.copyPrimaryBrowserPackages());
        List<String> all = Arrays.asList(UrlFilterManager.getAllBrowserPackages());
        List<String> seen = new ArrayList<>();
        for (ResolveInfo info : pm.queryIntentActivities(view, 0)) {
            ApplicationInfo app = info.activityInfo.applicationInfo;
            if (seen.contains(app.packageName)) continue;
            seen.add(app.packageName);
            if (primary.contains(app.packageName)) {
                supportedBrowsers.add(app);
            } else if (all.contains(app.packageName)) {
                accessibilityBrowsers.add(app);
            }
        }
        ResolveInfo def = pm.resolveActivity(view, PackageManager.MATCH_DEFAULT_ONLY);
        if (def == null || def.activityInfo == null) {
            defaultBrowser = null;
            defaultBrowserName = null;
            defaultBrowserMode = 0;
        } else if (!seen.contains(def.activityInfo.packageName)) {
            // The chooser answers when no browser is the default.
            defaultBrowser = new BrowserEntry(def, BrowserStatus.UNKNOWN);
            defaultBrowserName = null;
            defaultBrowserMode = 0;
        } else {
            String pkg = def.activityInfo.packageName;
            boolean checked = all.contains(pkg);
            defaultBrowser = new BrowserEntry(def, checked ? BrowserStatus.SUPPORTED_WITH_ACCESSIBILITY : BrowserStatus.UNSUPPORTED);
            defaultBrowserName = String.valueOf(def.loadLabel(pm));
            defaultBrowserMode = primary.contains(pkg) ? 1 : (checked ? 2 : 0);
        }
    }

    public static BrowsersIndexInfo create(Context context) {
        return new BrowsersIndexInfo(context);
    }

    public List<ApplicationInfo> getSupportedBrowsers() {
        return supportedBrowsers;
    }

    public List<ApplicationInfo> getAccessibilityBrowsers() {
        return accessibilityBrowsers;
    }

    public boolean isDefault(String packageName) {
        return defaultBrowser != null && !defaultBrowser.isUnknown()
                && defaultBrowser.resolveInfo.activityInfo.packageName.equals(packageName);
    }
}
