package app.core;

import com.google.android.gms.ads.internal.util.client.zzb;
import com.google.android.gms.internal.zzin;

/**
 * The ads library's logger (tag "Ads"; in Play services 8.4.0 com.google.android.gms.internal.zzin
 * over ads.internal.util.client.zzb) under the names the copied ads code calls it by.
 */
public final class Log2 {

    private Log2() {
    }

    public static boolean isLevelEnabled(int level) {
        return zzb.zzQ(level);
    }

    public static void verbose(String message) {
        zzin.v(message);
    }

    public static void verbose(String message, Throwable error) {
        zzb.zza(message, error);
    }

    public static void debug(String message) {
        zzb.zzaI(message);
    }

    public static void debug(String message, Throwable error) {
        zzb.zza(message, error);
    }

    public static void info(String message) {
        zzb.zzaJ(message);
    }

    public static void warn(String message) {
        zzb.zzaK(message);
    }

    public static void error(String message) {
        zzb.e(message);
    }

    public static void error(String message, Throwable error) {
        zzb.zzb(message, error);
    }
}
