/*
 * Relays antivirus scan progress to remote clients registered in a RemoteCallbackList. startScan
 * runs a ScanTask, an AsyncTask that creates a scanner on a background thread and scans either a
 * folder or a single file, with this relay as both the threat listener and the suspicious-event
 * listener. Threat events become onScanResult broadcasts carrying type and reason codes, and
 * suspicious events queue the file path in pendingPaths. When a task ends on the main thread, it
 * starts a nested rescan of the next queued path, or broadcasts onScanComplete once the queue is
 * empty. Exceptions thrown during a scan become onScanError broadcasts that carry a stack trace.
 */
package app.core;

import android.os.AsyncTask;
import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.util.Log;

import com.dorrarex.kashell.remote.IScanRemoteServiceCallback;
import com.norsavia.antivirus.Antivirus;
import com.norsavia.antivirus.Scanner;
import com.norsavia.antivirus.ScannerEventListener;
import com.norsavia.antivirus.ScannerSuspiciousEventListener;
import com.norsavia.antivirus.SuspiciousThreatType;
import com.norsavia.antivirus.ThreatInfo;
import com.norsavia.antivirus.ThreatType;
import com.evvania.kmsshared.KMSApplication;

import java.util.HashSet;
import java.util.Set;
import java.util.TreeSet;

public class ScanEventRelay implements ScannerEventListener, ScannerSuspiciousEventListener {
    private static final byte[] lookupBytes = {43, -35, -23, -53, 19, -5, -14, 4, -11, 2, 11, -11, 47, -47, 19, -7, -4, 42,
            -27, -8, 1, 17, -7, 11, -11, 70, -63, 3, 29, -14, 4, -11, 43, -47, 19, -7, -4, 78, 1, 12, -16, 13, 5, -5, 2,
            -17, 0, 0, -8, 1, 17, -11, 11, -3, 9, 73, -81, 18, 4, -11, 80, -65, 4, -9, 2, 12, 3, 0, -6, 63, 2, 2, -31,
            7, 1, 2, 9, -3, 9, 73, -81, 18, 4, -11, 66, 2, 2, 14, -23, -2, 15, 0, 0, -8, 1, 17, -11, 11, -3, 9, 73, -81,
            18, 4, -11, 80, -65, 4, -9, 2, 12, 3, 0, -6, 63, 2, 2, -14, 4, -11, 2, 11, -11, 33, -32, 4, 5, 9, 8, -4, -4,
            -4, 4, 48, -47, 19, -7, -4, 42, -27, -8, 1, 17, -7, 11, -11, 70, -63, 3, 29, -14, 4, -11, 43, -47, 19, -7,
            -4, 78, -81};
    private static int flags = 67;
    /**
     * Holds the latest task: startScan replaces it, and finishScan replaces it again for each
     * nested rescan.
     */
    private ScanTask scanTask;

    /**
     * Takes its parameters as [target path String, owning relay, Boolean nested]. doInBackground
     * and onPostExecute only delegate to runScan and finishScan, so the scan runs on a worker
     * thread and the follow-up runs on the main thread.
     */
    final class ScanTask extends AsyncTask {
        private static final byte[] lookupBytes = {103, 96, 66, 74, 28, 9, 4, -6, 0, -67, 85, -4, -78, 84, -15, -1, 14, -9,
                19, -10, -2, 8, 1, 17, -1, 14, 1, -8, 14, -81, 74, 11, -82, 79, 2, 6, -83, 74, 6, -4, 12, -10, -7, 12,
                -2, 18, -20, 0, -53, -13, 53, 31, 8, -88, 8, 69, -9, 19, -10, -2, 8, 1, -75, 81, 3, -2, -10, 18, -17,
                18, -83, 16, 69, 2, -18, 18, 3, -76, -28, 1, 34, -18, 18, 3, -10, 6, -6, -70, 83, -12, 9, 3, 6, -14,
                -68, 84, -15, -1, 14, -63, 1, 1, 17, -1, 14, 1, -4, 6, -6, -70, 66, 7, -5, 9, 6, -77, 88, -13, 12, -11,
                -71, 70, 9, 9, -8, -10, 20, -4, 4, -55, -25, 20, 9, 3, 6, -14, -68, 84, -15, -1, 14, -77, 68, 13, -1, 4,
                -3, -6, 16, -14, 0};
        private static int seed = 234;
        /**
         * Set from the second parameter in runScan; finishScan and the catch blocks then reach the
         * relay through it.
         */
        private ScanEventRelay owner = null;
        private boolean nestedScan = false;

