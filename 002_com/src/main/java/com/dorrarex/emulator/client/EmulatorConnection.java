/*
 * Sends APK paths or package names to a separate emulator process over a local socket and turns
 * its replies back into intents. Launch requests run one at a time on a work thread: each reuses
 * the connection, or starts the emulator through EmulatorLauncher and polls until it answers, then
 * writes the name as one line. A reader thread parses replies into intents and forwards them to
 * the launcher. The shared mStartedApplications map stops a package from being launched twice
 * until the emulator reports a result or trouble for it.
 */
package com.dorrarex.emulator.client;

import android.content.Context;
import android.content.Intent;
import android.net.LocalSocket;
import android.net.LocalSocketAddress;
import android.os.Bundle;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.apache.commons.io.IOUtils;

class EmulatorConnection implements Runnable {

    private static final String TAG = EmulatorConnection.class.getSimpleName();

    /**
     * Longest wait, one minute, for a newly started emulator to accept the socket.
     */
    private static final long MAX_START_TIME = TimeUnit.MINUTES.toMillis(1);

    /**
     * Random per class load, so the socket name differs on each run; it is also handed to the
     * launcher.
     */
    private static final String StringUUID = UUID.randomUUID()
            .toString();

    private static final LocalSocketAddress EMULATOR_ADDRESS = new LocalSocketAddress(
            StringUUID + "hostd");

    private final Context mContext;
    private final File mPath;
    private final Configuration mConfig;

    private volatile EmulatorLauncher mEmulatorLauncher;

    private LocalSocket mSocket;
    private volatile PrintWriter mOutput;

    /**
     * Each executor has one thread, so launch tasks run in submission order and reader loops never
     * overlap.
     */
    private final ExecutorService mWorkThread = Executors.newSingleThreadExecutor();
    private final ExecutorService mReaderThread = Executors.newSingleThreadExecutor();

    private long mStartTime;

    /**
     * Keys are package names or paths; a key being present marks a launch in flight, the Boolean
     * value is not read.
     */
    private final ConcurrentHashMap<String, Boolean> mStartedApplications = new ConcurrentHashMap<String, Boolean>();

    EmulatorConnection(File path, Context context, Configuration config) {
        this.mContext = context;
        this.mPath = path;
        this.mConfig = config;
    }

    Context getContext() {
        return mContext;
    }

    /**
     * Creates the launcher once with double-checked locking on the volatile field, then queues the
     * launch.
     */
    public void runApplication(String apkPath) {
        if (mEmulatorLauncher == null) {
            synchronized (this) {
                if (mEmulatorLauncher == null) {
                    mEmulatorLauncher = EmulatorLauncher.getInstance(this, mPath, mConfig, StringUUID);
                }
            }
        }
        mWorkThread.submit(new Task(apkPath));
    }

    void killEmulator() {
        EmulatorLauncher.killEmulator();
        mStartedApplications.clear();
    }

    /**
     * Clearing mOutput first makes it the connected flag; if the first attempt fails the emulator
     * is started and polled.
     */
    private void establishConnection() {
        mOutput = null;
        mStartTime = System.currentTimeMillis();
        mSocket = new LocalSocket();
        try {
            connect();
        } catch (IOException e) {
            mEmulatorLauncher.startEmulator();
            waitForEmulatorStart();
        }
    }

    private void connect() throws IOException {
        mSocket.connect(EMULATOR_ADDRESS);
        mOutput = new PrintWriter(mSocket.getOutputStream());
        // Each successful connect starts a reader loop on this connection.
        mReaderThread.submit(this);
    }

    /**
     * Retries once a second until connected, the launcher stops running or the minute runs out; on
     * timeout mOutput stays null.
     */
    private void waitForEmulatorStart() {
        while (mOutput == null && mEmulatorLauncher.isRunning()
                && System.currentTimeMillis() < mStartTime + MAX_START_TIME) {
            try {
                TimeUnit.SECONDS.sleep(1);
                connect();
            } catch (IOException | InterruptedException e) {
                // ignore
            }
        }
    }

    /**
     * Each message is an action line followed by key=value lines; the first line that isn't one
     * pair ends the block and is consumed. For "A", "k=v", "" the intent A with extra k=v goes to
     * the client.
     */
    public void run() {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(mSocket.getInputStream()));
            String line = null;
            while ((line = reader.readLine()) != null) {
                if (line.isEmpty()) {
                    continue;
                }
                Bundle extras = new Bundle();
                while (addExtra(extras, reader.readLine()));
                // Blocks without extras are dropped and send no event.
                if (!extras.isEmpty()) {
                    Intent intent = new Intent(line);
                    intent.putExtras(extras);
                    mEmulatorLauncher.sendEventToClient(intent);
                    if (line.equals("com.dorrarex.emulator.ACTION_RESULT")
                            || line.equals("com.dorrarex.emulator.ACTION_TROUBLE")) {
                        String packageName = extras.getString("com.dorrarex.emulator.EXTRA_PACKAGE");
                        // A reply with no package name clears every pending launch.
                        if (!TextUtils.isEmpty(packageName)) {
                            mStartedApplications.remove(packageName);
                        } else {
                            mStartedApplications.clear();
                        }
                    }
                }
            }
        } catch (IOException e) {
            // ignore
        } finally {
            IOUtils.closeQuietly(reader);
        }
    }

    /**
     * If launches were pending when the launcher finished with no result data, the client gets a
     * Fail trouble event.
     */
    void onEmulatorLauncherFinished(Intent data) {
        boolean abort = false;
        if (!mStartedApplications.isEmpty()) {
            mStartedApplications.clear();
            abort = (data == null);
        }
        if (abort) {
            mEmulatorLauncher.sendTroubleEventToClient(Emulator.Trouble.Fail);
        }
    }

    private static boolean addExtra(Bundle extras, String data) throws IOException {
        if (data != null) {
            // split drops trailing empty parts, so "k=" gives one part and "a=b=c" three; both end
            // the block. A null line throws, which ends the reader loop.
            final String[] pair = data.split("=");
            if (pair.length == 2) {
                extras.putString(pair[0], pair[1]);
                return true;
            }
        } else {
            throw new IOException();
        }
        return false;
    }

    private class Task implements Runnable {
        private final String mPackageName;

        Task(String packageName) {
            this.mPackageName = packageName;
        }

        public void run() {
            String key = mPackageName;
            // An absolute path is turned into its package name from the archive, so the same app
            // queued by path or name shares one key.
            if (mPackageName.startsWith(File.separator)) {
                key = mContext.getPackageManager().getPackageArchiveInfo(mPackageName, 0).packageName;
            }
            // A second request for a key already pending is ignored.
            if (mStartedApplications.putIfAbsent(key, false) == null) {
                boolean result = runApplication();
                // One failed write triggers a reconnect, or an emulator start, and a single retry;
                // a second failure frees the key and reports Fail.
                if (!result) {
                    establishConnection();
                    result = runApplication();
                }
                if (!result) {
                    mStartedApplications.remove(key);
                    mEmulatorLauncher.sendTroubleEventToClient(Emulator.Trouble.Fail, mPackageName);
                }
            }
        }

        private boolean runApplication() {
            if (mOutput != null) {
                mOutput.println(mPackageName);
               // checkError flushes the writer and reports whether any write has failed.
               return !mOutput.checkError();
            }
            return false;
        }
    }
}
