/*
 * Boots an Android system server inside the current process, then runs queued applications one at
 * a time. Each app's start, finish, failure, timeout and detected threats are reported to a client
 * through Hostd. run() calls init(), which starts Hostd, the daemons and Zygote, waits for
 * ActivityManagerService to be system-ready, and then waits for a home-launched broadcast before
 * marking boot complete. After that, runApplication and the process callbacks drive runNext
 * through mHandler messages. The loop ends when quitLooper throws QuitException, and run() then
 * calls shutdown() in every case.
 */
package com.dorrarex.emulator;

import android.app.ActivityThread;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.MutableContextWrapper;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.os.SystemProperties;
import android.text.TextUtils;

import com.android.server.SystemServer;
import com.android.server.am.ActivityManagerService;
import com.dorrarex.emulator.daemon.Daemon;
import com.dorrarex.emulator.daemon.Hostd;
import com.dorrarex.emulator.daemon.Installd;
import com.dorrarex.emulator.daemon.Keystore;
import com.dorrarex.emulator.daemon.Mdns;
import com.dorrarex.emulator.daemon.Netd;
import com.dorrarex.emulator.daemon.Vold;
import com.dorrarex.emulator.daemon.Zygote;
import com.dorrarex.emulator.service.LocalServiceManager;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.Queue;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.TimeUnit;

public enum Host {

    HOST;

    private static final String TAG = "Host";

    /**
     * Message codes for mHandler. START_APPLICATION is posted once per queued id, and the other
     * two are posted by the static callbacks for the current process.
     */
    private static final int START_APPLICATION = 100;
    private static final int APP_SENT_TO_BACKGROUND = 1;
    private static final int APP_PROCESS_EXIT = 2;

    /**
     * Budgets: 60 000 ms for each started app, and 120 000 ms for boot, counted from just before
     * the wait for system readiness.
     */
    private static final long MAX_PROCESS_RUN_TIME = TimeUnit.SECONDS.toMillis(60);
    private static final long MAX_BOOT_RUN_TIME = TimeUnit.MINUTES.toMillis(2);

    private final Zygote mZygote;
    private final Hostd mHostd;
    private final List<Daemon> mDaemons;
    private final MutableContextWrapper mContext;

    /**
     * Fires when an app exceeds MAX_PROCESS_RUN_TIME. It reports the app's threats and a Timeout
     * event, ends the app, and moves on; runNext quits the looper if nothing else can be started.
     */
    private final Runnable mTimeoutHandler = new Runnable() {
        @Override
        public void run() {
            if (mCurrentProcess != null) {
                sendThreatsInfo(mCurrentProcess.getPackageName());
                mHostd.sendToClient(new Event.Timeout(mCurrentProcess.getPackageName()));
                mCurrentProcess.exit();
                mCurrentProcess = null;
            }
            runNext();
        }
    };

    /**
     * Rechecks mBootCompleted because the home broadcast may already have completed boot. If it
     * has not, exitByTimeOut clears the queue and throws QuitException.
     */
    private final Runnable mBootTimeoutHandler = new Runnable() {
        @Override
        public void run() {
            if (!mBootCompleted) {
                exitByTimeOut();
            }
        }
    };

    /**
     * runApplication may add ids from any thread, while only runNext polls them.
     */
    private final Queue<String> mQueue =
            new ConcurrentLinkedQueue<String>();

    /**
     * APP_PROCESS_EXIT cancels the pending timeout before reporting Finished, so the timeout
     * cannot also fire for the same app. The id in msg.obj is not read; mCurrentProcess is used
     * instead. START_APPLICATION is a no-op while an app runs or before boot completes.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case APP_PROCESS_EXIT:
                if (mCurrentProcess != null) {
                    mHandler.removeCallbacks(Host.this.mTimeoutHandler);
                    sendThreatsInfo(mCurrentProcess.getPackageName());
                    mHostd.sendToClient(new Event.Finished(mCurrentProcess.getPackageName()));
                    mCurrentProcess.exit();
                    mCurrentProcess = null;
                }
                runNext();
                break;
            case APP_SENT_TO_BACKGROUND:
                if (mCurrentProcess != null) {
                    mCurrentProcess.handleBackground();
                }
                break;
            case START_APPLICATION:
                runNext();
            }
        }
    };

    private LocalServiceManager mLocalServiceManager;
    private AppProcess mCurrentProcess;
    private volatile boolean mBootCompleted;

    /**
     * Loads the native "apk" library, then builds the daemon list, an empty context wrapper,
     * Zygote and Hostd. An IOException from Zygote or Hostd becomes a RuntimeException.
     */
    Host() {
        System.loadLibrary("apk");
        try {
            mDaemons = new ArrayList<Daemon>();
            mContext = new MutableContextWrapper((Context) null);
            mZygote = new Zygote();
            mHostd = new Hostd();
        } catch (IOException ex) {
            throw new RuntimeException(ex);
        }
    }

