package com.evvania.antivirus;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.norsavia.antivirus.Scanner;
import com.norsavia.antivirus.ScannerEventListener;
import com.norsavia.antivirus.ScannerSuspiciousEventListener;
import com.norsavia.antivirus.ThreatInfo;
import com.norsavia.antivirus.ThreatType;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.core.AntivirusImpl;
import app.core.ThreatCallback2;

/**
 * Scans each app as it is installed or updated (the antivirus service's new-app protection): while
 * enabled, a package broadcast has the app's package scanned, one app at a time off the main
 * thread, by a scanner of the antivirus. A threat goes to the callback; when a detected app is
 * removed, or updated to a version found clean, the callback hears that the threat is cleared.
 * Cloud verdicts may be asked (setScanUdsAllow) and riskware and adware skipped
 * (setSkipRiskwareAdware), with the scan flags FolderMonitorImpl uses for them.
 */
public final class KmsAppInstallationMonitor extends BroadcastReceiver {
    private static final int FLAG_UDS_ALLOW = 512;
    private static final int FLAG_SKIP_RISKWARE = 2048;
    /** Cure mode: report only, the callback decides what to do. */
    private static final int CURE_MODE = 2;

    private final Context context;
    private final Map<String, ThreatInfo> detected = new HashMap<>();
    private volatile int flags;
    private volatile ThreatCallback2 callback;
    private volatile ScannerSuspiciousEventListener suspiciousListener;
    private ExecutorService executor;

    public KmsAppInstallationMonitor(Context context) {
        this.context = context.getApplicationContext();
    }

    public void setScanUdsAllow(boolean value) {
        setFlag(value, FLAG_UDS_ALLOW);
    }

    public void setSkipRiskwareAdware(boolean value) {
        setFlag(value, FLAG_SKIP_RISKWARE);
    }

    private synchronized void setFlag(boolean on, int flag) {
        flags = on ? flags | flag : flags & ~flag;
    }

    public synchronized void enable(ThreatCallback2 callback, ScannerSuspiciousEventListener suspiciousListener) {
        this.callback = callback;
        this.suspiciousListener = suspiciousListener;
        if (executor == null) {
            executor = Executors.newSingleThreadExecutor();
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_PACKAGE_ADDED);
            filter.addAction(Intent.ACTION_PACKAGE_REPLACED);
            filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
            filter.addDataScheme("package");
            context.registerReceiver(this, filter);
        }
    }

    public synchronized void disable() {
        if (executor != null) {
            context.unregisterReceiver(this);
            executor.shutdown();
            executor = null;
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getData() == null) {
            return;
        }
        final String packageName = intent.getData().getSchemeSpecificPart();
        final String action = intent.getAction();
        // An update sends REMOVED then ADDED with EXTRA_REPLACING, then REPLACED: only the last
        // one is acted on.
        if (intent.getBooleanExtra(Intent.EXTRA_REPLACING, false) && !Intent.ACTION_PACKAGE_REPLACED.equals(action)) {
            return;
        }
        ExecutorService worker;
        synchronized (this) {
            worker = executor;
        }
        if (worker == null) {
            return;
        }
        worker.execute(new Runnable() {
            @Override
            public void run() {
                if (Intent.ACTION_PACKAGE_REMOVED.equals(action)) {
                    cleared(packageName);
                } else {
                    scan(packageName);
                }
            }
        });
    }

    private void cleared(String packageName) {
        ThreatInfo info;
        synchronized (detected) {
            info = detected.remove(packageName);
        }
        ThreatCallback2 cb = callback;
        if (info != null && cb != null) {
            cb.onThreatCleared(info, ThreatType.None);
        }
    }

    void scan(final String packageName) {
        final ApplicationInfo appInfo;
        try {
            appInfo = context.getPackageManager().getApplicationInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return;
        }
        final boolean[] found = {false};
        Scanner scanner = AntivirusImpl.getInstance().createScanner();
        scanner.scanInstalledApplication(appInfo, CURE_MODE, new ScannerEventListener() {
            @Override
            public int onScanEvent(int eventType, int eventId, ThreatInfo info, ThreatType type) {
                ThreatCallback2 cb = callback;
                if (eventType == 1 && cb != null) {
                    found[0] = true;
                    synchronized (detected) {
                        detected.put(packageName, info);
                    }
                    cb.onVirusDetected(info, type);
                }
                return 0;
            }
        }, suspiciousListener, true, flags);
        if (!found[0]) {
            cleared(packageName);
        }
    }
}
