package app.core;

import java.util.Map;

/**
 * A piece of analytics hit data that can be merged into another of its kind (Play services
 * measurement's zze); its text form comes from the library's own formatter.
 */
public abstract class Plugin<T extends Plugin> {

    public abstract void mergeInto(T target);

    public static String format(Object value) {
        return com.google.android.gms.measurement.zze.zzF(value);
    }

    public static String format(Map map) {
        return com.google.android.gms.measurement.zze.zzO(map);
    }

    public static String formatMap(Map map) {
        return format(map);
    }
}
