package app.core;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.ActivityManager.RunningTaskInfo;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import java.lang.reflect.Field;
import java.util.List;

/**
 * Static helper that reports the foreground app. It uses the accessibility tracker's last event
 * while that tracker is active, and otherwise queries ActivityManager.
 */
public final class ForegroundApp {
    private static AccessibilityTracker tracker;

    private static final byte[] encodedBytes = {100, -79, -96, -57, 12, -11, 13, -4, -7, -6, -55, 65, -12, 12, -6,
            -5, 9, -1, -11, 5, -2, -65, 24, -3, 14, 10, -12, -20, 17, -9, 7, 1, 16, -12, 12, -14, 10, 4, 1, -4, -13, 1,
            13, -1, -33, 32, -20, 18, -16, 1, -4, -13, 1, 13, -1, 11, -13, 0, -20, 18, -16, 25, -12, -6, 0};
    private static int seedOffset = 71;

    private final static String TAG = ForegroundApp.class.getSimpleName();

    private ForegroundApp() {
    }
    /**
     * May return null: the tracker has seen no event yet, the permission is denied, or no process
     * passes the filters.
     */
    public static ForegroundInfo getForegroundInfo(Context aContext) {
        if (isTracking()) {
            return tracker.getCurrentForeground();
        }
        else {

            Context context = aContext.getApplicationContext();
            String packageName = context.getPackageName();

            // API 19 and lower read the top running task. Later versions scan the running process
            // list instead.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
                return getTopTaskInfo(aContext);
            } else {
                return findForegroundProcess(aContext);
            }
        }
    }

    /**
     * Returns null unless the permission decoded here is granted and a top task exists. This is
     * the only path that fills className.
     */
    private static ForegroundInfo getTopTaskInfo(Context context){
        String permission = decodeString(-encodedBytes[27], encodedBytes[57], encodedBytes[57] | 0xf).intern();
        ForegroundInfo result = null;
        if (PackageManager.PERMISSION_GRANTED == context
                .checkCallingOrSelfPermission(permission)) {

            String serviceName = decodeString(encodedBytes[57], encodedBytes[57] | 0x1b, encodedBytes[32] - 1).intern();
            ActivityManager am = (ActivityManager) context.getSystemService(serviceName);
            // Only one task is requested, because the first entry is the top of the stack.
            List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(1);

            if (taskInfo != null && taskInfo.size() > 0) {
                ActivityManager.RunningTaskInfo runningTaskInfo = taskInfo.get(0);

                if (runningTaskInfo != null){
                    result=new ForegroundInfo(runningTaskInfo);
                }
            }
        }

        return result;

    }
    /**
     * Any exception, including a failed reflective field lookup, is swallowed and yields null.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private static ForegroundInfo findForegroundProcess(Context context) {
        ForegroundInfo result = null;
        try {
            ActivityManager mActivityManager = (ActivityManager) context
                    .getSystemService(decodeString(encodedBytes[57], encodedBytes[57] | 0x1b, encodedBytes[32] - 1).intern());
            List<ActivityManager.RunningAppProcessInfo> pids = mActivityManager
                    .getRunningAppProcesses();

            if(pids==null)
                return null;

            Field stateField = RunningAppProcessInfo.class
                    .getDeclaredField(decodeString(encodedBytes[37], 34, encodedBytes[57]).intern());
            Field targetField = ActivityManager.class
                    .getDeclaredField(decodeString(encodedBytes[16], encodedBytes[16] | 0x24, encodedBytes[45]).intern());
            // The field is static, so getInt takes a null receiver.
            int targetState = targetField.getInt(null);

            RunningAppProcessInfo used = null;

            // A process must be foreground, have no importance reason and have a reflected state
            // equal to the target constant. The first match in list order wins.
            for (RunningAppProcessInfo process : pids) {
                if (process.importance != RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    continue;
                }
                if (process.importanceReasonCode != 0) {
                    continue;
                }
                int state = stateField.getInt(process);
                if (state != targetState) {
                    continue;
                }
                used = process;
                break;
            }
            if (used != null) {
                String[] pkgList = used.pkgList;
                if (null != pkgList && pkgList.length > 0) {
                    // A process hosting several packages is reported by its first package only.
                    final String packageName = pkgList[0];
                    result = new ForegroundInfo(packageName);
                }
            }

        } catch (Exception e) {
        }
        return result;
    }

    // Decodes an obfuscated string from encodedBytes.
    private static String decodeString(int amount, int offset, int base) {
        int index = offset + 4;
        byte[] data = encodedBytes;
        int length = amount + 8;
        int value = 112 - base;
        int x = -1;
        byte[] toReturn = new byte[length];
        int last = length - 1;
        if (data == null) {
            value = last + index++ + 1;
        }
        while (true) {
            x++;
            toReturn[x] = (byte) value;
            if (x == last) {
                // The hibyte constructor maps each byte to a char with a zero high byte. Negative
                // bytes become chars 128 to 255.
                return new String(toReturn, 0);
            }
            value += data[index++] + 1;
        }
    }

    /**
     * Flags 0 only test existence. NameNotFoundException is the sole "not installed" signal.
     */
    public static boolean isPackageInstalled(Context context,String packagename) {
        PackageManager pm = context.getPackageManager();
        try {
            pm.getPackageInfo(packagename, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
        return true;
    }

    public static String getForegroundPackage(Context context) {
        ForegroundInfo info=getForegroundInfo(context);
        return info!=null?info.packageName:null;
    }

    public static boolean isTracking() {
        return tracker != null && tracker.isActive();
    }

    /**
     * Reuses an existing tracker. The result says whether tracking is now active, not whether
     * registration was new.
     */
    public static boolean startTracking(Context context){
        if(tracker == null){
            tracker = new AccessibilityTracker(context);
        }
        return tracker.register();
    }

    /**
     * Precondition: startTracking has run. tracker is null otherwise and this call throws.
     */
    public static void stopTracking(){
        tracker.unregister();
        tracker = null;
    }

    /**
     * className is null when the info is built from a package name alone.
     */
    public static class ForegroundInfo
    {
        public final String packageName;
        public final String className;

        /**
         * Requires task.topActivity to be non-null.
         */
        ForegroundInfo(RunningTaskInfo task) {
            this.packageName = task.topActivity.getPackageName();
            this.className = task.topActivity.getClassName();
        }

        ForegroundInfo(String pack){
            this.packageName = pack;
            this.className = null;
        }
    }



}
