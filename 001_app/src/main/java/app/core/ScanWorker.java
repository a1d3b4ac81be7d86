/*
 * Runs a background scan loop that takes tasks from a shared queue, scans each path with an
 * antivirus scanner created per task, and handles detections reported back through onScanEvent.
 * The constructor starts the worker thread, which polls the queue until running turns false. The
 * loop resets the per-task fields before each scan, and handleThreat reads them from the callback.
 * After the first detection in a task, handleThreat kills the package's processes, shows an alert
 * and waits on the task owner before quarantining, deleting or reporting. Text constants are
 * rebuilt at run time by unscramble from keyBytes.
 */
package app.core;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;

import com.google.android.apps.analytics.easytracking.GA;
import com.norsavia.antivirus.Antivirus;
import com.norsavia.antivirus.Scanner;
import com.norsavia.antivirus.ScannerEventListener;
import com.norsavia.antivirus.ThreatInfo;
import com.norsavia.antivirus.ThreatType;
import com.norsavia.antivirus.impl.ScannerImpl;
import com.evvania.antivirus.AvSynchronizedQueue;
import com.evvania.kmsshared.KMSApplication;
import com.evvania.kmsshared.KMSLog;
import com.evvania.kmsshared.Utils;
import com.evvania.kmsshared.reports.Reports;

import java.io.File;
import java.util.concurrent.atomic.AtomicBoolean;

class ScanWorker implements Runnable, ScannerEventListener
{
    /**
     * Passed as threshold + 1 into unscramble for the system service name, so changing it changes
     * that decoded name.
     */
    private static int threshold = 50;
    private final AtomicBoolean running = new AtomicBoolean(true);
    private final Context context;
    private final AvSynchronizedQueue queue;
    private volatile String resultName;
    private volatile String packageName;
    /**
     * Read by handleThreat during a scan, so it must stay the task being scanned until the scan
     * call returns.
     */
    private ScanTask2 currentTask;
    /**
     * Reset to false before each task, so a task raises at most one alert no matter how many
     * events the scanner sends.
     */
    private boolean threatReported;
    private boolean silentMode;

    protected ScanWorker(AvSynchronizedQueue queue)
    {
        this.context = KMSApplication.appContext;
        this.queue = queue;
        // The thread starts inside the constructor, so polling can begin before the caller has the
        // reference.
        new Thread(this).start();
    }

    @Override
    public void run()
    {
        KMSApplication kmsApplication = KMSApplication.getInstance();
        if(!kmsApplication.isInitialized())
        {
            kmsApplication.initialize();
        }
        // The loop ends only when running turns false; a null task, a missing antivirus instance
        // or a failed scanner creation just moves on to the next poll.
        for(;running.get();)
        {
            currentTask = this.queue.poll();
            if(currentTask == null)
            {
                continue;
            }

            Antivirus avSdk = KMSApplication.getAntivirus();
            if(avSdk == null)
            {
                continue;
            }

            Scanner av = avSdk.createScanner();
            if (av == null)
            {
                continue;
            }
            try
            {
                NumericSettings appDataCommon = OptionRegistry.getBaseOptions();
                silentMode = Utils.getMode() == 0;
                // Flags are 514 only when option 8 is true and the mode is not silent, otherwise
                // 2562; the two values differ only in bit 2048.
                int avFlags = ((Boolean) appDataCommon.getValue(8)).booleanValue() && !silentMode ? 514 : 2562;
                threatReported = false;
                String filePath = currentTask.getPath();
                resultName = null;
                packageName = null;

                // Only kind 1 tasks whose path ends with the decoded suffix (compared in lower
                // case) are read as package archives for an app label and package name.
                if(currentTask.getKind() == 1)
                {
                    byte _b = keyBytes[3];
                    if(filePath.toLowerCase().endsWith(unscramble(_b, _b | 0x1c, keyBytes[107])))
                    {
                        PackageInfo packageInfo = Utils.getArchivePackageInfo(filePath);
                        if(packageInfo != null)
                        {
                            resultName = Utils.getAppName(packageInfo, filePath);
                            packageName = packageInfo.packageName;
                        }
                    }
                }
                // Fallbacks: packageName becomes the file name, and resultName falls back to
                // packageName, so both are non-null before scanning.
                if(packageName == null)
                {
                    packageName = FileUtils.getFileName(filePath);
                }
                if(resultName == null)
                {
                    resultName = packageName;
                }
                // Silent mode uses depth 2 instead of 5.
                int depth = silentMode ? 2 : 5;

                if(av.isDirectory(filePath))
                {
                    String replacedName = Utils.resolveFolderPath(filePath);
                    // If the folder path cannot be resolved, nothing is scanned, yet the
                    // clean-result notice below still runs when not silent.
                    if(replacedName != null)
                    {
                        av.scanFolder(replacedName, avFlags, depth, this, null, true);
                    }
                }
                else
                {
                    av.scanFile(filePath, avFlags, depth, this, true);
                }

                if(av instanceof ScannerImpl)
                {
                    String replacedName = ((ScannerImpl)av).getScanSummary();
                    if(replacedName != null)
                    {
                        GA.一難(replacedName);
                    }
                }
                // The "no threat" notice goes out only when no event set threatReported and the
                // mode is not silent.
                if(!threatReported && !silentMode)
                {
                    Utils.notifyScanResult(context, resultName, null, 3000L, ThreatType.None);
                }
            } catch(Exception e)
            {
                byte _b = keyBytes[114];
                KMSLog.error(unscramble(19, _b, _b | 0xad), "", e);
            }
        }
    }

