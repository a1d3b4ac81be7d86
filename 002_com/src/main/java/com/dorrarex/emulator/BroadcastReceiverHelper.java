/*
 * Calls a BroadcastReceiver's onReceive directly, outside normal system dispatch. Before each call
 * it attaches a synthetic pending result built through hidden framework members, so result-related
 * calls inside onReceive have an object to work on. The hidden constructor and setter are looked
 * up once, lazily, and cached in static fields. If that lookup or any later reflective call fails,
 * the failure is swallowed and onReceive is still called.
 */
package com.dorrarex.emulator;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

public final class BroadcastReceiverHelper {

    private static final String TAG = BroadcastReceiverHelper.class.getSimpleName();
    /**
     * First declared constructor of PendingResult, or null when lookup failed.
     */
    private static Constructor<?> sBRPRCtor;
    private static Method sSetPendingResultMethd;
    /**
     * Chooses between the 7-argument form and the form with a trailing user argument.
     */
    private static int sBRPRCtorParamsCount;
    private static boolean sInitialized;

    public static void callOnReceive(BroadcastReceiver rcvr, Context ctx, Intent intentToDispath) {

        if (!sInitialized) {
            init();
        }

        // Describes an ordered, non-sticky broadcast with result code 0, empty data, no extras and
        // user 0. If creation fails, null is attached.
        final BroadcastReceiver.PendingResult result = createPendingResult(0,
                "",
                null,
                0,
                true,
                false,
                null, 0);
        setPendingResult(rcvr, result);

        rcvr.onReceive(ctx, intentToDispath);
    }

    private static BroadcastReceiver.PendingResult createPendingResult(int resultCode,
                                                                       String resultData,
                                                                       Bundle resultExtras,
                                                                       int type,
                                                                       boolean ordered,
                                                                       boolean sticky,
                                                                       IBinder token, int user) {
        BroadcastReceiver.PendingResult result = null;
        try {
            // Any parameter count other than 7 is assumed to be the 8-argument form.
            result = sBRPRCtor != null ? sBRPRCtorParamsCount == 7 ?
                    (BroadcastReceiver.PendingResult) sBRPRCtor.newInstance(resultCode,
                            resultData,
                            resultExtras,
                            type,
                            ordered,
                            sticky,
                            token) :
                    (BroadcastReceiver.PendingResult) sBRPRCtor.newInstance(resultCode,
                            resultData,
                            resultExtras,
                            type,
                            ordered,
                            sticky,
                            token, user) : null;
        } catch (Exception e) {
            // unsupported
        }
        return result;
    }

    private static void setPendingResult(BroadcastReceiver brcvr, BroadcastReceiver.PendingResult result) {
        if (sSetPendingResultMethd != null) {
            try {
                sSetPendingResultMethd.invoke(brcvr, result);
            } catch (Exception e) {
                // unsupported
            }
        }
    }

    /**
     * Double-checked under the class lock. sInitialized is set even when init2 throws, so a failed
     * lookup is never retried and the helper falls back to a plain onReceive call.
     */
    private static void init() {
        synchronized (BroadcastReceiverHelper.class) {
            if (!sInitialized) {
                try {
                    init2();
                } catch (Exception e) {
                }
                sInitialized = true;
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private static void init2() throws Exception {
        Constructor<?> cur = null;
        Method m = null;
        int curParamsCount = -1;
        // Fields are assigned only after every lookup succeeds, so a missing setPendingResult
        // leaves all three cleared together.
        Constructor<?>[] ctors = BroadcastReceiver.PendingResult.class.getDeclaredConstructors();

        if (ctors != null && ctors.length > 0) {
            cur = ctors[0];

            cur.setAccessible(true);
            curParamsCount = cur.getParameterTypes().length;
            m = BroadcastReceiver.class.getDeclaredMethod("setPendingResult", BroadcastReceiver.PendingResult.class);
        }
        sBRPRCtor = cur;
        sBRPRCtorParamsCount = curParamsCount;
        sSetPendingResultMethd = m;
    }
}
