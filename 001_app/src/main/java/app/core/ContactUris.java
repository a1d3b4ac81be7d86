package app.core;

import android.net.Uri;

/**
 * The message stores CallLogMonitor watches: all messages, and the sent ones.
 */
public final class ContactUris {
    public static final Uri contentUri = Uri.parse("content://sms");
    public static final Uri rawContentUri = Uri.parse("content://sms/sent");

    private ContactUris() {
    }
}