        private ScanTask() {
        }

        /**
         * Returns null; the result matters only because AsyncTask forwards it to onPostExecute.
         */
        protected Void runScan(Object... parameters) {
            try {
                String objectName = (String) parameters[0];
                this.owner = (ScanEventRelay) parameters[1];
                this.nestedScan = ((Boolean) parameters[2]).booleanValue();
                Log.i(decodeText(37, lookupBytes[8], lookupBytes[8] | 114), decodeText(lookupBytes[143], lookupBytes[71], lookupBytes[71] | 35));
                Antivirus av = KMSApplication.getAntivirus();
                // When no antivirus instance is available, nothing is scanned and no error is
                // sent, but finishScan still runs afterwards.
                if (av != null) {
                    // Stored on the relay so stopScan can interrupt this scan. It is cleared again
                    // when the scan call returns or throws.
                    this.owner.scanner = av.createScanner();
                    int flags;
                    // Both values share bit 2. A nested rescan passes 2 | 16384 = 16386, and a
                    // first scan passes 2 | 4096 = 4098.
                    if (this.nestedScan) {
                        flags = 2 | 16384;
                    } else {
                        flags = 2 | 4096;
                    }
                    // Folders and files go to different engine calls. The relay is passed twice,
                    // once for each listener interface it implements.
                    if (this.owner.scanner.isDirectory(objectName)) {
                        this.owner.scanner.scanFolder(objectName, flags, 2, this.owner, this.owner, null, true);
                    } else {
                        this.owner.scanner.scanFile(objectName, flags, 2, this.owner, this.owner, true);
                    }
                }
            } catch (IllegalStateException e) {
                // IllegalStateException must be caught before Exception because it is a subclass.
                // Here it reports status 3001 with an extra text prefix, while any other exception
                // reports 3000.
                this.owner.broadcastScanStatus(3001, decodeText(lookupBytes[143], 51, 108) + StackTraces.toStackString(e));
                Log.e(decodeText(37, lookupBytes[8], lookupBytes[8] | 114), decodeText(lookupBytes[8], lookupBytes[111], lookupBytes[111] | 120), e);
            } catch (Exception e2) {
                this.owner.broadcastScanStatus(3000, StackTraces.toStackString(e2));
                Log.e(decodeText(37, lookupBytes[8], lookupBytes[8] | 114), decodeText(lookupBytes[8], lookupBytes[111], lookupBytes[111] | 120), e2);
            } finally {
                this.owner.scanner = null;
            }
            return null;
        }

        /**
         * Runs on the main thread. The nested scan it starts can queue more paths, so the chain
         * continues until pendingPaths is empty, and only then is onScanComplete broadcast.
         * Because pendingPaths is a TreeSet, pollFirst takes the lexicographically smallest path,
         * and a path queued twice is rescanned once per queuing.
         */
        protected void finishScan(Void v) {
            if (ScanEventRelay.this.pendingPaths.isEmpty()) {
                Log.i(decodeText(37, lookupBytes[8], lookupBytes[8] | 114), decodeText(lookupBytes[40], lookupBytes[16], lookupBytes[8]));
                this.owner.broadcastScanFinished();
            } else {
                // Rescan the next file that was reported as suspicious
                String path = ScanEventRelay.this.pendingPaths.pollFirst();
                Log.i(decodeText(37, lookupBytes[8], lookupBytes[8] | 114), decodeText(lookupBytes[143], 23, lookupBytes[4] + 1) + path);
                ScanEventRelay.this.scanTask = new ScanTask();
                // true marks this as a nested scan, so runScan uses flags 16386 for it.
                ScanEventRelay.this.scanTask.execute(new Object[]{path, ScanEventRelay.this, Boolean.valueOf(true)});
            }
            super.onPostExecute(v);
        }

        @Override
        protected Object doInBackground(Object[] objArr) {
            return runScan(objArr);
        }

        @Override
        protected void onPostExecute(Object v) {
            finishScan((Void) v);
        }

        // Rebuilds a string from the encoded byte table
        private static String decodeText(int charSeed, int lengthSeed, int indexSeed) {
            byte[] data = lookupBytes;
            int value = charSeed + 70;
            int pos = 0;
            int index = 130 - indexSeed;
            int length = lengthSeed + 7;
            byte[] out = new byte[length];
            if (data == null) {
                value = length + index - 1;
            }
            while (true) {
                int current = pos;
                index++;
                pos++;
                out[current] = (byte) value;
                if (pos == length) {
                    return new String(out, 0).intern();
                }
                value = value + data[index] - 1;
            }
        }
    }