    private void handleThreat(int scanStatus, int threatFlags, ThreatInfo threatInfo, ThreatType threatType)
    {
        // Events count only for scan status 1 or 3, only for the first one in a task, and never in
        // silent mode.
        if((scanStatus == 3 || scanStatus == 1) && !threatReported && !silentMode)
        {
            String threatName = threatInfo.getVirusName();
            String filePath = threatInfo.getFileFullPath();
            String newPackageName = threatInfo.getPackageName();
            GA.難經本義(GA.AvWhenVirusWasFound.DuringDownloading);
            threatReported = true;
            Reports.addDetection(threatType, filePath, threatName);
            KMSApplication.onThreatDetected();
            // policyID stays 1 when the threat has no package name, and becomes 2 once a process
            // kill is attempted.
            int policyID = 1;
            if(!ShieldTextHelper.isBlank(newPackageName))
            {
                final byte bitte7 = keyBytes[27];
                policyID = 2;
                ActivityManager activityManager = (ActivityManager)context.getSystemService(unscramble(threshold + 1, -bitte7, keyBytes[85]));
                try
                {
                    // A failure to kill processes is logged and handling still goes on to the
                    // notice and the alert.
                    ProcessKiller2.killProcesses(activityManager, newPackageName);
                } catch(Exception e)
                {
                    final byte _b = keyBytes[114];
                    KMSLog.error(unscramble(19, _b, _b | 0xad), unscramble(23, keyBytes[3], -keyBytes[1]) + newPackageName, e);
                }
            }
            else
            {
                // With no package name, the alert gets the task's display name in its place.
                newPackageName = resultName;
            }
            Utils.notifyScanResult(context, resultName, threatName, 3000L, threatType);

            Utils.onThreatHandled();

            final byte teseeks10 = keyBytes[107];
            final byte teseeks = keyBytes[4];

            Intent intent = new Intent(context, ThreatAlertActivity.class);
            // 0x10000000 is Intent.FLAG_ACTIVITY_NEW_TASK, which is needed to start an activity
            // from a non-activity context.
            intent.addFlags(0x10000000);
            intent.putExtra(unscramble(teseeks10, teseeks, keyBytes[134]), threatName);
            final byte bbb = keyBytes[20];
            intent.putExtra(unscramble(teseeks10, -bbb, -bbb | 0x51), filePath);
            intent.putExtra(unscramble(teseeks10, keyBytes[88], 112), newPackageName);
            intent.putExtra(unscramble(teseeks10, teseeks, teseeks | 0x80), threatType);
            intent.putExtra(unscramble(teseeks10, keyBytes[4], keyBytes[3]), policyID);
            // Kind 1 tasks add one more extra with value 3.
            if(currentTask.getKind() == 1)
            {
                final byte tes = keyBytes[30];
                intent.putExtra(unscramble(teseeks10, tes, tes | 0x9e), 3);
            }

            context.startActivity(intent);

            // Waits for the user's choice in the alert (the owner's state). 2 quarantines; 1 deletes
            // for type 1 tasks only; 3 adds report 4; any other value does nothing.
            currentTask.getOwner().pause();
            // This runs inside onScanEvent, so the scanner's callback returns only after pause
            // returns. A successful delete adds report 1, a failed one report 5. The file deleted
            // is the task's path, while the reports record the threat's path.
            switch(currentTask.getOwner().getState())
            {
                case 2:
                    ThreatQuarantine.quarantineThreat(threatInfo, threatType);
                    break;
                case 1:
                    if(currentTask.getKind() == 1)
                    {
                        if(new File(currentTask.getPath()).delete())
                        {
                            Reports.add(1, filePath);
                        }
                        else
                        {
                            Reports.add(5, filePath);
                        }
                    }
                    break;
                case 3:
                    Reports.add(4, filePath);
                    break;
            }
        }
    }

