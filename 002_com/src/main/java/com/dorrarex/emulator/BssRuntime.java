/*
 * Java face of a native detection runtime; all real work happens in native methods. The static
 * block loads ThreatInfo first. setVerbosity passes the enum ordinal, so None, Check and Verbose
 * map to 0, 1 and 2.
 */
package com.dorrarex.emulator;

public class BssRuntime {
    static {
        ThreatInfo.ensureClassLoaded();
    }

    public enum Verbosity {
        None,
        Check,
        Verbose
    }

    public static native boolean detect();

    public static native ThreatInfo[] getThreatInfo();

    public static void setVerbosity(Verbosity verbosity) {
        setVerbosity(verbosity.ordinal());
    }

    private static native void setVerbosity(int verbosity);

    public static native void setTargetPackage(String targetPackage);

    public static native void resetExclusion(String targetPackage);
}
