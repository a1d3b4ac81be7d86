/*
 * Wraps android.util.Log. Each method writes at one fixed priority: debug, info, warning or error.
 */
package com.evvania.kmsshared;

import android.util.Log;

/**
 * The program's log: every part writes its messages through here, tagged by the writer, to the
 * Android log.
 */
public final class KMSLog {
    private static final String DEFAULT_TAG = "KMS";

    private KMSLog() {
    }

    /**
     * Uses the fixed default tag; String.valueOf turns a null message into the text "null" rather
     * than passing null on.
     */
    public static void log(String message) {
        Log.i(DEFAULT_TAG, String.valueOf(message));
    }

    /**
     * Writes at info level, exactly like info; it only exists as a second name.
     */
    public static void log(String tag, String message) {
        Log.i(tag, String.valueOf(message));
    }

    public static void debug(String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }

    public static void info(String tag, String message) {
        Log.i(tag, String.valueOf(message));
    }

    public static void warn(String tag, String message) {
        Log.w(tag, String.valueOf(message));
    }

    /**
     * Log appends the throwable's stack trace after the message.
     */
    public static void warn(String tag, String message, Throwable e) {
        Log.w(tag, String.valueOf(message), e);
    }

    public static void error(String tag, String message) {
        Log.e(tag, String.valueOf(message));
    }

    public static void error(String tag, String message, Throwable e) {
        Log.e(tag, String.valueOf(message), e);
    }
}
