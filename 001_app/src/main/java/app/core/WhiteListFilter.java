/*
 * Looks up an event's phone number among the device contacts through the PhoneLookup filter URI
 * and answers 8 when at least one contact row matches, otherwise 0.
 */
package app.core;

import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.evvania.kmsshared.KMSApplication;
import com.evvania.kmsshared.cellmon.CellPhoneEvent;

/**
 * The "allow contacts" rule: answers 8 for a number that is in the contacts.
 */
public class WhiteListFilter {
    public int checkEvent(CellPhoneEvent event) {
        if (TextUtils.isEmpty(event.mPhoneNumber)) {
            return 0;
        }
        // Uri.encode escapes the number so characters such as '+' or '#' stay inside the one
        // appended path segment.
        Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(event.mPhoneNumber));
        Cursor cursor = null;
        try {
            cursor = KMSApplication.appContext.getContentResolver().query(uri, new String[]{ContactsContract.PhoneLookup._ID}, null, null, null);
            // An empty cursor makes moveToFirst false, so no match answers 0.
            return cursor != null && cursor.moveToFirst() ? 8 : 0;
        } catch (RuntimeException e) {
            // Any RuntimeException from the resolver, such as a SecurityException, reads as not a
            // contact.
            return 0;
        } finally {
            // The finally block closes the cursor on every path, including after the return value
            // above is computed.
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
