/*
 * Responds to virus detections. When the protection state is nonzero, onVirusDetected logs an
 * analytics event and records the detection. It then tries to kill the package's processes, shows
 * a toast, refreshes the threat status and starts ThreatAlertActivity with the threat details and
 * a parcelable copy of the ThreatInfo. onThreatCleared shows a toast unless the package is this
 * app itself. reportThreat files a report entry chosen by state, and decodeString builds the
 * service name, the log text and the intent extra keys from encodedTable.
 */
package app.core;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import com.norsavia.antivirus.ThreatInfo;
import com.norsavia.antivirus.ThreatType;
import com.evvania.kmsshared.KMSApplication;
import com.evvania.kmsshared.KMSLog;
import com.evvania.kmsshared.Utils;
import com.evvania.kmsshared.reports.Reports;

public class VirusDetectionHandler implements ThreatCallback2 {
    private static final byte[] encodedTable = {
            96, -2, -50, 1, -34, -2, 2, 22, -8, 3, 14, -16, 14, -3, 4, 36, -31, 4,
            8, -8, 8, 0, 49, -34, -7, 6, 18, -16, 20, -2, 6, -10, -9, 5, 66, -58,
            1, -3, 72, -68, 5, 17, -10, 20, 1, -14, 14, -3, 4, 67, -60, 1, 14, 2,
            -48, 24, 1, -8, -1, 14, -3, 4, 81, -84, 18, 2, 0, 10, 72, -72, 5, 0,
            3, 6, -2, 10, 74, -81, 15, 6, 72, -62, -12, 3, 83, 1, -14, 14, -10, 16,
            -8, -2, -9, 5, 66, -58, 1, -3, 72, -68, 5, 17, -10, 20, 1, -14, 14, -3,
            4, 67, -56, -2, 11, -6, -9, 5, 66, -58, 1, -3, 72, -68, 5, 17, -10, 20,
            1, -14, 14, -3, 4, 67, -67, 15, -7, 16, 7, -16, 14, -2, 11, -6, -9, 5,
            66, -58, 1, -3, 72, -68, 5, 17, -10, 20, 1, -14, 14, -3, 4, 67, -53, 0,
            0, 10, 9, -14, 18, -16, 15, -9, 5, 66, -58, 1, -3, 72, -68, 5, 17, -10,
            20, 1, -14, 14, -3, 4, 67, -63, 18, 1, -5, 13, -3, 5, -9, 5, 66, -58,
            1, -3, 72, -68, 5, 17, -10, 20, 1, -14, 14, -3, 4, 67, -67, -2, 12, 14,
            -9, 5, 66, -58, 1, -3, 72, -68, 5, 17, -10, 20, 1, -14, 14, -3, 4, 67,
            -59, 14, -17, 10, 14, -2, 6, 4, 1, -9, 6, 5};
    /**
     * Added to 3 to form the b argument for one extra key.
     */
    private static int threshold = 134;
    private static Context appContext = KMSApplication.appContext;
    /**
     * Both statics are set at class initialization in declaration order, so appContext is assigned
     * before the package name is read from it.
     */
    private static String ownPackageName = appContext.getPackageName();

    /**
     * States 1 and 2 both add a type-1 report. State 3 increments option 14, saves all options and
     * adds a type-4 report. Any other state does nothing.
     */
    public static void reportThreat(int protectionState, ThreatInfo threatInfo) {
        switch (protectionState) {
            case 1:
                Reports.add(1, threatInfo.getFileFullPath());
                break;

            case 2:
                Reports.add(1, threatInfo.getFileFullPath());
                break;

            case 3:
                NumericSettings baseOptions = OptionRegistry.getBaseOptions();
                baseOptions.setOption14(baseOptions.getOption14() + 1);
                baseOptions.saveAll();
                Reports.add(4, threatInfo.getFileFullPath());
                break;

            default:
                break;
        }
    }

