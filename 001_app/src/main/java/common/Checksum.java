package common;

import android.content.Context;

/** The checksum of the application's id (its package name) a licence is bound to. */
public final class Checksum {
    private Checksum() {
    }

    public static int compute(Context context) {
        return context.getPackageName().hashCode();
    }
}
