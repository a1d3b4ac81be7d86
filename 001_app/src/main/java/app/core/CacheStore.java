package app.core;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.util.HashSet;
import java.util.Set;

/**
 * The message store as the call and SMS filter sees it: all messages (contentUri), the inbox
 * (altContentUri), and removal of one message by its id.
 */
public final class CacheStore {
    public static final Uri contentUri = Uri.parse("content://sms");
    public static final Uri altContentUri = Uri.parse("content://sms/inbox");

    private static final CacheStore instance = new CacheStore();

    private CacheStore() {
    }

    /** The store privacy protection backs messages up with (HiddenContactStore). */
    public static CacheStore getInstance() {
        return instance;
    }

    public static int deleteById(ContentResolver resolver, long id) {
        return resolver.delete(Uri.withAppendedPath(contentUri, String.valueOf(id)), null, null);
    }

    /**
     * Writes the messages of the given numbers (date, address, body, type, read, one record each,
     * the form appendRecord adds) to out and gives their ids, or null when the store cannot be read.
     */
    public Set<Long> exportEntries(Context context, OutputStream out, Set<String> numbers) {
        Set<Long> ids = new HashSet<Long>();
        Cursor cursor = null;
        try {
            DataOutputStream data = new DataOutputStream(out);
            cursor = context.getContentResolver().query(contentUri, new String[] {"_id", "address", "body", "date", "type", "read"}, null, null, null);
            while (cursor != null && cursor.moveToNext()) {
                String address = cursor.getString(1);
                if (!matches(address, numbers)) {
                    continue;
                }
                data.writeLong(cursor.getLong(3));
                data.writeUTF(address);
                data.writeUTF(cursor.getString(2) != null ? cursor.getString(2) : "");
                data.writeInt(cursor.getInt(4));
                data.writeInt(cursor.getInt(5));
                ids.add(cursor.getLong(0));
            }
            data.flush();
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return ids;
    }

    public void deleteEntries(Context context, Set<Long> ids) {
        for (Long id : ids) {
            deleteById(context.getContentResolver(), id);
        }
    }

    /** Adds one message record (date, address, body, type, not read) at the end of a backup file. */
    public int appendRecord(RandomAccessFile file, long date, String address, String body, int type) throws IOException {
        file.seek(file.length());
        file.writeLong(date);
        file.writeUTF(address != null ? address : "");
        file.writeUTF(body != null ? body : "");
        file.writeInt(type);
        file.writeInt(0);
        return 0;
    }

    /** Puts the messages of a backup back into the store; gives how many. */
    public int importEntries(Context context, InputStream in) {
        DataInputStream data = new DataInputStream(in);
        int count = 0;
        try {
            while (true) {
                ContentValues values = new ContentValues();
                values.put("date", data.readLong());
                values.put("address", data.readUTF());
                values.put("body", data.readUTF());
                values.put("type", data.readInt());
                values.put("read", data.readInt());
                context.getContentResolver().insert(contentUri, values);
                count++;
            }
        } catch (EOFException end) {
            return count;
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            return count;
        }
    }

    static boolean matches(String address, Set<String> numbers) {
        if (address == null) {
            return false;
        }
        for (String number : numbers) {
            if (PhoneHelper.sameNumber(address, number)) {
                return true;
            }
        }
        return false;
    }
}