    /**
     * The storage options' offset serves as the protection state. A value of 0 makes both
     * callbacks do nothing.
     */
    private static int getProtectionState() {
        return OptionRegistry.getStorageOptions().getOffset();
    }

    @Override
    public boolean onVirusDetected(ThreatInfo threatInfo, ThreatType threatType) {
        if (getProtectionState() != 0) {
            com.google.android.apps.analytics.easytracking.GA.難經本義(com.google.android.apps.analytics.easytracking.GA.AvWhenVirusWasFound.DuringInstalling);
            String virusName = threatInfo.getVirusName();
            String packageName = threatInfo.getPackageName();
            String fileFullPath = threatInfo.getFileFullPath();
            String apkFileNameFromFullPath = Utils.getApkFileNameFromFullPath(fileFullPath);
            Reports.addDetection(threatType, fileFullPath, virusName);
            // The copy is taken before the processes are killed and captures the device admin
            // result at this moment.
            ThreatInfoParcel threatInfoParcel = new ThreatInfoParcel(threatInfo);
            ActivityManager activityManager = (ActivityManager) appContext.getSystemService(decodeString(encodedTable[3], encodedTable[55], encodedTable[62] - 1));
            // A failure to kill the processes is logged, and the alert still runs.
            try {
                ProcessKiller2.killProcesses(activityManager, packageName);
            } catch (Exception ex) {
                KMSLog.error(decodeString(encodedTable[191], encodedTable[9], encodedTable[58]), decodeString(encodedTable[78], encodedTable[21], encodedTable[22]) + packageName, ex);
            }
            Utils.showThreatToast(appContext, apkFileNameFromFullPath, virusName, 3000L, threatType);
            Utils.refreshThreatStatus();
            Intent intent = new Intent(appContext, ThreatAlertActivity.class);
            // NEW_TASK is required because the activity is started from the application context
            // rather than from an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // ThreatAlertActivity must read these extras with the same decoded keys. Two of the
            // keys carry the fixed int 2.
            intent.putExtra(decodeString(encodedTable[21], encodedTable[164], 87), virusName);
            intent.putExtra(decodeString(encodedTable[21], encodedTable[14], threshold + 3), fileFullPath);
            intent.putExtra(decodeString(encodedTable[21], encodedTable[25], 164), packageName);
            intent.putExtra(decodeString(encodedTable[21], encodedTable[164], encodedTable[164] | 180), threatType);
            intent.putExtra(decodeString(encodedTable[21], encodedTable[164], encodedTable[164] | 18), 2);
            intent.putExtra(decodeString(encodedTable[21], encodedTable[3], encodedTable[3] | 210), 2);
            intent.putExtra(decodeString(encodedTable[21], encodedTable[9], 109), threatInfoParcel);
            appContext.startActivity(intent);
        }
        // Returns true whether or not the protection state allowed any action.
        return true;
    }

    @Override
    public void onThreatCleared(ThreatInfo threatInfo, ThreatType threatType) {
        if (getProtectionState() != 0 && !ownPackageName.equals(threatInfo.getPackageName())) {
            Utils.showThreatToast(appContext, threatInfo.getPackageName(), null, 3000L, ThreatType.None);
        }
    }

    // Rebuilds an obfuscated string from the encoded table.
    private static String decodeString(int seed, int a, int b) {
        // Reading starts at b+4, but the index is incremented before each read, so the first entry
        // used is b+5. The length is 32-a and the first byte is 99 minus 2*seed.
        int currentIndex = b + 4;
        int meanB = (99 - seed*2);
        int returnStringIndex = 0;
        int returnStringLength = (32 - a);
        byte[] arrayOfByte = encodedTable;
        byte[] returnStringBytes = new byte[returnStringLength];
        returnStringLength--;
        if(arrayOfByte == null) {
            meanB += -(returnStringLength) + 3;
        }
        while(true) {
            currentIndex++;
            returnStringBytes[returnStringIndex] = (byte)meanB;
            if(returnStringIndex == returnStringLength) {
                break;
            }
            returnStringIndex++;
            // Each later byte subtracts the entry and adds 3. For example, a=30 gives two bytes:
            // 99-2*seed, then that value plus 3 minus entry b+5.
            meanB += (-(arrayOfByte[currentIndex]) + 3);
        }

        // Interning makes equal decoded strings share a single instance.
        return new String(returnStringBytes, 0).intern();
    }

