/*
 * Sends selected events to a separate service as a Parcelable extra. sendHit forwards to
 * sendHitWithTime with a time of 0. sendHitWithTime checks a cached log level, logs and drops an
 * empty name, and for event types 7, 8, 10 and 11 builds a ProfileInfo from the arguments plus
 * wall-clock time, elapsed realtime, power state, battery level and package name. It then starts
 * the component zzd.zzanF with that ProfileInfo attached.
 */
package app.core;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.common.stats.zzc;
import com.google.android.gms.common.stats.zzd;

import java.util.List;

/**
 * Singleton that forwards selected hits to the service zzd.zzanF names as a ProfileInfo extra,
 * but only when enabled.
 */
public class HitSender {
    /**
     * Boxed so that null can mean the level has not been read yet.
     */
    private static Integer sLogLevelValue = null;
    private static final byte[] encodedTable = {31, -50, 94, -112, -6, 8, 69, -51, -2, 6, 14, 1, 13, 61, -45, -7, 16,
            -8, 9, 12, 11, 60, -51, 0, 0, 75, -47, -6, 8, 6, 4, 7, 70, -63, 5, 25, -13, 7, 75, -17, -13, 10, 8, 23, -24,
            25, 3, 14, -18, 32, -11, 23, -3, 0, -4, -4, 12, 31, -29, 18, -2, 29, -24, 23, 4, -2, 12, -7, 10, -4, 6, 16,
            1, 13, 77, -81, 28, -4, 12, 31, -29, 18, -2, 81, -69, 12, -14, 81, 20};
    private static int unusedFlag = 227;
    /**
     * Runs during class initialization in declaration order, so encodedTable must stay declared
     * above this line or the decoder would see a null table.
     */
    private static final String TAG = decodeResString(encodedTable[20], 36, encodedTable[31]).intern();
    private static HitSender sHitSender = new HitSender();

    private static boolean isEnabled(Context context) {
        // The level is read once and cached.
        if (null == sLogLevelValue) {
            sLogLevelValue = getLogLevel();
        }
        return sLogLevelValue != zzd.LOG_LEVEL_OFF;
    }

    /**
     * Only a debuggable build reads the buffer size. A SecurityException falls back to
     * zzd.LOG_LEVEL_OFF, which isEnabled treats as disabled.
     */
    private static int getLogLevel() {
        int logLevelValue = zzd.LOG_LEVEL_OFF;
        try {
            if (AppUtils.isDebuggable()) {
                logLevelValue = zzc.zzanx.get();
            }
        } catch (SecurityException e) {
            logLevelValue = zzd.LOG_LEVEL_OFF;
        }
        return logLevelValue;
    }

    /**
     * Builds a string of 51 - second bytes starting from 109 - first * 2, subtracting each next
     * table entry and adding 6, with reads starting at index 68 - third * 2.
     */
    private static String decodeResString(int first, int second, int third) {
        int length = 51 - second;
        int pos = -1;
        int index = 68 - third * 2;
        byte[] table = encodedTable;
        int value = 109 - first * 2;
        byte[] buffer = new byte[length];
        int last = length - 1;
        if (table == null) {
            value = value + -index++ + 6;
        }
        while (true) {
            pos++;
            buffer[pos] = (byte) value;
            if (pos == last) {
                return new String(buffer, 0);
            }
            byte b = table[index];
            index++;
            value = value + -b + 6;
        }
    }

    public static HitSender getInstance() {
        return sHitSender;
    }

    public void sendHit(Context context, String appName, int hitType, String trackingId,
                        String clientId, int samplePercent, List<String> closeNetwork) {
        sendHitWithTime(context, appName, hitType, trackingId, clientId, samplePercent,
                closeNetwork, 0);
    }

    /**
     * Arguments map by position from sendHit, so sendHit's appName arrives here as name and its
     * clientId arrives as appName.
     */
    public void sendHitWithTime(Context context, String name, int Type, String accid,
                                String appName, int closeType, List<String> closeNetwork, long send) {
        if (isEnabled(context)) {
            // A null or empty name is logged and dropped before any time or battery state is read.
            if (TextUtils.isEmpty(name)) {
                Log.e(TAG, decodeResString(encodedTable[23], encodedTable[61], encodedTable[23]).intern() + name);
                return;
            }
            final long hitTime = System.currentTimeMillis();
            // Any other type returns silently without building a ProfileInfo.
            if (7 == Type || 8 == Type || 10 == Type || 11 == Type) {
                ProfileInfo profileInfo = new ProfileInfo(hitTime, Type, accid, closeType,
                        closeNetwork, name, SystemClock.elapsedRealtime(), BatteryUtils.getPowerState(context),
                        appName, context.getPackageName(), BatteryUtils.getBatteryLevel(context), send);
                try {
                    // startService can throw, for example SecurityException or
                    // IllegalStateException; any exception is logged with Log.wtf rather than
                    // passed to the caller.
                    context.startService(
                            new Intent().setComponent(zzd.zzanF).putExtra(
                                    decodeResString(encodedTable[34], encodedTable[23], encodedTable[49]).intern(),
                                    profileInfo));
                } catch (final Exception e) {
                    Log.wtf(TAG, e);
                }
            }
        }
    }

}
