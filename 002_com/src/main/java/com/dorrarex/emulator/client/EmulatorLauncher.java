package com.dorrarex.emulator.client;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;

/**
 * Only one launcher exists per process. It runs a single emulator child process at a time and
 * tracks it through State.
 */
class EmulatorLauncher {

	private static final String TAG = EmulatorLauncher.class.getSimpleName();

	private static final String LD_LIBRARY_PATH_NAME = "LD_LIBRARY_PATH";
	private static final int FAIL_EXIT_CODE = 77;
	private static final String TEST_RUNNER = "/system/framework/android.test.runner.jar";

	private final Context mContext;

	private static final String EMULATOR_BINARY = "pdm.jar";
	static final String EMULATOR_EXECUTABLE =  "libpdm.so";
	private static final String EMULATOR_PRELOAD_LIB =  "libnh.so";
	private static final String EMULATOR_CLASS =  "com.dorrarex.emulator.Emulator";
	private static final String EMULATOR_DUMP_FILE_NAME = "emulator_dump.txt";

	private Process mProcess;
	private volatile int mNativeResult;
	private File mDumpFile;

	private final File mPath;
	private final Configuration mConfig;
	private final String mStringUUID;
	private static volatile EmulatorLauncher sEmulatorLauncher;

	private volatile State mState = State.Finished;
	
	/**
	 * Connections are held weakly, so a connection that is no longer referenced elsewhere drops
	 * out and is not told when the emulator finishes.
	 */
	private WeakHashMap<EmulatorConnection, EmulatorLauncher> mConnections = new WeakHashMap<EmulatorConnection, EmulatorLauncher>();
	
	private EmulatorLauncher(EmulatorConnection emulatorConnection, File path, Configuration config, String uuid) {
		mContext = emulatorConnection.getContext().getApplicationContext();
		mPath = path;
		mConfig = config;
		mStringUUID = uuid;
		addConnection(emulatorConnection);
	}
	
	/**
	 * Only the first call's path, config and uuid are ever used, and later arguments for these are
	 * ignored; each later connection is added, so it is told when the emulator finishes.
	 */
	static EmulatorLauncher getInstance(EmulatorConnection emulatorConnection, File path, Configuration config, String uuid)  {
		synchronized (EmulatorLauncher.class) {
			if (sEmulatorLauncher == null) {
				sEmulatorLauncher = new EmulatorLauncher(emulatorConnection, path, config, uuid);
				
			} else {
				sEmulatorLauncher.addConnection(emulatorConnection);
			}
		}
		return sEmulatorLauncher;
	}
	
	/**
	 * Runs on the worker thread after state is already Finished. It clears mProcess so kill()
	 * becomes a no-op.
	 */
	private void onFinish(Intent intent) {
		mProcess = null;
		Set<EmulatorConnection> connections = mConnections.keySet();
		for (EmulatorConnection ec : connections) {
			ec.onEmulatorLauncherFinished(intent);
		}
	}
	
	private void addConnection(EmulatorConnection emulatorConnection) {
		mConnections.put(emulatorConnection, this);
	}

	private enum State {
		Starting,
		Started,
		Dumping,
		Finished
	}
	
	public synchronized boolean isRunning() {
		return (mState != State.Finished);
	}

	/**
	 * Blocks until the emulator has left Starting, meaning it is Started or has already failed. If
	 * it is Dumping, it first waits for Finished and then starts a fresh run. If it is already
	 * Started, it returns at once. Interrupts are ignored and the wait goes on.
	 */
	public void startEmulator()
	{
		boolean needCreateThread = false;
		synchronized (this)
		{
			if (mState == State.Finished)
			{
				needCreateThread = true;
				mState = State.Starting;
			}
			else if (mState == State.Dumping)
			{
				while (mState != State.Finished)
				{
					try {
						wait();
					} catch (InterruptedException e) {
					}
				}
				needCreateThread = true;
				mState = State.Starting;
			}
		}
		if (needCreateThread)
		{
			startThread();
		}
		synchronized (this)
		{
			while (mState == State.Starting)
			{
				try {
					wait();
				} catch (InterruptedException e) {
				}
			}
		}
	}


	/**
	 * Does nothing if no launcher was ever created.
	 */
	public static void killEmulator()
	{
		EmulatorLauncher emulatorLauncher = sEmulatorLauncher;
		if (emulatorLauncher != null)
			emulatorLauncher.kill();
	}

	/**
	 * Errors from destroy() are swallowed. The worker thread still runs its normal finish path
	 * once waitFor() returns.
	 */
	public void kill()
	{
		Process process = mProcess;
		if (process != null)
		{
			try {
				process.destroy();
			} catch (Exception ex) {
			}
		}
	}

