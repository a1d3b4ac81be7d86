/*
 * Scans the SMS provider on its own thread for messages received between a cutoff time and now,
 * and passes each one to the call and SMS guard as a missed SMS event. The cutoff is the latest of
 * the last scan time, option33 and, once the protection session is initialized, the protection
 * start time. Messages the guard marks as blocked are deleted from the provider by id, removed
 * from the guard and reported. Column names and the selection are built by decodeString from the
 * byte table.
 */
package app.core;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.evvania.kmsshared.KMSApplication;
import com.evvania.kmsshared.Utils;
import com.evvania.kmsshared.cellmon.CellPhoneEvent;
import com.evvania.kmsshared.cellmon.SMSEvent;

public class SmsScanner extends Thread {
    private static final byte[] encodedColumns = {38, 6, 122, 22, -16, -1, -19, 5, -27, -3, -25, 9, 63, -72, -9, -21,
            -9, 12, -6, -15, 72, -37, 25, -71, -19, 4, 62, -37, -3, -25, 9, 6, -16, 7, -2, -9, -1, -16, -1, -9, -6, -20,
            7, -20, -6};
    private static int seed = 42;
    final Context context;

    public SmsScanner(Context context) {
        this.context = context;
    }

    @Override
    public synchronized void start() {
        super.start();
    }

    @Override
    public void run() {
        ContentResolver resolver = this.context.getContentResolver();
        byte selectionKey = encodedColumns[25];
        byte selectionShift = encodedColumns[7];
        decodeString(selectionKey, selectionShift, selectionShift - 5);

        // Example: last scan 1000, option33 3000 and protection start 2000 give a cutoff of 3000;
        // without an initialized session only the first two are compared.
        long maxAge = ((KMSApplication) KMSApplication.appContext).getServices().getSmsSettings().getLastScanTime();
        long option33 = OptionRegistry.getNetOptions().getOption33();
        long cutoffTime;

        if (KMSApplication.getProtectionSession().isInitialized()) {
            cutoffTime = maxOf(Utils.getProtectionStartTime(), maxAge, option33);
        } else {
            cutoffTime = maxOf(maxAge, option33);
        }
        // Both times are passed as strings and bound in order to the selection's placeholders.
        String cutoff = String.valueOf(cutoffTime);
        String now = String.valueOf(System.currentTimeMillis());
        Cursor cursor = null;

        try {
            Uri smsUri = Utils.smsUri;
            // The five column names here are built with the same arguments as the lookups in the
            // loop, so both must change together or getColumnIndex will not find the column.
            String[] projection = new String[5];
            byte idKey = encodedColumns[5];
            int idShift = idKey + 1;
            projection[0] = decodeString(idKey, idShift, idShift | 0x11);
            projection[1] = decodeString(-encodedColumns[5], -encodedColumns[9], -encodedColumns[4]);
            projection[2] = decodeString(seed & 0xf7, -encodedColumns[34], encodedColumns[17] + 1);
            projection[3] = decodeString(encodedColumns[22] + 1, -encodedColumns[15], encodedColumns[17] - 1);
            projection[4] = decodeString(encodedColumns[3] + 1, encodedColumns[7], -encodedColumns[4]);
            byte queryKey = encodedColumns[25];
            byte queryShift = encodedColumns[7];
            cursor = resolver.query(smsUri, projection, decodeString(queryKey, queryShift, queryShift - 5),
                    new String[]{cutoff, now}, null);
        } catch (Exception e) {
            // A failed query leaves the cursor null
        }

        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    CallSmsGuard guard = AppRoot.getCallSmsGuard();
                    // Each row becomes a new SMSEvent with type 0 and the missed flag set, so the
                    // guard can tell it came from this scan.
                    do {
                        byte idColumn = encodedColumns[5];
                        int idColumnShift = idColumn + 1;
                        long remove_id = cursor.getLong(cursor.getColumnIndex(decodeString(idColumn, idColumnShift,
                                idColumnShift | 0x11)));
                        SMSEvent smsEvent = new SMSEvent(remove_id);
                        smsEvent.mRecordId = cursor.getLong(cursor.getColumnIndex(decodeString(encodedColumns[22] + 1,
                                -encodedColumns[15], encodedColumns[17] - 1)));
                        smsEvent.mPhoneNumber = cursor.getString(cursor.getColumnIndex(decodeString(seed & 0xf7,
                                -encodedColumns[34], encodedColumns[17] + 1)));
                        smsEvent.mEventType = 0;
                        smsEvent.mSMSBody = cursor.getString(cursor.getColumnIndex(decodeString(-encodedColumns[5],
                                -encodedColumns[9], -encodedColumns[4])));
                        smsEvent.mDate = cursor.getLong(cursor.getColumnIndex(decodeString(encodedColumns[3] + 1,
                                encodedColumns[7], -encodedColumns[4])));
                        smsEvent.mMissedEvent = true;

                        // The guard decides whether to block during dispatch; only then are the
                        // delete, the removal and the notice run, in that order.
                        guard.dispatchEvent((CellPhoneEvent) smsEvent);
                        if (smsEvent.isBlocked()) {
                            CacheStore.deleteById(resolver, remove_id);
                            guard.removeSmsEvent(smsEvent);
                            Utils.notifySmsBlocked();
                        }

                    } while (cursor.moveToNext());
                }
            } finally {
                // The finally block closes the cursor even when dispatch or a column read throws.
                cursor.close();
            }
        }
    }

    private static long maxOf(long a, long b) {
        return Math.max(a, b);
    }

    /**
     * Returns the largest of three times; for example 5, 9 and 7 give 9.
     */
    private static long maxOf(long a, long b, long c) {
        return Math.max(Math.max(a, b), c);
    }

    // Decodes an obfuscated string from the encoded table
    private static String decodeString(int position, int initial, int lengthOffset) {
        int value = initial + 95;
        byte[] table = encodedColumns;
        int length = 20 - lengthOffset;
        int count = 0;
        int pos = position + 4;
        byte[] out = new byte[length];
        if (table == null) {
            value = value + -length - 6;
        }
        while (true) {
            int index = count;
            pos++;
            count++;
            out[index] = (byte) value;
            if (count == length) {
                return new String(out, 0).intern();
            }
            value = value + -table[pos] - 6;
        }
    }
}