    /**
     * Container paths already announced with reason 2005. The set is not cleared in this class, so
     * each container is announced once for the life of the relay.
     */
    private Set<String> reportedPaths;
    final RemoteCallbackList<IScanRemoteServiceCallback> callbacks;
    /**
     * Non-null only while runScan is between createScanner and its finally block; stopScan tests
     * it to see whether a scan is running.
     */
    private Scanner scanner;
    private TreeSet<String> pendingPaths;

    public ScanEventRelay() {
        this.scanTask = null;
        this.scanner = null;
        this.reportedPaths = new HashSet<>();
        this.pendingPaths = new TreeSet<>();
        this.callbacks = new RemoteCallbackList<>();
    }

    /**
     * A null callback is ignored. RemoteCallbackList drops clients whose process dies.
     */
    public void registerCallback(IScanRemoteServiceCallback cb) {
        if (cb != null) {
            Log.w(decodeText(lookupBytes[69], lookupBytes[37], 37), decodeText(38, flags + 5, -lookupBytes[40]));
            this.callbacks.register(cb);
        }
    }

    public void unregisterCallback(IScanRemoteServiceCallback cb) {
        if (cb != null) {
            Log.w(decodeText(lookupBytes[69], lookupBytes[37], 37), decodeText(lookupBytes[17] - 1, lookupBytes[28], lookupBytes[87]));
            this.callbacks.unregister(cb);
        }
    }

    /**
     * false marks a first-level scan, so runScan passes flags 4098.
     */
    public void startScan(String target) {
        this.scanTask = new ScanTask();
        this.scanTask.execute(new Object[]{target, this, Boolean.valueOf(false)});
    }

    /**
     * With a scanner present, only the engine is told to stop. The task then finishes normally,
     * and any pending suspicious paths are still rescanned before completion is broadcast. With no
     * scanner, completion is broadcast at once so clients are not left waiting.
     */
    public void stopScan() {
        Log.i(decodeText(lookupBytes[69], lookupBytes[37], 37), decodeText(39, 45, lookupBytes[28] - 1));
        if (this.scanner != null) {
            this.scanner.stopScan();
        } else {
            broadcastScanFinished();
        }
    }

    /**
     * Engine events arrive on the scan thread, while completion and errors are sent from the main
     * thread. The shared lock keeps their beginBroadcast/finishBroadcast pairs from overlapping. A
     * RemoteException from one client skips only that client.
     */
    private synchronized void broadcastScanEvent(int type, int reason, String threatName, String objectName, String filePath) {
        int N = this.callbacks.beginBroadcast();
        for (int i = 0; i < N; i++) {
            try {
                this.callbacks.getBroadcastItem(i).onScanResult(type, reason, threatName, objectName, filePath);
            } catch (RemoteException e) {
            }
        }
        this.callbacks.finishBroadcast();
    }

    private synchronized void broadcastScanFinished() {
        int N = this.callbacks.beginBroadcast();
        for (int i = 0; i < N; i++) {
            try {
                this.callbacks.getBroadcastItem(i).onScanComplete();
            } catch (RemoteException e) {
            }
        }
        this.callbacks.finishBroadcast();
    }

    private synchronized void broadcastScanStatus(int statusCode, String objectName) {
        int N = this.callbacks.beginBroadcast();
        for (int i = 0; i < N; i++) {
            try {
                this.callbacks.getBroadcastItem(i).onScanError(statusCode, objectName);
            } catch (RemoteException e) {
            }
        }
        this.callbacks.finishBroadcast();
    }

    private static boolean isDifferent(String first, String second) {
        return !first.equals(second);
    }

    // Inserts a separator between the container path and the path inside it
    private static String formatObjectName(String objectName, String filePath) {
        // For an entry inside a container, the engine names the entry itself (as ScanController
        // reads it), which is returned after filePath and the separator. An objectName starting
        // with filePath gives only its rest: filePath "/sd/a.zip" and objectName "/sd/a.zip/b.dex"
        // give postfix "/b.dex".
        if (isDifferent(objectName, filePath)) {
            // An objectName that does not begin with filePath is appended whole: filePath
            // "/sd/a.zip" with objectName "b.dex" gives "/sd/a.zip", the separator, then "b.dex".
            String postfix = objectName.startsWith(filePath) ? objectName.substring(filePath.length()) : objectName;
            return filePath + decodeText(lookupBytes[27], lookupBytes[27] | 108, lookupBytes[0]) + postfix;
        }
        return objectName;
    }