	private void startThread()
	{
		new Thread()
		{
			@Override
			public void run() {
				Throwable ex = null;
				Intent eventIntent = null;
				try {
					Map<String, String> environment = prepareEnvironment();
					startEmulatorProcess(environment);
				}
				catch (Throwable t) {
					ex = t;
				}
				// Dumping is set even when setup threw. This makes sure startEmulator() callers
				// waiting on Starting always wake.
				notifyObservers(EmulatorLauncher.State.Dumping);
				// Exit code 77 is reported as Fail, and any other non-zero code as Crash. The dump
				// path points first at the private copy, then at the external copy if that copy
				// succeeds.
				if (mNativeResult != 0) {
					eventIntent = new Intent("com.dorrarex.emulator.ACTION_TROUBLE");
					if (mNativeResult == FAIL_EXIT_CODE)
						eventIntent.putExtra("com.dorrarex.emulator.EXTRA_TROUBLE", Emulator.Trouble.Fail.toString());
					else
						eventIntent.putExtra("com.dorrarex.emulator.EXTRA_TROUBLE", Emulator.Trouble.Crash.toString());
					eventIntent.putExtra("com.dorrarex.emulator.EXTRA_DUMPPATH", mDumpFile.getAbsolutePath());
					File path = getDebugStorageDir();
					if (path != null) {
						try {
							File file = new File(path, EMULATOR_DUMP_FILE_NAME );
							FileUtils.copyFile(mDumpFile, file);
							eventIntent.putExtra("com.dorrarex.emulator.EXTRA_DUMPPATH", file.getAbsolutePath());
						} catch (IOException e) {
						}
					}
				}
				else if (ex != null) {
					eventIntent = new Intent("com.dorrarex.emulator.ACTION_TROUBLE");
					eventIntent.putExtra("com.dorrarex.emulator.EXTRA_TROUBLE", Emulator.Trouble.Crash.toString());
				}
				if (eventIntent != null)
					sendEventToClient(eventIntent);
				notifyObservers(EmulatorLauncher.State.Finished);
				onFinish(eventIntent);
			}

		}.start();
	}

	/**
	 * Wipes and rebuilds the private root tree, then builds the child's environment so that
	 * ANDROID_DATA and EXTERNAL_STORAGE point inside it.
	 */
	private Map<String, String> prepareEnvironment() {
		String emulatorPath = mPath.getAbsolutePath();
		File rootDir = new File(mPath, "root");
		File backupDir;
		File frameworkDir;
		File sdcardDir;
		
		clearDir(rootDir);
		backupDir = new File(rootDir, "backup");
		backupDir.mkdirs();
		
		File data = new File(rootDir, "dalvik-cache");
		data.mkdirs();
		
		backupDir = new File(rootDir, "system");
		backupDir.mkdirs();
		
		frameworkDir = new File(rootDir, "data");
		frameworkDir.mkdirs();
		
		backupDir = new File(frameworkDir, "system");
		backupDir.mkdirs();
		
		sdcardDir = new File(rootDir, "sdcard");
		sdcardDir.mkdirs();

		// The emulator dir is searched first, e.g. "/e:/data/app/lib/arm:/system/lib".
		String pathFormat = "%s" + File.pathSeparator + "%s" + File.pathSeparator + "%s";
		String libPath = String.format(pathFormat, emulatorPath, mContext.getApplicationInfo().nativeLibraryDir, 
				System.getenv(LD_LIBRARY_PATH_NAME));

        // Gives "/system/framework/android.test.runner.jar:/e/pdm.jar".
        String classPathFormat = "%s" + File.pathSeparator + "%s" + File.separator + "%s";
		Map<String, String> environment = new HashMap<String, String>();
		environment.put("CLASSPATH", String.format( classPathFormat, TEST_RUNNER, mPath.getAbsolutePath() , EMULATOR_BINARY));
		environment.put("DEBUG", "100");
		environment.put(LD_LIBRARY_PATH_NAME, libPath);
		// Keeps the real ANDROID_DATA, because the next line replaces it with the private root.
		environment.put("ROOT_ANDROID_DATA", System.getenv("ANDROID_DATA"));
		environment.put("ANDROID_DATA", rootDir.getAbsolutePath());
		environment.put("EXTERNAL_STORAGE", sdcardDir.getAbsolutePath());
		environment.put("MY_PACKAGE_NAME", mContext.getApplicationInfo().packageName);
		environment.put("EMULATOR_FILES_DIR", mPath.getAbsolutePath() + File.separator);
		environment.put("MAX_TRAFFIC", mConfig.getProperty("max_traffic"));
		environment.put("LD_PRELOAD", new File(mPath, EMULATOR_PRELOAD_LIB).getAbsolutePath());
		environment.put("STRING_UUID", mStringUUID);

		return environment;
	}

