/*
 * Watches for newly added packages and passes each one's public APK path to a scan queue when the
 * saved monitor mode is nonzero. The constructor registers this instance for package-added
 * broadcasts and starts a MonitorThread given this instance. That thread and the queue reach the
 * instance's context, queue, enabled flag and last path through the static accessors. pause and
 * resume are static and use the worker as the wait lock, so waitWhilePaused needs a constructor to
 * have run first.
 */
package com.evvania.antivirus;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import unnamed.MonitorSettings;
import unnamed.MonitorThread;
import unnamed.ScanQueue;
import unnamed.ServiceLocator;

public class AvApplicationsMonitor extends BroadcastReceiver {
	/**
	 * Static, so every instance shares one paused state and one worker, and each new construction
	 * replaces worker.
	 */
	private static boolean paused;
	private static MonitorThread worker;
	private Context context;
	private boolean enabled;
	private static int monitorMode;
	private ScanQueue scanQueue;
	private String lastPath;

	// Accessors used by the worker thread and the scan queue.
	public static boolean setEnabled(AvApplicationsMonitor amon, boolean enabled) {
		amon.enabled = enabled;
		return enabled;
	}

	public static Context getContext(AvApplicationsMonitor amon) {
		return amon.context;
	}

	public static int getMonitorMode() {
		return monitorMode;
	}

	public static boolean isEnabled(AvApplicationsMonitor amon) {
		return amon.enabled;
	}

	public static String getLastPath(AvApplicationsMonitor amon) {
		return amon.lastPath;
	}

	public static String setLastPath(AvApplicationsMonitor amon, String lastPath) {
		amon.lastPath = lastPath;
		return lastPath;
	}

	public static ScanQueue getScanQueue(AvApplicationsMonitor amon) {
		return amon.scanQueue;
	}

	public static void awaitResume(AvApplicationsMonitor amon) {
		waitWhilePaused();
	}

	// Blocks the caller until resume() is called.
	private static void waitWhilePaused() {
		// The loop rechecks paused after every wake-up, so a spurious wake-up or a swallowed
		// interrupt cannot end the wait while still paused.
		synchronized (worker) {
			while (paused)
				try {
					worker.wait();
				} catch (InterruptedException e) {}
		}
	}

	public AvApplicationsMonitor(Context context) {
		this.scanQueue = new ScanQueue(this, 10);
		this.context = context;
		IntentFilter filter = new IntentFilter(
				"android.intent.action.PACKAGE_ADDED");
		filter.addDataScheme("package");
		this.context.registerReceiver(this, filter);

		worker = new MonitorThread(this);
		worker.start();
	}

	public static void pause() {
		paused = true;
	}

	@Override
	protected void finalize() {
		// Undoes the registration made in the constructor when this instance is collected.
		context.unregisterReceiver(this);
	}

	public static void resume() {
		// paused is cleared before notifyAll, so woken waiters see false and leave their loop.
		paused = false;
		synchronized (worker) {
			worker.notifyAll();
		}
	}

	public static void setMonitorMode(int mode) {
		monitorMode = mode;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// The broadcast data is a package URI, so its scheme-specific part is the package name.
		String packageName = intent.getData().getEncodedSchemeSpecificPart();

		Log.d("AvApplicationsMonitor", "intent " + intent.getAction());
		Log.d("AvApplicationsMonitor", "intent " + packageName);

		PackageManager paMgr = this.context.getPackageManager();

		try {
			// Throws if the package is not found; the catch below logs it and nothing is queued.
			ApplicationInfo appInfo = paMgr.getApplicationInfo(packageName,
					PackageManager.GET_META_DATA);

			Log.d("AvApplicationsMonitor",
					"intent " + appInfo.publicSourceDir);

			MonitorSettings mon = (MonitorSettings) ServiceLocator
					.getInstance().get(5);

			int monMode;
			// Settings are reloaded under the class lock before mode is read; mode 0 skips the
			// scan.
			synchronized (MonitorSettings.class) {
				mon.load();

				monMode = mon.mode;
			}

			if (monMode != 0)
				scanQueue.enqueue(appInfo.publicSourceDir);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
