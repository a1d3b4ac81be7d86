/*
 * Java side of a native scanner that counts and scans files and folders against the shared
 * antivirus bases. The constructor binds a native context to the bases reader pointer held by
 * BasesStorage and maps its error codes to exceptions. Scan results reach scannerCallback, which
 * sorts a detection into a ThreatType by substrings of its name and forwards it to the registered
 * callback.
 */
package com.norsavia.antivirus;

import android.util.Log;

import java.io.FileNotFoundException;

public class AvObjectScanner {
    private int mContext;
    private ScanCallback callback;

    private native int init(String basesDir, int basesPtr, int uniqueId);

    private native void free();

    public native int getFilesCount(String rootPath, String[] excludePaths);

    public native int scanFolder(String rootPath,
                                 int judgeId,
                                 String[] excludePaths);

    public native int scanFile(String rootPath, int judgeId);

    public native void setScanningMode(int i_extract_mode,
                                       int i_scan_mode);

    public static native boolean isDirectory(String path);

    public AvObjectScanner(String i_bases_dir, int uniqueId) throws Exception {
        Log.d("av_object_scanner", "AvObjectScanner() enter, monitor pointer: " + uniqueId);

        // Result -1 is reported as missing bases; any other nonzero code is treated as a
        // configuration failure.
        int res = init(i_bases_dir, BasesStorage.getInstance().getReaderPtr(), uniqueId);

        if (res == -1) {
            Log.d("av_object_scanner", "FileNotFoundException");
            throw new FileNotFoundException(
                    "Error - can't find antivirus bases");
        }
        if (res != 0) {
            Log.d("av_object_scanner", "result != KAV_ERROR_OK");
            throw new Exception("Error loading antivirus configuration");
        }
    }

    @Override
    protected void finalize() {
        // Releases the native context when the object is garbage-collected.
        free();
    }

    public final void setCallback(ScanCallback callback) {
        this.callback = callback;
    }

    private int scannerCallback(int result, int threatLevel,
                                String threatName, String virusName,
                                String object) {
        ThreatType threatType = ThreatType.None;
        // With no callback set the method returns 0 and no classification is done.
        int rc = 0;
        if (callback != null) {
            // Classification runs only for result 1; other results are forwarded with
            // ThreatType.None.
            if (result == 1) {
                // Riskware markers are tested first, so a name containing both "RiskTool." and
                // "Adware." counts as Riskware; for example "Adware.X" gives Adware and "Trojan.X"
                // gives Malware.
                if (virusName.contains("Monitor.")
                        || virusName.contains("RiskTool.")
                        || virusName.contains("RemoteAdmin.")) {
                    threatType = ThreatType.Riskware;
                } else if (virusName.contains("Adware.")) {
                    threatType = ThreatType.Adware;
                } else {
                    threatType = ThreatType.Malware;
                }
            }
            rc = callback.onScanResult(result, threatLevel, threatName, virusName, object,
                    threatType);
        }
        return rc;
    }

}
