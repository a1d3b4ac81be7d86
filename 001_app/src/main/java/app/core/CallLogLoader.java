package app.core;

import android.app.Activity;
import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CallLog;

import com.evvania.kmsshared.KMSLog;
import com.evvania.kmsshared.Utils;

/**
 * Fills the fragment's entries from the call log off the UI thread, then posts a UI refresh.
 */
class CallLogLoader implements Runnable {
    private static final byte[] encodedQueries = {11, -32, -122, -8, 34, 6, -83, 70, 10, 2, 7, -13, 2, -71, 81, -10,
            14, -4, -3, 11, 1, -9, 7, 0, 6, -68, -13, 49, -7, 8, 0, -8, -36, 72, 12, -2, 7, -4, -79, 74, 11, -82, 83,
            -12, 13, 5, -11, 10, -12, 0, -2, 20, -14, -68, 37, 2, 15, -15, 8, -7, -10, 4, 14, 11, -4, -8, 19, -12, 13,
            -7, 6, -8, -10, 18, -2, -16, 20, -10, 7, 0, 6, 8, -7, -10, 4, 14, -5, -10, 2, 4, 8, -2, 20, -14, 14, -9, 15,
            -2, -5, -4, -53, 67, -10, 14, -4, -3, 11, 1, -9, 7, 0, -63, 37, -12, -3, 4, 28, -14, -7, 8, 0, -8, 27, -11,
            2, -18, 20, -14, 3, 7, 8, -7, -10, 4, 14, 3, 6, -8, -10};
    private static int querySeed = 198;
    final CallLogListFragment fragment;

    CallLogLoader(CallLogListFragment callLogListFragment) {
        this.fragment = callLogListFragment;
    }

    // Reads the call log into the fragment's entries, then refreshes the list on the UI thread.
    @Override
    public void run() {
        Activity activity = this.fragment.getActivity();
        // 0 is PERMISSION_GRANTED. Without it only a warning is logged, and no refresh is posted.
        if (activity != null && android.support.v4.content.ContextCompat.checkSelfPermission(activity,
                decodeText(encodedQueries[4] - 1, 89, encodedQueries[66])) == 0) {
            ContentResolver contentResolver = activity.getContentResolver();
            Uri uri = CallLog.Calls.CONTENT_URI;
            // The loop reads columns by position (1 name, 4 date, 5 call type, 8 number), so the
            // order here must not change.
            String[] projection = new String[9];
            projection[0] = decodeText(encodedQueries[20], 58, encodedQueries[51] + 1);
            projection[1] = decodeText(encodedQueries[9], encodedQueries[9] | 0x3c, encodedQueries[5]);
            projection[2] = decodeText(-encodedQueries[21], 76, encodedQueries[5]);
            projection[3] = decodeText(encodedQueries[29], encodedQueries[29] | 0x75, encodedQueries[5]);
            projection[4] = decodeText(encodedQueries[9], encodedQueries[9] | 0x54, -encodedQueries[75]);
            projection[5] = decodeText(encodedQueries[9], 65, encodedQueries[23]);
            projection[6] = decodeText(encodedQueries[5], -encodedQueries[25], -encodedQueries[75]);
            projection[7] = decodeText(encodedQueries[20], 60, encodedQueries[5]);
            projection[8] = decodeText(encodedQueries[61], -encodedQueries[100], encodedQueries[5]);
            Cursor cursor = contentResolver.query(uri, projection, null, null,
                    decodeText(encodedQueries[10], 45, -encodedQueries[75]));
            // A null cursor adds nothing, but the refresh below is still posted.
            if (cursor != null) {
                try {
                    if (cursor.moveToFirst()) {
                        do {
                            String name = cursor.getString(1);
                            int kind;
                            // An entry with a cached name (kind 2) is shown by name; otherwise
                            // (kind 1) it is shown by number.
                            if (name != null && name.length() > 0) {
                                kind = 2;
                            } else {
                                kind = 1;
                            }
                            int iconId = com.evvania.R.drawable.call_log_in;
                            // Call type 2 (outgoing) and 3 (missed) get their own icons, and every
                            // other type uses the incoming icon.
                            switch (cursor.getInt(5)) {
                                case 2:
                                    iconId = com.evvania.R.drawable.call_log_out;
                                    break;
                                case 3:
                                    iconId = com.evvania.R.drawable.call_log_missed;
                                    break;
                                default:
                                    break;
                            }
                            long date = cursor.getLong(4);
                            String number = cursor.getString(8);
                            CallLogEntry entry;
                            if (Utils.isPrivateNumber(number)) {
                                String privateLabel = activity.getString(com.evvania.R.string.str_antispam_private_number);
                                // Private numbers lose the real number: they get kind 1, a
                                // resource label and a fixed tag.
                                entry = new CallLogEntry(1, iconId, iconId, privateLabel,
                                        decodeText(encodedQueries[23], encodedQueries[23] | 0x4b, -encodedQueries[13]), date);
                            } else {
                                entry = new CallLogEntry(kind, iconId, iconId, kind == 2 ? name : number, number, date);
                            }
                            // Duplicates are dropped by CallLogEntry.equals, which also covers
                            // entries left from earlier runs.
                            if (!this.fragment.entries.contains(entry)) {
                                this.fragment.entries.add(entry);
                            }
                        } while (cursor.moveToNext());
                    }
                } finally {
                    cursor.close();
                }
            }
            // Entries were changed on this thread, so the list views must be refreshed on the UI
            // thread.
            activity.runOnUiThread(new CallLogUiUpdater(this));
            return;
        }
        byte seed = encodedQueries[20];
        int tagSeed = seed | 0x7a;
        String tag = decodeText(seed, tagSeed, tagSeed & 0xad);
        int messageSeed = -encodedQueries[20];
        KMSLog.warn(tag, decodeText(45, messageSeed, messageSeed & 0x26));
    }

    // Decodes a string from the encoded query table.
    private static String decodeText(int lengthSeed, int indexSeed, int valueSeed) {
        byte[] table = encodedQueries;
        int pos = 0;
        int index = indexSeed + 4;
        // Output length is lengthSeed + 2. Because index grows before each read, the first delta
        // comes from indexSeed + 5.
        int length = lengthSeed + 2;
        int value = 116 - valueSeed;
        byte[] out = new byte[length];
        if (table == null) {
            value = value + index - 1;
        }
        while (true) {
            index++;
            out[pos] = (byte) value;
            if (++pos == length) {
                return new String(out, 0).intern();
            }
            // Each byte is the previous one plus the table entry minus 1; the result is interned.
            value = value + table[index] - 1;
        }
    }
}
