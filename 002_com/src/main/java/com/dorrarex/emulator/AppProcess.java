/*
 * Drives one app through a scripted run: it launches the app's main activity, then sends each of
 * its broadcast receivers synthetic broadcasts one after another, and reports completion to Host.
 * The receiver list is read from the app's manifest in the constructor and grows while the app
 * runs, as IPC broadcasts report receivers it registers at runtime. Once the home screen is
 * reported, handleBackground waits ten seconds, moves from ACTIVITY to RECEIVERS and starts a
 * chain of ordered broadcasts. mAppReceiver is the result receiver of every link, so each finished
 * broadcast triggers the next one.
 */
package com.dorrarex.emulator;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.ServiceManager;
import android.util.Pair;

import com.dorrarex.emulator.apk.ApkFile;
import com.dorrarex.emulator.apk.ApkFileException;
import com.dorrarex.emulator.apk.Receiver;
import com.dorrarex.emulator.service.LocalPackageManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

public class AppProcess {
    /**
     * Phases move forward only: READY until start() finds a launch intent, ACTIVITY while the UI
     * runs, RECEIVERS once broadcasts begin, and FINISHED after exit().
     */
    enum CheckState {
        READY,
        ACTIVITY,
        RECEIVERS,
        FINISHED
    }

    private static final String TAG = AppProcess.class.getSimpleName();

    private final Context mContext;
    private final PackageManager mPackageManager;
    private final String mPackageName;
    private final String mFullFileName;
    /**
     * Filled from the manifest and from runtime IPC reports; getNextIntent consumes entries one
     * action at a time and removes a receiver once its last action is taken.
     */
    private final List<ReceiverData> mReceivers = new ArrayList<ReceiverData>();
    private CheckState mCurrentCheck = CheckState.READY;

    private final Handler mHandler = new Handler();
    private final long mStartTime = System.currentTimeMillis();

    /**
     * mStarted is set by notifyStarted(); mSwitchToBackground records a home-screen report that
     * arrived before that, so the switch is replayed rather than lost.
     */
    private boolean mStarted;
    private boolean mSwitchToBackground;

    /**
     * Runs on mHandler, so it touches mReceivers on the same thread as getNextIntent.
     */
    private final BroadcastReceiver mIpcReceiver = new BroadcastReceiver() {

        public void onReceive(Context context, Intent intent) {
            final String intentAction = intent.getAction();
            if ("com.dorrarex.emulator.ipc.ACTION_RECEIVER_REGISTERED".equals(intentAction)) {
                final String receiverName = intent.getStringExtra("com.dorrarex.emulator.ipc.EXTRA_BROADCAST_RECEIVER");
                final IntentFilter filter = intent.getParcelableExtra("com.dorrarex.emulator.ipc.EXTRA_INTENT_FILTER");
                if (receiverName != null && filter != null) {
                    // Receivers registered at runtime join the queue after the manifest ones and
                    // carry no permission.
                    mReceivers.add(new ReceiverData(receiverName, filter));
                }
            } else if ("com.dorrarex.emulator.ipc.ACTION_HOME_ACTIVITY_LAUNCHED".equals(intentAction)) {
                // A home-screen report before notifyStarted() is only remembered; notifyStarted()
                // then calls handleBackground().
                if (mStarted) {
                    handleBackground();
                } else {
                    mSwitchToBackground = true;
                }
            }
        }
    };

    /**
     * Result receiver for every ordered broadcast sent here. Each call either sends the next
     * synthetic broadcast with itself as result receiver again, or ends the run, so broadcasts go
     * out strictly one at a time.
     */
    final BroadcastReceiver mAppReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            // A positive runtime detection ends the run at once, and any queued broadcasts are
            // skipped.
            if (BssRuntime.detect()) {
                Host.handleAppProcessFinished(AppProcess.this.mPackageName);
                return;
            }
            final Pair<Intent, String> nextIntent = getNextIntent();

