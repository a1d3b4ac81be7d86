package com.norsavia.appcontrol.impl;

import com.norsavia.antivirus.ScannerEventListener;
import com.norsavia.antivirus.ThreatInfo;
import com.norsavia.antivirus.ThreatType;
import com.norsavia.antivirus.impl.EmulatorManager;

import android.content.Context;
import android.content.Intent;

import com.norsavia.appcontrol.AppControl;
import com.norsavia.appcontrol.AppControlItem;
import com.norsavia.appcontrol.AppControlList;
import com.norsavia.appcontrol.AppControlMode;
import com.norsavia.shared.iface.ServiceStateStorage;

import java.io.IOException;
import java.util.List;

import app.core.AppCategoryTask;
import app.core.AppControlPoller;
import app.core.ForegroundApp;
import app.core.SynchronizedAppControlList;
import app.core.VirusDetectionHandler;

/**
 * The SDK's control of newly installed apps: processPackage runs a new app in the emulator
 * (002_com, through EmulatorManager) and hands each threat the run finds to the installation
 * monitor's detection handler (VirusDetectionHandler), which reports it and alerts the user.
 * As the AppControl component it keeps the black/white lists in AppControlStorage and, while
 * started, polls the foreground app (AppControlPoller) and sends a disallowed one home.
 */
public class AppControlImpl implements AppControl {

    /** Why the foreground app is checked. */
    public enum EventReason {
        Polling
    }

    private final Context context;
    private final AppControlStorage storage;
    private volatile boolean started;
    private Thread poller;

    public AppControlImpl(ServiceStateStorage persistentStorage, Context context) {
        this.context = context;
        this.storage = AppControlStorage.newInstance(context, persistentStorage);
    }

    public static Context getContext(AppControlImpl appControl) {
        return appControl.context;
    }

    /** Whether the component is started (the poller runs while it is). */
    public static boolean 難經本義(AppControlImpl appControl) {
        return appControl.started;
    }

    /** Checks the foreground app: a disallowed one is sent away to the home screen. */
    public static void 難經本義(AppControlImpl appControl, EventReason reason) {
        String packageName = ForegroundApp.getForegroundPackage(appControl.context);
        if (packageName != null && !appControl.isAllowed(packageName)) {
            Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            appControl.context.startActivity(home);
        }
    }

    @Override
    public AppControlList getBlackList() {
        return new SynchronizedAppControlList(storage.getBlackList(), storage);
    }

    @Override
    public AppControlList getWhiteList() {
        return new SynchronizedAppControlList(storage.getWhiteList(), storage);
    }

    @Override
    public void setMode(AppControlMode mode) {
        storage.setMode(mode);
    }

    @Override
    public void save() throws IOException {
        synchronized (storage) {
            storage.save();
        }
    }

    @Override
    public boolean isAllowed(String packageName) {
        synchronized (storage) {
            if (storage.getMode() == AppControlMode.WhiteList) {
                return matches(storage.getWhiteList(), packageName);
            }
            return !matches(storage.getBlackList(), packageName);
        }
    }

    private static boolean matches(List<AppControlItem> items, String packageName) {
        for (AppControlItem item : items) {
            if (item.isSuitable(packageName)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public synchronized void start() {
        if (started) {
            return;
        }
        started = true;
        new Thread(new AppCategoryTask(this)).start();
        poller = new Thread(new AppControlPoller(this));
        poller.start();
    }

    @Override
    public synchronized void stop() {
        started = false;
        if (poller != null) {
            poller.interrupt();
            poller = null;
        }
    }

    /** Blocks until the emulator reports its result or trouble, or its time is up. */
    public static void processPackage(String packageName) throws InterruptedException {
        EmulatorManager.難經本義().checkApplication(packageName, null, new DetectionListener(), 0);
    }

    /** Passes the emulator's detections (event 1) to the detection handler. */
    static final class DetectionListener implements ScannerEventListener {
        private final VirusDetectionHandler handler = new VirusDetectionHandler();

        @Override
        public int onScanEvent(int eventType, int eventId, ThreatInfo threatInfo, ThreatType threatType) {
            if (eventType == 1) {
                handler.onVirusDetected(threatInfo, threatType);
            }
            return 0;
        }
    }
}
