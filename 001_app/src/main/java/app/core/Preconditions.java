package app.core;

import com.google.android.gms.common.internal.zzx;

/**
 * Play services' argument, state and thread checks (8.4.0: com.google.android.gms.common.internal.zzx)
 * under the names the copied library code calls them by.
 */
public final class Preconditions {

    private Preconditions() {
    }

    public static <T> T checkNotNull(T reference) {
        return zzx.zzz(reference);
    }

    public static <T> T checkNotNull(T reference, Object message) {
        return zzx.zzb(reference, message);
    }

    public static <T> T requireContext(T context) {
        return zzx.zzz(context);
    }

    public static String checkNotEmpty(String value) {
        return zzx.zzcM(value);
    }

    public static String checkNotEmpty(String value, Object message) {
        return zzx.zzh(value, message);
    }

    public static void checkArgument(boolean expression) {
        zzx.zzac(expression);
    }

    public static void checkArgument(boolean expression, Object message) {
        zzx.zzb(expression, message);
    }

    public static void checkState(boolean expression) {
        zzx.zzab(expression);
    }

    public static void checkState(boolean expression, Object message) {
        zzx.zza(expression, message);
    }

    public static void check(boolean expression, Object message) {
        zzx.zza(expression, message);
    }

    public static void checkMainThread(String message) {
        zzx.zzcD(message);
    }

    public static void checkNotMainThread(String message) {
        zzx.zzcE(message);
    }
}
