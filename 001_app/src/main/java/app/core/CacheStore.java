package app.core;

import android.content.ContentResolver;
import android.net.Uri;

/**
 * The message store as the call and SMS filter sees it: all messages (contentUri), the inbox
 * (altContentUri), and removal of one message by its id.
 */
public final class CacheStore {
    public static final Uri contentUri = Uri.parse("content://sms");
    public static final Uri altContentUri = Uri.parse("content://sms/inbox");

    private CacheStore() {
    }

    public static int deleteById(ContentResolver resolver, long id) {
        return resolver.delete(Uri.withAppendedPath(contentUri, String.valueOf(id)), null, null);
    }
}
