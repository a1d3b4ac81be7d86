package app.core;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.provider.CallLog;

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
 * The call log as privacy protection hides it (HiddenContactStore): the calls of given numbers are
 * written to a backup (date, number, type, duration, one record each) and removed, and put back
 * from it later.
 */
public final class CallLogBackup {
    private static final CallLogBackup instance = new CallLogBackup();

    private CallLogBackup() {
    }

    public static CallLogBackup getInstance() {
        return instance;
    }

    /** Writes the calls of the numbers to out and gives their ids, or null when the log cannot be read. */
    public Set<Long> writeBackup(Context context, OutputStream out, Set<String> numbers) {
        Set<Long> ids = new HashSet<Long>();
        Cursor cursor = null;
        try {
            DataOutputStream data = new DataOutputStream(out);
            cursor = context.getContentResolver().query(CallLog.Calls.CONTENT_URI,
                    new String[] {CallLog.Calls._ID, CallLog.Calls.NUMBER, CallLog.Calls.DATE, CallLog.Calls.TYPE, CallLog.Calls.DURATION}, null, null, null);
            while (cursor != null && cursor.moveToNext()) {
                String number = cursor.getString(1);
                if (!CacheStore.matches(number, numbers)) {
                    continue;
                }
                data.writeLong(cursor.getLong(2));
                data.writeUTF(number);
                data.writeInt(cursor.getInt(3));
                data.writeLong(cursor.getLong(4));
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

    public void deleteCallLogs(Context context, Set<Long> ids) {
        for (Long id : ids) {
            context.getContentResolver().delete(CallLog.Calls.CONTENT_URI, CallLog.Calls._ID + "=?", new String[] {String.valueOf(id)});
        }
    }

    /** Adds one call (date, number, type, no duration) at the end of a backup file. */
    public int appendRecord(RandomAccessFile file, long date, String number, int type) throws IOException {
        file.seek(file.length());
        file.writeLong(date);
        file.writeUTF(number != null ? number : "");
        file.writeInt(type);
        file.writeLong(0L);
        return 0;
    }

    /** Puts the calls of a backup back into the log; gives how many. */
    public int restoreBackup(Context context, InputStream in) {
        DataInputStream data = new DataInputStream(in);
        int count = 0;
        try {
            while (true) {
                ContentValues values = new ContentValues();
                values.put(CallLog.Calls.DATE, data.readLong());
                values.put(CallLog.Calls.NUMBER, data.readUTF());
                values.put(CallLog.Calls.TYPE, data.readInt());
                values.put(CallLog.Calls.DURATION, data.readLong());
                context.getContentResolver().insert(CallLog.Calls.CONTENT_URI, values);
                count++;
            }
        } catch (EOFException end) {
            return count;
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            return count;
        }
    }
}