    @Override
    public void onScanEvent(ThreatInfo threatInfo, SuspiciousThreatType suspiciousThreatType) {
        String filePath = threatInfo.getFileFullPath();
        String objectName = formatObjectName(threatInfo.getObjectName(), filePath);
        threatInfo.getVirusName();
        Log.i(decodeText(lookupBytes[69], lookupBytes[37], 37), decodeText(39, lookupBytes[46], lookupBytes[46]) + filePath + decodeText(lookupBytes[46], lookupBytes[46] | 30, lookupBytes[17]) + objectName + decodeText(-lookupBytes[56], 44 | flags, lookupBytes[0]) + decodeText(lookupBytes[46], lookupBytes[46] | 30, lookupBytes[17]) + suspiciousThreatType.toString());
        this.pendingPaths.add(filePath);
    }

    @Override
    public int onScanEvent(int scanStage, int eventType, ThreatInfo threatInfo, ThreatType threatType) {
        String filePath = threatInfo.getFileFullPath();
        String objectName = formatObjectName(threatInfo.getObjectName(), filePath);
        String threatName = threatInfo.getVirusName();
        Log.i(decodeText(lookupBytes[69], lookupBytes[37], 37), decodeText(39, 111, 10) + Integer.toString(scanStage) + decodeText(lookupBytes[46], lookupBytes[46] | 30, lookupBytes[17]) + Integer.toString(eventType) + decodeText(lookupBytes[46], lookupBytes[46] | 30, lookupBytes[17]) + decodeText(flags | 12, flags | 12 | 32, lookupBytes[0]) + filePath + decodeText(lookupBytes[46], lookupBytes[46] | 30, lookupBytes[17]) + objectName + decodeText(-lookupBytes[56], 44 | flags, lookupBytes[0]) + decodeText(lookupBytes[46], lookupBytes[46] | 30, lookupBytes[17]) + threatType.toString());
        switch (scanStage) {
            case 1:
                broadcastScanEvent(1002, threatType == ThreatType.Malware || threatType == ThreatType.TrojanBanker ? 2002 : 2003, threatName, objectName, filePath);
                break;
            case 2:
                // A differing objectName means the hit is inside a container. The container itself
                // is announced first, with filePath as both names, before the entry's own event.
                if (isDifferent(objectName, filePath) && !this.reportedPaths.contains(filePath)) {
                    broadcastScanEvent(1002, 2005, decodeText(lookupBytes[12] - 1, 113, lookupBytes[17] - 1), filePath, filePath);
                    this.reportedPaths.add(filePath);
                }
                // Maps engine event types to reasons: 0 gives 2001, 2 and 4 give 2006, 3 and 6
                // give 2050, and 7 and 8 give 2051. Any other eventType, such as 1 or 5, sends
                // nothing here.
                switch (eventType) {
                    case 0:
                        broadcastScanEvent(1002, 2001, threatName, objectName, filePath);
                        break;
                    case 2:
                    case 4:
                        broadcastScanEvent(1002, 2006, threatName, objectName, filePath);
                        break;
                    case 3:
                    case 6:
                        broadcastScanEvent(1002, 2050, threatName, objectName, filePath);
                        break;
                    case 7:
                    case 8:
                        broadcastScanEvent(1002, 2051, threatName, objectName, filePath);
                        break;
                }
                break;
            case 5:
                broadcastScanEvent(1001, eventType, threatName, objectName, filePath);
                break;
        }
        return 0;
    }

    // Rebuilds a string from the encoded byte table
    private static String decodeText(int charSeed, int indexSeed, int lengthSeed) {
        byte[] data = lookupBytes;
        int length = 44 - lengthSeed;
        int pos = -1;
        int index = 117 - indexSeed;
        int value = charSeed + 44;
        byte[] out = new byte[length];
        int last = length - 1;
        if (data == null) {
            int previous = index;
            index++;
            value = previous + -last + 2;
        }
        while (true) {
            pos++;
            out[pos] = (byte) value;
            if (pos == last) {
                return new String(out, 0).intern();
            }
            byte delta = data[index];
            index++;
            value = value + -delta + 2;
        }
    }
}