    /**
     * Hostd is started before anything else so events can reach the client. An IOException while
     * starting the daemons is ignored, so boot continues with whichever daemons did start.
     */
    private void init() throws IOException, NoSuchFieldException, IllegalArgumentException,
            IllegalAccessException, RemoteException {
        mHostd.start();
        mLocalServiceManager = new LocalServiceManager(mContext);
        System.loadLibrary("android_servers");
        try {
            startSystemDaemons();
        } catch (IOException e) {
            // Ignore
        }
        mZygote.start();

        // If there's already a main looper - forget it
        if (Looper.getMainLooper() != null) {
            // Looks up the static sMainLooper field, falling back to the first static field of
            // type Looper, and sets it to null.
            Field mlf = null;
            try {
                mlf = Looper.class.getDeclaredField("sMainLooper");
            } catch (NoSuchFieldException e) {
                Field[] fields = Looper.class.getDeclaredFields();
                if (fields != null) {
                    for (Field f : fields) {
                        Class<?> type = f.getType();
                        if (Modifier.isStatic(f.getModifiers()) &&
                                type.getName().equals(Looper.class.getName())) {
                            mlf = f;
                            break;
                        }
                    }
                }
            }
            if (mlf != null) {
                mlf.setAccessible(true);
                mlf.set(null, null);
            }
        }

        // Initialize the default timezone from the system property
        String tzId = SystemProperties.get("persist.sys.timezone");
        // Changes the default zone only when the property is non-empty and differs from the
        // current default. TimeZone.getTimeZone yields GMT for an unrecognised id.
        if (!TextUtils.isEmpty(tzId)) {
            final TimeZone oldTz = TimeZone.getTimeZone(tzId);
            final TimeZone curTz = TimeZone.getDefault();
            if (curTz == null || !curTz.equals(oldTz)) {
                TimeZone.setDefault(oldTz);
            }
        }

        // If init2 is missing, the NoSuchMethodError selects the reflective path. That path runs
        // ServerThread.initAndLoop on its own named thread and rethrows any failure there as a
        // RuntimeException.
        try {
            SystemServer.init2();
        } catch (NoSuchMethodError nsme) {
            // No init2() available: run ServerThread.initAndLoop() on a separate thread instead
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Class<?> clazz = Class.forName("com.android.server.ServerThread");
                        Constructor<?> constructor = clazz.getDeclaredConstructor();
                        constructor.setAccessible(true);
                        Object object = constructor.newInstance();

                        Method method = clazz.getMethod("initAndLoop");
                        method.invoke(object);
                    } catch (Throwable t) {
                        throw new RuntimeException(t);
                    }
                }
            }, "android.server.ServerThread").start();
        }

        // Read by reflection to obtain the system ActivityThread, whose system context becomes
        // mContext's base.
        Field sysThreadField = ActivityManagerService.class.getDeclaredField("mSystemThread");
        sysThreadField.setAccessible(true);
        ActivityThread sysThread = null;
        long delay = MAX_BOOT_RUN_TIME, t = System.currentTimeMillis();

        // While AMS is absent or not ready, the loop waits on mZygote for the remaining budget.
        // For example, after 45 000 ms the next wait is 75 000 ms. checkBootRunTime throws before
        // the budget reaches zero, so the wait time stays positive. Interrupts just retry the
        // loop.
        while (true) {
            try {
                ActivityManagerService ams = ActivityManagerService.self();
                if (ams == null || !ams.testIsSystemReady()) {
                    synchronized (mZygote) {
                        mZygote.wait(delay);
                    }
                    delay = MAX_BOOT_RUN_TIME - checkBootRunTime(t);
                    continue;
                }

                sysThread = (ActivityThread) sysThreadField.get(ams);
                ams.setAlwaysFinish(true);
                break;
            } catch (InterruptedException ie) {
                // Ignore
            }
        }

        // Setting the base context here is what lets runNext start apps, because it checks
        // getBaseContext.
        mContext.setBaseContext(sysThread.getSystemContext());
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.dorrarex.emulator.ipc.ACTION_HOME_ACTIVITY_LAUNCHED");
        // The receiver runs on mHandler and unregisters itself on first delivery. A non-null
        // return means a matching sticky broadcast already exists, so boot completes at once.
        // Otherwise the boot timeout gets what is left of the budget; for example, 30 000 ms
        // elapsed leaves 90 000 ms.
        Intent i = mContext.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                mContext.unregisterReceiver(this);
                if (!mBootCompleted) {
                    onBootCompleted();
                }
            }
        }, filter, null, mHandler);
        mLocalServiceManager.systemReady();

        if (i != null) {
            onBootCompleted();
        } else {
            delay = checkBootRunTime(t);
            mHandler.postDelayed(mBootTimeoutHandler, MAX_BOOT_RUN_TIME - delay);
        }
    }

    /**
     * Returns the milliseconds elapsed since t. Once that reaches MAX_BOOT_RUN_TIME it calls
     * exitByTimeOut, which throws, so it does not return.
     */
    private long checkBootRunTime(long t) {
        long runTime = System.currentTimeMillis() - t;
        if (runTime >= MAX_BOOT_RUN_TIME) {
            exitByTimeOut();
        }
        return runTime;
    }

    /**
     * Uses runNext(false) so an empty queue at boot keeps the looper alive and waiting for
     * runApplication.
     */
    private void onBootCompleted() {
        mBootCompleted = true;
        mHandler.removeCallbacks(mBootTimeoutHandler);
        runNext(false);
    }

    private void runNext() {
        runNext(true);
    }

    /**
     * Does nothing before boot or while an app runs. Otherwise it polls ids until one starts. Each
     * id gets a Started event, a fresh 60 s timeout, and an AppProcess registered with Zygote as
     * the expected app. If constructing or starting the process throws, Failed is reported and the
     * next id is tried. With the queue empty, nothing running and quit true, the looper is ended.
     */
    private void runNext(boolean quit) {
        if (!mBootCompleted) {
            return;
        }
        if (mCurrentProcess == null) {
            // Clears Zygote's expected app before a new one is chosen.
            mZygote.setExpectedApp(null);
            if (mContext.getBaseContext() != null) {
                String n;
                do {
                    n = mQueue.poll();
                    if (n != null) {
                        mHostd.sendToClient(new Event.Started(n));

                        mHandler.removeCallbacks(mTimeoutHandler);
                        mHandler.postDelayed(mTimeoutHandler, MAX_PROCESS_RUN_TIME);

                        try {
                            mCurrentProcess = new AppProcess(mContext, n);
                            mZygote.setExpectedApp(mCurrentProcess);
                            mCurrentProcess.start();
                        } catch (Throwable t) {
                            mHostd.sendToClient(new Event.Failed(n, t));
                            mCurrentProcess = null;
                        }
                    }
                } while (n != null && mCurrentProcess == null);
            }
        }
        if (mCurrentProcess == null && quit) {
            quitLooper();
        }
    }

    /**
     * Sends one Detect event, tagged with applicationId, for each ThreatInfo that BssRuntime
     * returns. A null array sends nothing.
     */
    private void sendThreatsInfo(String applicationId) {
    	ThreatInfo[] mTi = BssRuntime.getThreatInfo();
    	if (mTi != null) {
        	for (int i = 0; i < mTi.length; i++) {
        		mHostd.sendToClient(new Event.Detect(applicationId, mTi[i]));
        	}
    	}
    }

    public static void runApplication(String applicationId) {
        HOST.doRunApplication(applicationId);
    }

    /**
     * Queues the id and posts START_APPLICATION. If offer refuses the id, a Failed event is sent
     * instead.
     */
    private void doRunApplication(String applicationId) {
        if (!mQueue.offer(applicationId)) {
            Exception ex = new Exception("Failed to add " + applicationId + " to queue");
            mHostd.sendToClient(new Event.Failed(applicationId, ex));
        } else {
            mHandler.obtainMessage(START_APPLICATION, applicationId).sendToTarget();
        }
    }

    /**
     * Returns null when no app is running.
     */
    public static AppProcess getCurrentProcess() {
        return HOST.mCurrentProcess;
    }

    /**
     * Lets the current process handle being backgrounded; it does not end the app or start the
     * next one.
     */
    public static void handleAppExit(String applicationId) {
        HOST.mHandler.obtainMessage(APP_SENT_TO_BACKGROUND, applicationId).sendToTarget();
    }

    /**
     * Leads to a Finished event, the app's exit and the start of the next queued id.
     */
    public static void handleAppProcessFinished(String applicationId) {
        HOST.mHandler.obtainMessage(APP_PROCESS_EXIT, applicationId).sendToTarget();
    }

    /**
     * Reports Failed if ids remain unstarted, sending it before Hostd is shut down. It then stops
     * Zygote and every daemon that was added to the list.
     */
    public void shutdown() {
        if (!mQueue.isEmpty()) {
            Exception ex = new Exception("Shutdown when queue is not empty");
            mHostd.sendToClient(new Event.Failed(ex));
        }

        mHostd.shutdown();
        mZygote.shutdown();

        for (Daemon d : mDaemons) {
            d.shutdown();
        }
    }

    /**
     * Reports a Timeout with no id, drops all queued ids so they never start, and throws
     * QuitException.
     */
    private void exitByTimeOut() {
        mHostd.sendToClient(new Event.Timeout());
        mQueue.clear();
        quitLooper();
    }

    /**
     * Throws rather than quitting the looper, so the exception unwinds out of Looper.loop or init
     * to the catch in run().
     */
    private void quitLooper() {
        throw new QuitException();
    }

    /**
     * All five daemons are added before any is started. If one start throws, the later ones stay
     * unstarted but remain listed for shutdown.
     */
    private void startSystemDaemons() throws IOException {
        mDaemons.add(new Installd());
        mDaemons.add(new Netd());
        mDaemons.add(new Mdns());
        mDaemons.add(new Vold());
        mDaemons.add(new Keystore());
        for (Daemon d : mDaemons) {
            d.start();
        }
    }

    /**
     * Wraps the previous default uncaught-exception handler. QuitException is the normal exit,
     * other throwables are printed, and shutdown runs either way.
     */
    public static void run(String[] args) {
        Thread.UncaughtExceptionHandler defaultUncaughtExceptionHandler =
                Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(
                new DefaultUncaughtExceptionHandler(defaultUncaughtExceptionHandler));
        try {
            HOST.init();
            Looper.loop();
        } catch (QuitException q) {
            // Looper quit requested
        } catch (Throwable t) {
            t.printStackTrace();
        } finally {
            HOST.shutdown();
        }
    }

    /**
     * Unchecked so it can escape Handler callbacks and Runnables; only run() catches it.
     */
    private static class QuitException extends RuntimeException {

        private static final long serialVersionUID = 1L;

        public QuitException() {
            super();
        }

    }

    /**
     * Forwards to the handler that was the default before run() installed this one, and does
     * nothing if there was none.
     */
    private static final class DefaultUncaughtExceptionHandler implements Thread.UncaughtExceptionHandler {

        private final Thread.UncaughtExceptionHandler mDefaultUncaughtHandler;

        public DefaultUncaughtExceptionHandler(Thread.UncaughtExceptionHandler defaultUncaughtHandler) {
            mDefaultUncaughtHandler = defaultUncaughtHandler;
        }

        @Override
        public void uncaughtException(Thread thread, Throwable throwable) {
            if (mDefaultUncaughtHandler != null) {
                mDefaultUncaughtHandler.uncaughtException(thread, throwable);
            }
        }

    }

}