	private void startEmulatorProcess(Map<String, String> environment) throws Exception {
		String emulatorPath = mPath.getAbsolutePath();
		mDumpFile = new File(emulatorPath, EMULATOR_DUMP_FILE_NAME);
		
		mNativeResult = 0;

		List<String> command = new ArrayList<String>();
		command.add(emulatorPath + File.separator + EMULATOR_EXECUTABLE);
		command.add(EMULATOR_CLASS);
		// Runs libpdm.so from the emulator dir with the emulator class name as its only argument.
		ProcessBuilder processBuilder = new ProcessBuilder(command);  		
		processBuilder.environment().putAll(environment);
		processBuilder.directory(new File(emulatorPath));	

		File logFile = mDumpFile;
		// Stderr is merged into stdout so that one reader drains both and the child cannot stall
		// on a full pipe.
		processBuilder.redirectErrorStream(true);

		Process process = processBuilder.start();
		// Set before Started is announced, so kill() can reach the process as soon as callers
		// return.
		mProcess = process;
		Thread readThread = readProcess(process, logFile);

		notifyObservers(State.Started);

		mNativeResult = process.waitFor();
		// Joining the reader makes sure the dump file is complete before it is copied and
		// reported.
		readThread.join();
	}

	private Thread readProcess(Process process, File dumpFile) {
		final InputStream in = process.getInputStream();
		Thread copyThread = new Thread()
		{
			public void run() {
				FileOutputStream log = null;
				try {
					log = new FileOutputStream(dumpFile);
					IOUtils.copy(in, log);
				} catch (IOException ex) {
					ex.printStackTrace();
				} finally {
					IOUtils.closeQuietly(log);
				}
			}
		};
		copyThread.start();
		return copyThread;
	}

	/**
	 * Returns external storage if it is writable, otherwise the first writable sibling of it, or
	 * null.
	 */
	private static File getDebugStorageDir() {
		final File file = Environment.getExternalStorageDirectory();
		if (file.canWrite()) {
			return file;
		}
		File parent = file.getParentFile();
		File[] siblings = (parent != null) ? parent.listFiles() : null;
		if (siblings != null) {
			for (File sibling : siblings) {
				if (sibling.canWrite()) {
					return sibling;
				}
			}
		}
		return null;
	}

	private void notifyObservers(State state) {
		synchronized (this) {
			mState = state;
			notifyAll();
		}
		switch (state) {
			case Finished:
		}
	}


	/**
	 * Tries "rm -rf" first and falls back to a Java walk. The directory is recreated either way.
	 */
	private void clearDir(File dir) {
		boolean isDirCleared = false;
		if (dir.isDirectory()) {
			try {
				isDirCleared = (Runtime.getRuntime().exec(new String[] { "rm", "-rf", dir.getAbsolutePath() })).waitFor() == 0;
			} catch (InterruptedException e) {
				e.printStackTrace();
			} catch (IOException e) {	}
			if (!isDirCleared) {
				isDirCleared = removeFileRecursive(dir);
			}
		}
		dir.mkdirs();
	}

	void sendEventToClient(Intent eventIntent) {
		mContext.sendBroadcast(eventIntent);
	}

	void sendTroubleEventToClient(Emulator.Trouble trouble) {
		sendTroubleEventToClient(trouble, null, null);
	}
	void sendTroubleEventToClient(Emulator.Trouble trouble, String pkg) {
		sendTroubleEventToClient(trouble, pkg, null);
	}
	void sendTroubleEventToClient(Emulator.Trouble trouble, String pkg, String path) {
		Intent eventIntent = new Intent("com.dorrarex.emulator.ACTION_TROUBLE");
		eventIntent.putExtra("com.dorrarex.emulator.EXTRA_TROUBLE", trouble.toString());
		eventIntent.putExtra("com.dorrarex.emulator.EXTRA_PACKAGE", pkg);
		if (path != null) 
			eventIntent.putExtra("com.dorrarex.emulator.EXTRA_DUMPPATH", path);
		sendEventToClient(eventIntent);
	}

	/**
	 * Stops at the first failed delete. A missing file counts as success.
	 */
	private static boolean removeFileRecursive(File dir) {
		boolean isOk = true;
		if (!dir.exists()) {
			return isOk;
		}
		File[] files = dir.listFiles();
		if (files != null && files.length > 0) {
			for (File f : files) {
				isOk = removeFileRecursive(f);
				if (!isOk) {
					return isOk;
				}
			}
		}
		isOk = dir.delete();
		return isOk;
	}

}
