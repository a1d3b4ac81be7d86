package app.core;

import com.google.android.gms.common.internal.zzw;

/**
 * Equality, hashing and toString helpers under the readable names the copied Play services code
 * calls them by; Play services 8.4.0 holds them as {@link zzw}, and each method hands over to it.
 */
public final class Equality {

    private Equality() {
    }

    public static boolean equal(Object a, Object b) {
        return zzw.equal(a, b);
    }

    public static int hash(Object... values) {
        return zzw.hashCode(values);
    }

    public static ToStringHelper toStringHelper(Object instance) {
        return new ToStringHelper(zzw.zzy(instance));
    }

    /** Builds "ClassName{name=value, ...}" from the pairs added. */
    public static final class ToStringHelper {
        private final zzw.zza helper;

        ToStringHelper(zzw.zza helper) {
            this.helper = helper;
        }

        public ToStringHelper add(String name, Object value) {
            helper.zzg(name, value);
            return this;
        }

        @Override
        public String toString() {
            return helper.toString();
        }
    }
}
