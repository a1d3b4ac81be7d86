/*
 * Process entry point: silences the native runtime, prepares the main looper, runs Host with the
 * arguments, then sends SIGSYS to itself.
 */
package com.dorrarex.emulator;

import android.os.Looper;

public class Emulator {

    private static final int SIGSYS = 31;

    public static void main(final String argv[]) {

        BssRuntime.setVerbosity(BssRuntime.Verbosity.None);

        Looper.prepareMainLooper();

        Host.run(argv);

        android.os.Process.sendSignal(android.os.Process.myPid(), SIGSYS);
    }
}
