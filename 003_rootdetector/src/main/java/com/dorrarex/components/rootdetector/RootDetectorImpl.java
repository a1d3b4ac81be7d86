/*
 * Decides whether the device looks rooted by running a chain of probes and returning true as soon
 * as one of them succeeds. The probes inspect the build tags, look for a superuser APK on disk,
 * run "which su" in a shell and try a test write under /data. When a Context is supplied, a final
 * check also counts, but only if both the su binary at a fixed path and the SuperSU package are
 * present. The probes short-circuit in order, so once an earlier probe reports true, the process
 * spawn and the /data write are skipped.
 */
package com.dorrarex.components.rootdetector;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import java.io.File;
import java.io.IOException;

public final class RootDetectorImpl {

    private final static String LOG_HEADER = RootDetectorImpl.class.getSimpleName();

    private final static boolean DEBUG_MODE = true;

    private final static String SUPERSU_PACKAGENAME = "eu.chainfire.supersu";
    private final static String SU_EXECUTABLE_PATH = "/system/xbin/su";
    private final static String sSystemAppDir = "/system/app";
    private final static String sSuperUserDefaultFileName = "superuser.apk";
    private final static String[] sMoreSuperUserPaths = new String[]{
            "/system/app/SuperSU/SuperSU.apk"
    };

    public static boolean isRoot() {
        // Passing null turns off the Context-dependent clause, because the null guard stops
        // evaluation before the package lookup.
        return isRoot(null);
    }

    /** True if the current device is running under ROOT access or not */
    public static boolean isRoot( Context context) {
        // The last clause needs both the su file at /system/xbin/su and the installed SuperSU
        // package; either one alone does not count.
        return checkBuildTags() || checkSuperuserApk() || checkSu() || checkWriteToDataDir()
                || (context != null && checkSuExecutableExist() && checkSuperSuPackageInstalled(context));
    }

    /**
     * Check the 'su' binary which by it exist the device is already rooted.
     */
    private static boolean checkSuExecutableExist(){
        File file = new File(SU_EXECUTABLE_PATH);
        boolean exists = file.exists();

        return exists;
    }

    private static boolean checkSuperSuPackageInstalled(Context context) {
        PackageManager pm = context.getPackageManager();
        boolean isAppInstalled ;
        try {
            // Only the thrown NameNotFoundException marks absence; the returned PackageInfo is not
            // inspected.
            pm.getPackageInfo(SUPERSU_PACKAGENAME, 0);
            isAppInstalled = true;
        } catch (PackageManager.NameNotFoundException e) {
            isAppInstalled = false;
        }

        return isAppInstalled;
    }

    /** Check the Build tags */
    private static boolean checkBuildTags() {
        String tags = Build.TAGS;
        // For example, TAGS "release-keys" fails while "test-keys" passes; a null value counts as
        // not rooted.
        return tags != null && tags.contains("test-keys");
    }

    /** Check the *su apk in /system/app and other known locations */
    private static boolean checkSuperuserApk() {

        boolean found = false;

        File systemApp = new File(sSystemAppDir);
        // listFiles returns null when the directory can't be read, so the scan is skipped instead
        // of throwing.
        File[] files = systemApp.listFiles();
        if (files != null) {
            for (File file : files) {
                if (!file.isDirectory()) {
                    // Lowercasing lets "Superuser.apk" match the lowercase constant.
                    String filename = file.getName().toLowerCase();
                    if (filename.equals(sSuperUserDefaultFileName)) {
                        found = true;
                        break;
                    }
                }
            }
        }

        if (!found) {
            for (String filename : sMoreSuperUserPaths) {
                File file = new File(filename);
                found = file.exists();
                if (found)
                    break;
            }
        }

        Log.d(LOG_HEADER , "Check Superuser.apk : " + found);

        return found;
    }

    private static boolean checkSu() {
        boolean found = false;

        Process process = null;
        try {
            process = Runtime.getRuntime().exec("which su");
            // Success needs an empty error stream and some standard output, meaning which printed
            // a path; any exception leaves found false.
            process.waitFor();

            if (process.getErrorStream().available() == 0 && process.getInputStream().
                    available() > 0)
                found = true;
            else
                found = false;

        } catch (Exception e) {
        }

        Log.d(LOG_HEADER , "Check su command: " + found);

        return found;
    }

    /**
     * Checks the ability to write to data directory.
     */
    private static boolean checkWriteToDataDir() {
        boolean result = false;

        File file = new File("/data/rootdetector.tmp");
        try {
            // createNewFile returns false when the file already exists, so a leftover file is
            // removed first.
            if (file.exists()) {
                file.delete();
            }
            result = file.createNewFile();
        } catch (IOException e) {
        }
        // Deleting unconditionally ensures no probe file is left behind, whatever the outcome.
        file.delete();

        Log.d(LOG_HEADER , "Check write to /data : " + result);

        return result;
    }


}
