package com.dorrarex.components.healthcare;

import android.util.Log;

import java.nio.charset.Charset;

/**
 * Reports the SDK's Java crashes (the crash's stack trace, in the default charset) for the
 * healthcare statistics. No crash service is reached from here: the report goes to the log.
 */
public final class HealthcareReportManager {
    private static final String TAG = "Healthcare";

    public void reportJavaCrash(byte[] stackTrace) {
        Log.e(TAG, stackTrace == null ? "crash (no stack trace)" : new String(stackTrace, Charset.defaultCharset()));
    }
}
