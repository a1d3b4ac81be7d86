package common;

import android.content.Context;
import android.provider.Telephony;

/** The package of the default SMS app. */
public final class DefaultAppResolver {
    private DefaultAppResolver() {
    }

    public static String getDefaultPackage(Context context) {
        return Telephony.Sms.getDefaultSmsPackage(context);
    }
}
