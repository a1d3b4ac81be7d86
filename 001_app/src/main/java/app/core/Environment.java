/*
 * A process-wide singleton, made lazily from the application context, that offers a single-thread
 * executor for analytics tasks and a cached description of the app. Submitted tasks run one at a
 * time, in submission order, on a WorkerThread, and ensureWorkerThread lets code check that it
 * runs there. getRegistry reads the name, version, package and installer from the package manager
 * on its first call and returns the same ParamBundle after that.
 */
package app.core;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadFactory;

/**
 * The service the analytics parts share: one worker thread that runs their tasks, and the app's
 * own name, version, package and installer.
 */
public class Environment {
    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    private static volatile Environment instance;
    private final Context context;
    private final ExecutorService worker;
    private volatile Thread.UncaughtExceptionHandler crashHandler;
    private volatile ParamBundle appInfo;

    private Environment(Context context) {
        this.context = context;
        // The factory reads crashHandler at the moment each thread is made, so setCrashHandler
        // only reaches threads created after the call.
        this.worker = Executors.newSingleThreadExecutor(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable runnable) {
                WorkerThread thread = new WorkerThread(runnable);
                thread.setUncaughtExceptionHandler(crashHandler);
                return thread;
            }
        });
    }

    public static Environment getInstance(Context context) {
        Preconditions.checkNotNull(context);
        if (instance == null) {
            synchronized (Environment.class) {
                if (instance == null) {
                    // Keeps the application context, not the caller's, and once the instance
                    // exists later calls ignore their context argument.
                    instance = new Environment(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    /** Throws unless called on the worker thread. */
    public static void ensureWorkerThread() {
        // Checked by type, not by identity, so any WorkerThread passes.
        if (!(Thread.currentThread() instanceof WorkerThread)) {
            throw new IllegalStateException("Call expected from worker thread");
        }
    }

    /** Handler for errors that escape a task on the worker thread. */
    public void setCrashHandler(Thread.UncaughtExceptionHandler handler) {
        crashHandler = handler;
    }

    public <V> Future<V> submit(Callable<V> task) {
        Preconditions.checkNotNull(task);
        // An exception thrown by the task is held in the returned Future and comes out of
        // Future.get, not through the crash handler.
        return worker.submit(task);
    }

    /** The app's name, version, package and installer, read once from the package manager. */
    public ParamBundle getRegistry() {
        if (appInfo == null) {
            synchronized (this) {
                if (appInfo == null) {
                    ParamBundle bundle = new ParamBundle();
                    PackageManager pm = context.getPackageManager();
                    String packageName = context.getPackageName();
                    bundle.setLabel(packageName);
                    // getInstallerPackageName may return null, and null is stored as it is.
                    bundle.setExtra(pm.getInstallerPackageName(packageName));
                    String name = packageName;
                    String version = null;
                    try {
                        PackageInfo info = pm.getPackageInfo(packageName, 0);
                        if (info != null) {
                            ApplicationInfo app = info.applicationInfo;
                            CharSequence label = app != null ? pm.getApplicationLabel(app) : null;
                            // An empty or missing label leaves the package name as the name; for
                            // example, package com.x with no label yields the name com.x.
                            if (label != null && label.length() > 0) {
                                name = label.toString();
                            }
                            version = info.versionName;
                        }
                    } catch (PackageManager.NameNotFoundException e) {
                        // Name stays the package name and the version unset.
                    }
                    bundle.setName(name);
                    bundle.setValue(version);
                    // Assigned only after every field is set, so readers that check outside the
                    // lock never see a half-filled bundle.
                    appInfo = bundle;
                }
            }
        }
        return appInfo;
    }

    static final class WorkerThread extends Thread {
        WorkerThread(Runnable runnable) {
            super(runnable, "analytics-worker");
        }
    }
}
