package app.core;

import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.support.v4.app.Fragment;

import com.evvania.R;
import com.evvania.privacyprotection.PPItemsStorage;

import java.util.HashSet;
import java.util.Set;

/**
 * Reads contacts for the privacy and filter lists: names, numbers, the contact a picker chose.
 */
public final class ContactLookup {
    private ContactLookup() {
    }

    /**
     * The display name of the contact with this number, or null.
     */
    public static String getDisplayNameByPhone(Context context, String phone) {
        Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phone));
        return firstString(context, uri, ContactsContract.PhoneLookup.DISPLAY_NAME, null, null);
    }

    public static String getContactDisplayName(Context context, long contactId) {
        Uri uri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactId);
        return firstString(context, uri, ContactsContract.Contacts.DISPLAY_NAME, null, null);
    }

    public static HashSet<String> getPhoneNumbers(Context context, long contactId) {
        HashSet<String> numbers = new HashSet<>();
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER},
                    ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=?", new String[]{String.valueOf(contactId)}, null);
            while (cursor != null && cursor.moveToNext()) {
                numbers.add(cursor.getString(0));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return numbers;
    }

    /**
     * Whether the contact still exists with a name.
     */
    public static boolean hasContactData(Context context, long contactId) {
        return getContactDisplayName(context, contactId) != null;
    }

    /**
     * The list row of a stored contact, read from the contacts: its name and its numbers.
     */
    public static CacheKey buildContactEntry(Context context, long contactId) {
        return new CacheKey(2, R.drawable.ico_contact_30, R.drawable.ico_contact_30_disabled,
                getContactDisplayName(context, contactId), PPItemsStorage.joinPhones(getPhoneNumbers(context, contactId)));
    }

    /**
     * The id of the contact a contact picker returned, or -1.
     */
    public static long getContactIdFromUri(Context context, Uri uri) {
        if (uri == null) {
            return -1;
        }
        String id = firstString(context, uri, ContactsContract.Contacts._ID, null, null);
        return id != null ? Long.parseLong(id) : -1;
    }

    public static void startContactPicker(Fragment fragment, int requestCode) {
        fragment.startActivityForResult(new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI), requestCode);
    }

    private static String firstString(Context context, Uri uri, String column, String selection, String[] args) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[]{column}, selection, args, null);
            return cursor != null && cursor.moveToFirst() ? cursor.getString(0) : null;
        } catch (RuntimeException e) {
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
