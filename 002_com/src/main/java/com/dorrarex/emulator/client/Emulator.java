package com.dorrarex.emulator.client;

/**
 * What the app side knows of the emulator: the troubles a run can end in, sent as the value of
 * EXTRA_TROUBLE in an ACTION_TROUBLE event, and the name of the emulator executable.
 */
public final class Emulator {

    /**
     * Fail: the emulator could not run the app (or exited with code 77); Timeout: the app or the
     * boot ran past its time limit; Crash: the emulator process died.
     */
    public enum Trouble {
        Fail,
        Timeout,
        Crash
    }

    private Emulator() {
    }

    /**
     * The file name of the emulator executable, as EmulatorLauncher starts it from the emulator
     * folder and as the bases updater installs it there.
     */
    public static String 難經本義卷上() {
        return EmulatorLauncher.EMULATOR_EXECUTABLE;
    }
}
