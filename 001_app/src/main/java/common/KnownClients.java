package common;

/** Messaging apps a share is offered to when no default app is set. */
public final class KnownClients {
    public static final String[] PACKAGE_NAMES = {
            "com.google.android.apps.messaging",
            "com.android.mms"
    };

    private KnownClients() {
    }
}
