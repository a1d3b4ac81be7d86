package app.core;

/**
 * Whether this code runs inside the Play services package itself: Play services basement's own
 * flag (common.internal.zzd.zzakE).
 */
public final class FeatureFlags4 {
    public static final boolean ENABLED = com.google.android.gms.common.internal.zzd.zzakE;

    private FeatureFlags4() {
    }
}