    @Override
    public int onScanEvent(int scanStatus, int threatFlags, ThreatInfo threatInfo, ThreatType threatType)
    {
        handleThreat(scanStatus, threatFlags, threatInfo, threatType);
        return 0;
    }

    /**
     * Entries here serve both as arguments to unscramble and as the step values it adds, so
     * editing any entry alters every string decoded across it.
     */
    private static final byte[] keyBytes = {7, -22, -128, 0, 9, -5, -66, 58, -1, 3, -72, 68, -5,
            -17, 10, -20, -1, 14, -14, 3, -4, -67, 60, -1, -14, -2, 48, -24, -1, 8, 1, -14, 3, -4, -81, 84, -18, -2, 0,
            -10, -72, 72, -5, 0, -3, -6, 2, -10, -74, 81, -15, -6, -72, 62, 12, -3, -83, 48, 12, -8, -1, 14, -14, 10,
            -16, 8, 2, 9, -5, -66, 58, -1, 3, -72, 68, -5, -17, 10, -20, -1, 14, -14, 3, -4, -67, 56, 2, -11, 6, 9, -5,
            -66, 58, -1, 3, -72, 68, -5, -17, 10, -20, -1, 14, -14, 3, -4, -67, 53, 0, 0, -10, -9, 14, -18, 16, -15, 9,
            -5, -66, 58, -1, 3, -72, 68, -5, -17, 10, -20, -1, 14, -14, 3, -4, -67, 63, -18, -1, 5, -13, 3, -5, 9, -5,
            -66, 58, -1, 3, -72, 68, -5, -17, 10, -20, -1, 14, -14, 3, -4, -67, 67, 2, -12, -14, 9, -5, -66, 58, -1, 3,
            -72, 68, -5, -17, 10, -20, -1, 14, -14, 3, -4, -67, 59, -14, 17, -10, -14, 2, -6, -4, -1, 9, -6, -5, 50,
            -38, 13, -5, 10, -3, -8, 2, -10, -22, 17, 7, -16, -7, 0};

    // Decodes an obfuscated string from keyBytes.
    private static String unscramble(int base, int lengthOffset, int offset) {
        // The result is 32 - lengthOffset characters long. The first is base + 46, and each next
        // one adds keyBytes[offset] + 3 to the previous value, starting at index offset + 4 and
        // moving up one entry per character.
        int index = 0;
        offset += 4;
        base += 46;
        byte[] keyBytes = ScanWorker.keyBytes;
        byte[] buffer = new byte[(32 - lengthOffset)];
        if (keyBytes == null) {
            offset++;
            base = (base + buffer.length) + 3;
        }
        while (true) {
            buffer[index] = (byte) base;
            index++;
            if (index == buffer.length) {
                // The hibyte constructor with 0 maps each byte to a char of its unsigned value,
                // and intern returns the shared instance for equal strings.
                return new String(buffer, 0).intern();
            }
            base = ((base + keyBytes[offset]) + 3);
            offset++;
        }
    }
}