    /**
     * A copy of a ThreatInfo that can travel in an Intent. writeToParcel and the Parcel
     * constructor must keep the same field order: three strings, an int, a string and two ints.
     * Changing one requires changing the other.
     */
    static class ThreatInfoParcel implements Parcelable, ThreatInfo {
        private String virusName;
        private String objectName;
        private String fileFullPath;
        private boolean application;
        private String packageName;
        private boolean deviceAdminThreat;
        private boolean cloudCheckFailed;

        /**
         * Android requires the public static CREATOR field in order to rebuild the object from a
         * Parcel.
         */
        public static final Parcelable.Creator<ThreatInfoParcel> CREATOR = new ThreatInfoParcelCreator();

        static final class ThreatInfoParcelCreator implements Parcelable.Creator<ThreatInfoParcel> {
            @Override
            public ThreatInfoParcel createFromParcel(Parcel parcel) {
                return new ThreatInfoParcel(parcel);
            }

            @Override
            public ThreatInfoParcel[] newArray(int size) {
                return new ThreatInfoParcel[size];
            }
        }

        public ThreatInfoParcel(ThreatInfo threatInfo) {
            this.virusName = threatInfo.getVirusName();
            this.objectName = threatInfo.getObjectName();
            this.fileFullPath = threatInfo.getFileFullPath();
            this.application = threatInfo.isApplication();
            this.packageName = threatInfo.getPackageName();
            // The device admin check runs once, here, with the application context. Later,
            // isDeviceAdminThreat ignores its context argument and returns this stored value.
            this.deviceAdminThreat = threatInfo.isDeviceAdminThreat(KMSApplication.appContext);
            this.cloudCheckFailed = threatInfo.isCloudCheckFailed();
        }

        private ThreatInfoParcel(Parcel parcel) {
            this.virusName = parcel.readString();
            this.objectName = parcel.readString();
            this.fileFullPath = parcel.readString();
            // Booleans are stored as 1 or 0, and any nonzero value reads back as true.
            this.application = parcel.readInt() != 0;
            this.packageName = parcel.readString();
            this.deviceAdminThreat = parcel.readInt() != 0;
            this.cloudCheckFailed = parcel.readInt() != 0;
        }

        @Override
        public int describeContents() {
            // The parcel holds no file descriptors, so no content flags are set.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel parcel, int i) {
            parcel.writeString(this.virusName);
            parcel.writeString(this.objectName);
            parcel.writeString(this.fileFullPath);
            parcel.writeInt(this.application ? 1 : 0);
            parcel.writeString(this.packageName);
            parcel.writeInt(this.deviceAdminThreat ? 1 : 0);
            parcel.writeInt(this.cloudCheckFailed ? 1 : 0);
        }

        @Override // com.norsavia.antivirus.ThreatInfo
        public String getVirusName() {
            return this.virusName;
        }

        @Override // com.norsavia.antivirus.ThreatInfo
        public String getObjectName() {
            return this.objectName;
        }

        @Override // com.norsavia.antivirus.ThreatInfo
        public String getFileFullPath() {
            return this.fileFullPath;
        }

        @Override // com.norsavia.antivirus.ThreatInfo
        public boolean isApplication() {
            return this.application;
        }

        @Override // com.norsavia.antivirus.ThreatInfo
        public String getPackageName() {
            return this.packageName;
        }

        @Override // com.norsavia.antivirus.ThreatInfo
        public boolean isDeviceAdminThreat(Context context) {
            return this.deviceAdminThreat;
        }

        @Override // com.norsavia.antivirus.ThreatInfo
        public boolean isCloudCheckFailed() {
            return this.cloudCheckFailed;
        }
    }
}
