package com.norsavia.antivirus.impl;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.core.AppInfo2;
import app.core.ChannelFactory;
import app.core.PathProvider;

/**
 * The cloud's verdicts on installed apps, per APK path: known apps are seeded at start and
 * followed as packages change. The cloud's stand-in gives no verdicts (it serves app categories
 * only), so each app is Unknown (UdsError when the cloud is not reachable).
 */
public final class UdsFacade {
    public enum UdsVerdict {
        Unknown,
        Neutral,
        UdsError,
        Trusted,
        UnTrusted,
        LocalTrustedInherited,
        TrustedByCertificate
    }

    private final Map<String, UdsVerdict> verdicts = new HashMap<>();
    private final Map<String, String> packagePaths = new HashMap<>();

    private UdsFacade() {
    }

    /** Null when the bases folder is not given. */
    public static UdsFacade 難經本義(ChannelFactory channelFactory, String basesPath, PathProvider paths) {
        if (basesPath == null) {
            return null;
        }
        return new UdsFacade();
    }

    /** Seeds the known apps. */
    public synchronized void 難經本義(List<AppInfo2> apps) {
        for (AppInfo2 app : apps) {
            if (app != null && app.getPackageName() != null) {
                packagePaths.put(app.getPackageName(), app.getSourceDir());
            }
        }
    }

    public synchronized UdsVerdict getVerdict(String apkPath) {
        UdsVerdict verdict = verdicts.get(apkPath);
        if (verdict != null) {
            return verdict;
        }
        return UdsAvailabilityChecker.難經本義() ? UdsVerdict.Unknown : UdsVerdict.UdsError;
    }

    public synchronized void removePackage(String packageName) {
        String path = packagePaths.remove(packageName);
        if (path != null) {
            verdicts.remove(path);
        }
    }

    public synchronized void updatePackage(AppInfo2 appInfo) {
        String old = packagePaths.put(appInfo.getPackageName(), appInfo.getSourceDir());
        if (old != null) {
            verdicts.remove(old);
        }
        verdicts.remove(appInfo.getSourceDir());
    }

    /** Drops the verdicts of apps no longer installed. */
    public synchronized void cleanUp() {
        verdicts.keySet().retainAll(packagePaths.values());
    }
}
