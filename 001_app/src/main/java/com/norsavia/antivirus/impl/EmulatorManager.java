package com.norsavia.antivirus.impl;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.dorrarex.components.statistics.oas.OasStatisticsSender;
import com.dorrarex.components.statistics.raw.RawStatisticsSender;
import com.dorrarex.emulator.client.Factory;
import com.norsavia.antivirus.ScannerEventListener;

import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import app.core.EmulatorCheckTask;
import app.core.OasStatisticsTask;
import app.core.P2PSendTask;
import app.core.RawStatisticsTask;
import app.core.SdkController;

/**
 * Runs new apps in the emulator (002_com, started from the files in the SDK's bases folder) and
 * turns what it reports into scan events: each Start, Detect, Result and Trouble broadcast of the
 * emulator's client is handed to an EmulatorCheckTask, one at a time, in the order received.
 * One app runs at a time.
 */
public final class EmulatorManager {

    /**
     * Running from the start of a run until the emulator reports its Result or a Trouble.
     */
    public enum State {
        Idle,
        Running,
        Result,
        Trouble
    }

    private static final String ACTION_START = "com.dorrarex.emulator.ACTION_START";
    private static final String ACTION_DETECT = "com.dorrarex.emulator.ACTION_DETECT";
    private static final String ACTION_RESULT = "com.dorrarex.emulator.ACTION_RESULT";
    private static final String ACTION_TROUBLE = "com.dorrarex.emulator.ACTION_TROUBLE";
    private static final String EXTRA_PACKAGE = "com.dorrarex.emulator.EXTRA_PACKAGE";

    /**
     * The emulator's own limits: two minutes to boot, one to run the app.
     */
    private static final long MAX_RUN_TIME = TimeUnit.MINUTES.toMillis(3);

    private static volatile EmulatorManager sInstance;

    private final Context context;
    /** Runs the EmulatorCheckTasks. */
    private final ExecutorService eventExecutor = Executors.newSingleThreadExecutor();
    /** Sends statistics and P2P reports, so a slow send does not hold up the events. */
    private final ExecutorService reportExecutor = Executors.newSingleThreadExecutor();
    private final Object runLock = new Object();
    private final Object stateLock = new Object();

    private Factory factory;
    private volatile String targetPath;
    private volatile String overridePath;
    private volatile ScannerEventListener listener;
    private volatile int scanState;
    private volatile State state = State.Idle;

    private final BroadcastReceiver eventReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            eventExecutor.submit(new EmulatorCheckTask(EmulatorManager.this,
                    intent.getStringExtra(EXTRA_PACKAGE), intent.getAction(), intent));
        }
    };

    private EmulatorManager(Context context) {
        this.context = context.getApplicationContext();
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_START);
        filter.addAction(ACTION_DETECT);
        filter.addAction(ACTION_RESULT);
        filter.addAction(ACTION_TROUBLE);
        this.context.registerReceiver(eventReceiver, filter);
    }

    public static EmulatorManager 難經本義() {
        EmulatorManager instance = sInstance;
        if (instance == null) {
            synchronized (EmulatorManager.class) {
                instance = sInstance;
                if (instance == null) {
                    instance = new EmulatorManager(SdkController.getInstance().getContext());
                    sInstance = instance;
                }
            }
        }
        return instance;
    }

    /**
     * Loads the emulator from the bases folder (its pdme.cfg tells the platform versions and ABIs
     * it runs on), stopping a running one first so that the next run uses the new files. Returns
     * 0 when loaded, 1 when this device is not one the emulator runs on, 2 when its files cannot
     * be read.
     */
    public int 難經本義卷上() {
        synchronized (stateLock) {
            if (factory != null) {
                factory.kill();
                factory = null;
            }
            Factory loaded = new Factory();
            try {
                loaded.load(SdkController.getInstance().getFilesDir(), context);
            } catch (UnsupportedOperationException e) {
                return 1;
            } catch (IOException | RuntimeException e) {
                return 2;
            }
            factory = loaded;
            return 0;
        }
    }

    /**
     * Runs a new app in the emulator and waits for its outcome: target is the package name of an
     * installed app or the absolute path of an APK, overridePath (if not null) the path a file's
     * threats are reported under. Threats go to the listener while the run lasts (as a detection,
     * then, unless scanState is 2, as an action request); scanState is that of the scan the run
     * belongs to. Loads the emulator first if it is not loaded yet.
     * Returns Result or Trouble as the emulator reported it, Trouble when the emulator cannot be
     * loaded here, or Running when the emulator did not answer in time.
     */
    public State checkApplication(String target, String overridePath, ScannerEventListener listener,
            int scanState) throws InterruptedException {
        synchronized (runLock) {
            synchronized (stateLock) {
                if (factory == null && 難經本義卷上() != 0) {
                    return State.Trouble;
                }
                this.targetPath = target;
                this.overridePath = overridePath;
                this.listener = listener;
                this.scanState = scanState;
                this.state = State.Running;
                factory.runApplication(target);

                long end = System.currentTimeMillis() + MAX_RUN_TIME;
                long left = MAX_RUN_TIME;
                while (state == State.Running && left > 0) {
                    stateLock.wait(left);
                    left = end - System.currentTimeMillis();
                }
                // Events arriving after this belong to no scan.
                this.listener = null;
                return state;
            }
        }
    }

    public static String getTargetPath(EmulatorManager manager) {
        return manager.targetPath;
    }

    public static String getOverridePath(EmulatorManager manager) {
        return manager.overridePath;
    }

    public static Context getContext(EmulatorManager manager) {
        return manager.context;
    }

    public static ScannerEventListener getListener(EmulatorManager manager) {
        return manager.listener;
    }

    public static int getScanState(EmulatorManager manager) {
        return manager.scanState;
    }

    public static State getState(EmulatorManager manager) {
        return manager.state;
    }

    /**
     * Ends the wait of checkApplication when the state leaves Running; action is the emulator
     * event that set it.
     */
    public static void setState(EmulatorManager manager, String action, State state) {
        synchronized (manager.stateLock) {
            manager.state = state;
            manager.stateLock.notifyAll();
        }
    }

    /**
     * A detection the emulator marked as detected: the target and its verdict go to the P2P
     * sender.
     */
    public static void markDetected(EmulatorManager manager, String target, String threatName) {
        manager.reportExecutor.submit(new P2PSendTask(manager, target, threatName));
    }

    public static void reportRaw(EmulatorManager manager, String packageName, String sourcePath,
            String threatName, boolean isEmulator, int verdictCode,
            RawStatisticsSender.RawStatisticsRecordType recordType, int extraCode) {
        manager.reportExecutor.submit(new RawStatisticsTask(manager, packageName, sourcePath,
                threatName, isEmulator, verdictCode, recordType, extraCode));
    }

    public static void reportOas(EmulatorManager manager, String packageName, String sourcePath,
            boolean isDetected, int eventType, int resultCode, int sourceId,
            OasStatisticsSender.OasStatisticsDetectType detectType) {
        manager.reportExecutor.submit(new OasStatisticsTask(manager, packageName, sourcePath,
                isDetected, eventType, resultCode, sourceId, detectType));
    }
}