            // The chain also stops if exit() has run or no receiver action yields a usable intent.
            if (mCurrentCheck == CheckState.FINISHED || nextIntent == null) {
                Host.handleAppProcessFinished(AppProcess.this.mPackageName);
            } else {
                mContext.sendOrderedBroadcast(nextIntent.first, nextIntent.second, mAppReceiver, mHandler, Activity.RESULT_OK, null, null);
            }
        }
    };

    /**
     * A value starting with the path separator is read as an APK archive; any other value is read
     * as an installed package name.
     */
    AppProcess(Context ctx, String applicationNameOrFileName) throws ApkFileException {
        mContext = ctx;
        mPackageManager = ctx.getPackageManager();
        if (applicationNameOrFileName.startsWith(File.separator)) {
            final PackageInfo pi = mPackageManager.getPackageArchiveInfo(applicationNameOrFileName, 16389);
            pi.applicationInfo.sourceDir = applicationNameOrFileName;
            pi.applicationInfo.publicSourceDir = applicationNameOrFileName;

            mPackageName = pi.packageName;
            mFullFileName = applicationNameOrFileName;

            // The parsed package is registered before getReceivers() runs, because that method
            // looks the package up by name through the package manager.
            LocalPackageManager lpm = (LocalPackageManager) ServiceManager.getService("package");
            lpm.addTempPackage(pi);
        } else {
            mPackageName = applicationNameOrFileName;
            mFullFileName = null;
        }

        final IntentFilter filter = new IntentFilter();
        filter.addAction("com.dorrarex.emulator.ipc.ACTION_RECEIVER_REGISTERED");
        filter.addAction("com.dorrarex.emulator.ipc.ACTION_HOME_ACTIVITY_LAUNCHED");
        // Only senders holding this permission can deliver the IPC actions.
        ctx.registerReceiver(mIpcReceiver, filter, "com.dorrarex.emulator.ipc", mHandler);

        getReceivers();
    }

    public String getPackageName() {
        return mPackageName;
    }

    public String getFullFileName() {
        return mFullFileName;
    }

    public long getStartTime() {
        return mStartTime;
    }

    @Override
    public String toString() {
        return mPackageName;
    }

    /**
     * True only while the main UI phase runs; it turns false at the switch to receivers or at
     * exit().
     */
    public boolean isViewWalkerRequired() {
        return mCurrentCheck == CheckState.ACTIVITY;
    }

    private static class ReceiverData {
        private final String mClassName;
        private final String mPermission;
        private final Set<String> mActions = new HashSet<String>();

        private ReceiverData(Receiver receiver) {
            mClassName = receiver.name;
            mPermission = receiver.permission;
            // All actions from every filter of one receiver go into one set, so duplicate actions
            // are sent once.
            for (com.dorrarex.emulator.apk.IntentFilter filter : receiver.intentFilters) {
                mActions.addAll(Arrays.asList(filter.getActions()));
            }
        }

        private ReceiverData(String className, IntentFilter filter) {
            mClassName = className;
            mPermission = null;
            final Iterator<String> iterator = filter.actionsIterator();
            while (iterator.hasNext()) {
                mActions.add(iterator.next());
            }
        }

        private ReceiverData(String className, String[] actions) {
            mClassName = className;
            mPermission = null;
            mActions.addAll(Arrays.asList(actions));
        }
    }

    /**
     * Errors are printed and swallowed; the run then goes on with only receivers reported at
     * runtime.
     */
    private void getReceivers() {
        try {
            final PackageInfo info = mPackageManager.getPackageInfo(mPackageName, 0);
            final ApkFile file = new ApkFile(info.applicationInfo.sourceDir, 1);
            final Receiver[] receivers = file.getManifest().getReceivers();
            for (Receiver receiver : receivers) {
                mReceivers.add(new ReceiverData(receiver));
            }
        } catch (final ApkFileException ex) {
            ex.printStackTrace();
        } catch (final PackageManager.NameNotFoundException ex) {
            ex.printStackTrace();
        }
    }

    void start() {
        // The runtime checks this app's files; Host reports what it found as this app's threats.
        BssRuntime.setTargetPackage(mPackageName);
        final Intent launchIntent = mPackageManager.getLaunchIntentForPackage(mPackageName);
        // An app with no launchable activity is finished at once, and no receivers are exercised.
        if (launchIntent != null) {
            mCurrentCheck = CheckState.ACTIVITY;
            mContext.startActivity(launchIntent);
        } else {
            Host.handleAppProcessFinished(mPackageName);
        }
    }

    public void notifyStarted() {
        mStarted = true;
        if (mSwitchToBackground) {
            handleBackground();
        }
    }

    /**
     * Takes one action from the first receiver that has any and builds an intent for it. An action
     * with no entry in BroadcastIntentFactory is consumed anyway and the loop tries the next
     * action, so a null result means the queue holds no supported action.
     */
    private Pair<Intent, String> getNextIntent() {
        Pair<Intent, String> result = null;
        Iterator<ReceiverData> receiverIterator = mReceivers.iterator();
        while (receiverIterator.hasNext() && result == null) {
            final ReceiverData receiver = receiverIterator.next();
            Iterator<String> iterator = receiver.mActions.iterator();
            if (!iterator.hasNext()) {
                receiverIterator.remove();
                continue;
            }

            final String action = iterator.next();
            // Taking the last action removes the whole receiver; otherwise only that action is
            // removed, so later calls move on to the receiver's other actions.
            if (!iterator.hasNext()) {
                receiverIterator.remove();
            } else {
                iterator.remove();
            }

            // A relative class name is joined to the package, e.g. ".SmsReceiver" in package
            // "com.example.app" gives "com.example.app.SmsReceiver".
            final String className = receiver.mClassName.startsWith(".")
                    ? mPackageName + receiver.mClassName
                    : receiver.mClassName;

            final Intent intent = new Intent(action);
            intent.setFlags(268435464);
            // On this one device model the intent is left without an explicit component, so it
            // goes to any matching receiver.
            if (!(Build.MANUFACTURER.toLowerCase().equals("lge") && Build.MODEL.toLowerCase().equals("lg-d802"))) {//Lg needs special handling
                intent.setClassName(mPackageName, className);
            }
            // Sent with the receiver's declared permission, so only a receiver holding it gets the
            // broadcast.
            result = BroadcastIntentFactory.initIntent(intent) ? new Pair<Intent, String>(intent, receiver.mPermission) : result;
        }
        return result;
    }

    /**
     * The FINISHED check makes repeated calls do nothing; it also stops any pending
     * handleBackground step and the broadcast chain.
     */
    public void exit() {
        if (mCurrentCheck != CheckState.FINISHED) {
            mCurrentCheck = CheckState.FINISHED;
            BssRuntime.setVerbosity(BssRuntime.Verbosity.None);
            // Failure to unregister is ignored so that the package is still force-stopped.
            try {
                mContext.unregisterReceiver(mIpcReceiver);
            } catch (RuntimeException rex) {
                // Ignore
            }
            final ActivityManager manager =
                    (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
            manager.forceStopPackage(mPackageName);
        }
    }

    /**
     * Does nothing unless the UI phase is active.
     */
    void handleBackground() {
        if (mCurrentCheck == CheckState.ACTIVITY) {
            mHandler.postDelayed(new Runnable() {
                public void run() {
                    // Checked again after the delay because exit() or an earlier posted run may
                    // have changed the phase; only the first run moves to RECEIVERS.
                    if (mCurrentCheck == CheckState.ACTIVITY) {
                        mCurrentCheck = CheckState.RECEIVERS;

                        final Intent intent = new Intent("com.dorrarex.emulator.ipc.ACTION_MAIN_UI_FINISHED");
                        intent.setFlags(268435464);
                        mContext.sendOrderedBroadcast(
                                intent,
                                "com.dorrarex.emulator.ipc",
                                mAppReceiver, mHandler, Activity.RESULT_OK, null, null);
                    }
                }
            }, TimeUnit.SECONDS.toMillis(10));
        }
    }
}
