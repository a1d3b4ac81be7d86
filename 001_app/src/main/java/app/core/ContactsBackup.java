/*
 * Copies contacts out of the Android contacts provider into a binary stream and writes them back
 * in, and removes, hides or restores contacts found by phone number. writeContacts produces the
 * stream format and importContacts consumes it. Each id becomes one block: a count of raw contact
 * rows with their fields, then a count of data rows with their fields or a photo. Hiding and
 * restoring work through one integer flag column that is set on lookup URIs. Every column name,
 * MIME type, selection and provider authority is built by decodeString at the point of use, and
 * accountName is the only per-instance state.
 */
package app.core;

import android.annotation.SuppressLint;
import android.content.ContentProviderOperation;
import android.content.ContentProviderOperation.Builder;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.ContactsContract;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.PhoneLookup;
import android.provider.ContactsContract.RawContacts;
import android.util.Log;

import com.evvania.kmsshared.Utils;

import java.io.DataInputStream;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Vector;

/**
 * Kept as a single instance through getInstance; every method except insertRawContact, findGroupId
 * and decodeString reads or writes provider data through the Context or ContentResolver passed in.
 */
public class ContactsBackup {
    /**
     * Table of running differences; decodeString starts at a computed index and adds each
     * following entry, minus one, to the previous character.
     */
    private static final byte[] stringData = {49, -91, 81, 34, 13, 0, 7, -18, 3, 18, -20, 11, -4, 4, 1, -3, 11,
            -4, -50, 3, -30, 34, 14, -9, -35, 66, 3, 1, 13, 7, -6, 7, -20, 16, -12, 13, -7, -39, 3, -30, 34, 14, -9,
            -35, 66, 3, 1, 13, 7, -6, 7, -20, 22, 6, -8, -10, -39, 3, -30, -6, 19, -19, 18, -7, 8, 0, -8, -5, 16, 8, -7,
            -10, 4, 14, -52, -11, 19, -1, 2, -4, -1, -13, 20, -8, 6, -6, 14, -4, 0, -8, -2, 20, -18, -47, -2, 20, -18,
            -44, -2, 20, -18, -43, -2, 20, -18, -46, -2, 20, -18, -45, -2, 20, -18, -40, -2, 20, -18, -39, -2, 20, -18,
            -42, -2, 20, -18, -41, -10, 19, 2, -20, 22, -10, 5, -7, -5, 5, 13, 0, 7, -18, 3, 18, -14, 0, 11, -4, 11,
            -19, 21, 3, -4, -10, 14, -18, 18, 3, -8, 5, -11, 18, 8, 6, 11, -2, -3, -10, 25, -25, 18, -7, 8, 6, -4, 13,
            0, 7, -18, 3, 18, -20, 11, -4, -38, -16, 23, -23, 5, 13, 0, 7, -18, 3, 18, -20, 11, -4, 3, 7, -50, 67, 11,
            4, -11, 9, -5, 0, -67, 72, 12, -2, 7, -4, 4, 1, -3, 11, -4, -50, 3, -30, 34, 14, -9, -35, 78, -3, 5, -7, 16,
            6, -8, -10, -39, -21, 80, -7, -9, -53, 52, 14, -9, 15, -2, -5, -4, -53, 54, 19, -2, 2, -3, 4, -67, 60, 12,
            -14, 9, -61, 66, -7, 8, 0, -8, -5, 24, -67, -10, -7, -9, -53, 52, 14, -9, 15, -2, -5, -4, -53, 54, 19, -2,
            2, -3, 4, -67, 60, 12, -14, 9, -61, 64, -12, 13, -7, 2, -18, 18, 1, -12, 0, 13, -1, -62, 62, 3, 7, 7, 1, 12,
            -12, 3, -5, 20, -10, 7, 0, -14, 15, 3, -10, 2, -1, 4, -15, -2, 20, -18, -47, 2, -2, 20, -18, -47, 1, -3, 5,
            -7, 16, 6, -8, -10, -2, 20, -18, -47, 0, -2, 20, -18, -47, 5, -2, 20, -18, -47, 4, -2, 20, -18, -47, 3, -13,
            10, -9, -4, 22, -4, -15, 24, -6, -5, -5, 3, 9, -11, 9, 4, -46, -11, 3, 1, 13, 7, -6, 7, -20, 22, 6, -8, -10,
            -39, 3, -30, 34, 14, -9, -35, 66, 3, 1, 13, 7, -6, 7, -20, 16, -12, 13, -7, -39, 3, -30, 34, 14, -9, -35,
            69, 2, 8, -6, 16, -14, 0, -38, -12, -15, 4, -11, -1, 12, 46, 1, -2, 4, -81, 69, 18, -2, -8, 6, -6, -70, 69,
            2, 8, -6, 16, -14, -68, 68, 13, 0, 7, -18, 3, 18, 0, 3, 1, 13, 7, -6, 7, -20, 22, 6, -8, -10, -68, 30, 3,
            -30, 1, 34, 14, -9, -35, 66, 3, 1, 13, 7, -6, 7, -20, 16, -12, 13, -7, -68, 30, 3, -10, 5, -7, 15, -19, 5,
            13, 0, 7, -18, 3, 18, -14, 0, 3, 1, 13, 7, -6, 7, -20, 22, 6, -8, -10, -39, 3, -30, 34, 14, -9, -35, 66, 3,
            1, 13, 7, -6, 7, -20, 16, -12, 13, -7, -39, 3, -30, 3, 1, 13, 7, -6, 7, -20, 22, 6, -8, -10, 3, 1, 13, 7,
            -6, 7, -20, 16, -12, 13, -7, 6, 10, 3, 6, -7, -9, -53, 52, 14, -9, 15, -2, -5, -4, -53, 54, 19, -2, 2, -3,
            4, -67, 60, 12, -14, 9, -61, 57, 12, -2, 7, -4, -16, 15, -7, 9, -10, 4, 14, 2, -10, 2, 8, 11, -4, -38, 13,
            -1, -62, 52, 14, -9, 15, -2, -5, -4, -53, 54, 13, 0, 7, -18, 3, 18, 0, 4, 1, -3, 11, -4, -7, -9, -53, 52,
            14, -9, 15, -2, -5, -4, -53, 54, 19, -2, 2, -3, 4, -67, 60, 12, -14, 9, -61, 66, -7, 8, 0, -8, -5, 24, -67,
            -10, 12, -7, -6, 44, -4, 9, 4, -8, 12, -11, 6, -76, 70, 14, 1, -2, 4, -80, 1, 1, 3, 7, 2, 8, -6, 16, -14, 0,
            -7, -9, -53, 52, 14, -9, 15, -2, -5, -4, -53, 54, 19, -2, 2, -3, 4, -67, 60, 12, -14, 9, -61, 66, -7, 8, 6,
            -4, 11, -19, 18, 3, -8, 5, -11, 18, 8, -13, 10, -9, -4, 22, -4, -15, 24, -6, -5, -5, 3, 9, -11, 9, 4, -1,
            12, 1, -6, 14, -18, 11, 11, -19, 21, 7, -10, -10, -1, 4, -2, 16, 5, -14, 14};
    /**
     * Never reassigned here; it is combined with constants by | and & to form decodeString index
     * offsets, e.g. 156 | 0x120 is 444.
     */
    private static int mask = 156;

    /**
     * Created lazily by getInstance and kept for the life of the process.
     */
    private static ContactsBackup instance;

    /**
     * Written into the account column of a group that restoreContactByPhone creates;
     * setAccountName can replace the value set by the constructor.
     */
    private String accountName;

    /**
     * Sets the default account name from the decoded table.
     */
    public ContactsBackup() {
        accountName = decodeString(-stringData[37], 548, stringData[666]);
    }

    /**
     * Singleton ContactsBackup instance getter for client code.
     * 
     * @return ContactsBackup instance
     */
    public static ContactsBackup getInstance() {
        // The first call creates the instance and later calls return that same object.
        if (instance == null) {
            instance = new ContactsBackup();
        }
        return instance;
    }

    /**
     * Imports "internal" contacts format into phone. The data stream is closed
     * when the method finishes.
     * 
     * @param context
     *            android context
     * @param in
     *            input stream with contacts data
     * @param ids
     *            receives the stored contact ids in reading order
     * @param isMigration
     *            whether the stream starts with a format version
     * @return vector of ids of the contacts created
     */
    public Vector<Long> importContacts(Context context, FileInputStream in, Vector<Long> ids, boolean isMigration) {
        // Keys for the fourteen string fields of a data row, in the same order as projection
        // columns 5 to 18 in writeContacts; the fifteenth entry is the key used for the blob.
        String[] dataMimeTypes = new String[] { decodeString(stringData[238] - 1, 654, stringData[60]),
                decodeString(stringData[238] - 1, 642, stringData[60]),
                decodeString(stringData[238] - 1, 638, stringData[60]),
                decodeString(stringData[238] - 1, 650, stringData[60]),
                decodeString(stringData[238] - 1, 646, stringData[60]),
                decodeString(stringData[238] - 1, 626, stringData[60]),
                decodeString(stringData[238] - 1, 622, stringData[60]),
                decodeString(stringData[238] - 1, 634, stringData[60]),
                decodeString(stringData[238] - 1, 630, stringData[60]),
                decodeString(-stringData[18], 403, stringData[60]),
                decodeString(-stringData[18], mask | 0x103, stringData[60]),
                decodeString(-stringData[18], 420, stringData[60]), decodeString(-stringData[18], 388, stringData[60]),
                decodeString(-stringData[18], 393, stringData[60]), decodeString(-stringData[18], 398, stringData[60]) };

        // Reused for each insert and cleared before each row, so values from one row never reach
        // the next.
        ContentValues raw = new ContentValues();
        DataInputStream data = new DataInputStream(in);
        // Used as a map from the old raw contact id, as a string, to the new raw contact id; it is
        // never cleared, so ids from earlier blocks stay resolvable.
        ContentValues map = new ContentValues();
        // Receives at most one id per block, and none for a block without data rows.
        Vector<Long> ret = new Vector<Long>();
        // Stays 0 unless isMigration is set, which turns off the photo branch; streams from
        // writeContacts begin with the version int 2, so they must be read with isMigration true.
        int version = 0;

        try {
            if (isMigration) {
                version = data.readInt();
            }

            // Ends only when a read throws IOException, normally at the end of the stream; rows
            // already inserted by then remain in the provider.
            while (true) {
                int count = data.readInt();
                for (int i = 0; i < count; i++) {
                    // The id that the block was exported under, passed back to the caller in
                    // reading order.
                    ids.add(data.readLong());
                    // The raw contact's own old id, later used as the key in map.
                    long id = data.readLong();
                    raw.clear();
                    // Reads past column 1 of the exported row; a constant 3 is stored under that
                    // column's key in its place.
                    data.readInt(); // skipped
                    raw.put(decodeString(-stringData[113], 438, stringData[52]), 3);

                    // Each nonzero int or long, or non-empty string, is copied under the column
                    // key in the order writeContacts wrote columns 2 to 10; zero and empty values
                    // are left out of the insert.
                    int flag = data.readInt();
                    if (flag != 0) {
                        raw.put(decodeString(stringData[0], stringData[0] | 10, stringData[60]), flag);
                    }
                    flag = data.readInt();
                    if (flag != 0) {
                        raw.put(decodeString(-stringData[125], mask | 0x60, stringData[8]), flag);
                    }
                    long longVal = data.readLong();
                    if (longVal != 0) {
                        raw.put(decodeString(37, 618, stringData[11]), longVal);
                    }
                    flag = data.readInt();
                    if (flag != 0) {
                        raw.put(decodeString(stringData[0], 450, stringData[13]), flag);
                    }
                    String accName = Utils.readNullableString(data);
                    if (accName != null && accName.length() > 0) {
                        raw.put(decodeString(-stringData[125], mask | 0x200, stringData[82]), accName);
                    }
                    flag = data.readInt();
                    if (flag != 0) {
                        raw.put(decodeString(-stringData[37], stringData[33], stringData[13]), flag);
                    }
                    accName = Utils.readNullableString(data);
                    if (accName != null && accName.length() > 0) {
                        raw.put(decodeString(stringData[666], 194, stringData[52]), accName);
                    }
                    accName = Utils.readNullableString(data);
                    if (accName != null && accName.length() > 0) {
                        raw.put(decodeString(stringData[666], 205, stringData[52]), accName);
                    }
                    flag = data.readInt();
                    if (flag != 0) {
                        raw.put(decodeString(stringData[238] - 1, stringData[238] - 1 | 132, stringData[60]), flag);
                    }

                    // Inserts the raw contact; its new id is taken from the last path segment of
                    // the returned URI.
                    Uri rawUri = context.getContentResolver().insert(RawContacts.CONTENT_URI, raw);
                    List<String> segments = rawUri.getPathSegments();
                    String rawId = segments.get(segments.size() - 1);

                    // For example, an old id 17 that gets a new raw id of 230 is stored as "17" to
                    // 230, so data rows carrying 17 attach to 230.
                    map.put(String.valueOf(id), Long.valueOf(rawId));
                }

                // The data rows of the same block follow the raw rows and give their owner as an
                // old raw id.
                count = data.readInt();
                Long rawId = null;
                for (int i=0; i<count; i++) {
                    raw.clear();
                    // Reads past column 0 of the exported data row.
                    data.readLong(); // skipped
                    String mimeType = data.readUTF();
                    // Turns the exported owner id into the new raw contact id through map.
                    rawId = (Long) map.get(String.valueOf(data.readLong()));

                    // When the photo branch is taken, readPhoto consumes the photo id and bytes
                    // and writes the photo under the new raw contact; no plain fields follow, so
                    // the Data insert is skipped.
                    if (isPhotoSupported(mimeType) && version >= 2 && readPhoto(context.getContentResolver(), data, rawId.longValue())) {
                        continue;
                    }

                    // Sets the MIME type and the new owner id, then the two ints that
                    // writeContacts wrote from columns 3 and 4.
                    raw.put(decodeString(stringData[0] - 1, 410, stringData[362]), mimeType);
                    raw.put(decodeString(-stringData[121], 561, stringData[132]), rawId);
                    raw.put(decodeString(stringData[430], stringData[166], stringData[22]), data.readInt());
                    raw.put(decodeString(-stringData[113], 598, stringData[22]), data.readInt());
                    // Fourteen nullable strings are read in column order; null or empty ones are
                    // left out so the provider keeps its defaults.
                    for (int j=0; j<14; j++) {
                        String value = Utils.readNullableString(data);
                        if (value != null && value.length() > 0) {
                            raw.put(dataMimeTypes[j], value);
                        }
                    }
                    // The blob from column 19 goes back under the same key as the last
                    // dataMimeTypes entry.
                    byte[] byteVal = Utils.readBytes(data);
                    if (byteVal != null && byteVal.length > 0) {
                        raw.put(decodeString(-stringData[18], 398, stringData[60]), byteVal);
                    }
                    context.getContentResolver().insert(Data.CONTENT_URI, raw);
                }
                // Queries one column of the raw contact that owns the block's last data row and
                // adds its value to the result.
                if (rawId != null) {
                    Cursor cursor = context.getContentResolver().query(RawContacts.CONTENT_URI,
                            new String[] { decodeString(stringData[430], 740, stringData[82]) },
                            decodeString(stringData[238], mask & 0x3ef, stringData[264]) + rawId.toString(), null, null);
                    if (cursor != null) {
                        if (cursor.moveToFirst()) {
                            ret.add(cursor.getLong(0));
                        }
                        cursor.close();
                    }
                }
            }
        } catch (IOException e) {
            // end of stream
        } finally {
            // Closes the wrapped stream, and with it the FileInputStream, whatever way the loop
            // ended.
            Utils.closeQuietly(data);
        }
        // Holds one id per block whose data rows were read, in stream order.
        return ret;
    }

    /**
     * Exports the contacts with the given ids to a given stream in internal format. The stream is
     * closed when the method finishes.
     * 
     * @param context
     *            android context
     * @param out
     *            output stream for contacts data
     * @param ids
     *            vector of ids to export
     * @return set of phone numbers corresponding to contacts with ids given
     */
    public Set<String> exportContacts(Context context, FileOutputStream out, Set<Long> ids) {
        // null, not an empty set, when no ids are given
        if (ids == null) {
            // The stream is left open in this case.
            return null;
        }
        DataOutputStream data = new DataOutputStream(out);
        // Writes a version int and the blocks, then the stream is closed even when writing stopped
        // early.
        Set<String> ret = writeContacts(context, data, ids);
        Utils.closeQuietly(data);
        return ret;
    }

    /**
     * Writes the version int 2, then one block per id in the set's iteration order. For each id,
     * two queries select the raw contact rows and the data rows with the same decoded selection
     * followed by that id. An IOException stops the whole export, and the numbers gathered so far
     * are returned.
     */
    private Set<String> writeContacts(Context context, DataOutput out, Set<Long> ids) {
        Iterator<Long> it = ids.iterator();
        Set<String> numbers = new HashSet<String>();
        try {
            Cursor cursor = null;
            Cursor data = null;
            // Read by importContacts only when it is called with isMigration true.
            out.writeInt(2); // version
            // Both cursors are closed in the inner finally before the next id is queried.
            while (it.hasNext()) {
                try {
                    // getting a contact
                    Long rawId = it.next();
                    // Eleven columns, read back by importContacts in the same order.
                    cursor = context.getContentResolver().query(
                            RawContacts.CONTENT_URI,
                            new String[] { decodeString(-stringData[237], 600, stringData[264]),
                                    decodeString(-stringData[113], 438, stringData[52]), decodeString(stringData[0], stringData[0] | 10, stringData[60]),
                                    decodeString(-stringData[125], mask | 0x60, stringData[8]), decodeString(37, 618, stringData[11]),
                                    decodeString(stringData[0], 450, stringData[13]), decodeString(-stringData[125], mask | 0x200, stringData[82]),
                                    decodeString(-stringData[37], stringData[33], stringData[13]), decodeString(stringData[666], 194, stringData[52]),
            					decodeString(stringData[666], 205, stringData[52]), decodeString(stringData[238] - 1, stringData[238] - 1 | 132, stringData[60]) },
                            decodeString(-stringData[109], 571, stringData[82]) + rawId, null, null);

                    // getting data associated with the contact
                    data = context.getContentResolver().query(
                            Data.CONTENT_URI,
                            new String[] { decodeString(-stringData[237], 600, stringData[264]),
                                    decodeString(stringData[0] - 1, 410, stringData[362]),
                                    decodeString(-stringData[121], 561, stringData[132]),
                                    decodeString(stringData[430], stringData[166], stringData[22]),
                                    decodeString(-stringData[113], 598, stringData[22]),
                                    decodeString(stringData[238] - 1, 654, stringData[60]),
                                    decodeString(stringData[238] - 1, 642, stringData[60]),
                                    decodeString(stringData[238] - 1, 638, stringData[60]),
                                    decodeString(stringData[238] - 1, 650, stringData[60]),
                                    decodeString(stringData[238] - 1, 646, stringData[60]),
                                    decodeString(stringData[238] - 1, 626, stringData[60]),
                                    decodeString(stringData[238] - 1, 622, stringData[60]),
                                    decodeString(stringData[238] - 1, 634, stringData[60]),
                                    decodeString(stringData[238] - 1, 630, stringData[60]),
                                    decodeString(-stringData[18], 403, stringData[60]),
                                    decodeString(-stringData[18], mask | 0x103, stringData[60]),
                                    decodeString(-stringData[18], 420, stringData[60]),
                                    decodeString(-stringData[18], 388, stringData[60]),
                                    decodeString(-stringData[18], 393, stringData[60]),
                                    decodeString(-stringData[18], 398, stringData[60]) },
                            decodeString(-stringData[109], 571, stringData[82]) + rawId, null, null);

                    // writing contact data to stream
                    if (cursor != null) {
                        // The row count comes first, so the reader knows how many raw rows follow.
                        out.writeInt(cursor.getCount());
                        if (cursor.moveToFirst()) {
                            do {
                                // The requested id is written first in each row, so each raw row
                                // of the same block repeats it.
                                out.writeLong(rawId);
                                out.writeLong(cursor.getLong(0));
                                // Column types must match what importContacts reads: ints for
                                // columns 1, 2, 3, 5, 7 and 10, a long for column 4, nullable
                                // strings for 6, 8 and 9.
                                out.writeInt(cursor.getInt(1));
                                out.writeInt(cursor.getInt(2));
                                out.writeInt(cursor.getInt(3));
                                out.writeLong(cursor.getLong(4));
                                out.writeInt(cursor.getInt(5));
                                Utils.writeNullableString(out, cursor.getString(6));
                                out.writeInt(cursor.getInt(7));
                                Utils.writeNullableString(out, cursor.getString(8));
                                Utils.writeNullableString(out, cursor.getString(9));
                                out.writeInt(cursor.getInt(10));
                            } while (cursor.moveToNext());
                        }
                    } else {
                        // A null cursor still writes a zero count, so the reader's block layout
                        // stays in step.
                        out.writeInt(0);
                    }

                    if (data != null) {
                        out.writeInt(data.getCount());
                        if (data.moveToFirst()) {
                            do {
                                out.writeLong(data.getLong(0));
                                String mimeType = data.getString(1);
                                // Rows with the MIME type used by insertRawContact for its name
                                // rows add their column 5 value to the returned set.
                                if (mimeType.compareToIgnoreCase(decodeString(stringData[264], 113, stringData[14])) == 0) {
                                    numbers.add(data.getString(5));
                                }
                                out.writeUTF(mimeType);
                                out.writeLong(data.getLong(2));
                                // A supported photo row writes only the photo part; otherwise
                                // writePhoto has written a 0 id (or was not called), and the plain
                                // fields follow.
                                if (!isPhotoSupported(mimeType)
                                        || !writePhoto(context.getContentResolver(), out, data.getLong(18))) {
                                    out.writeInt(data.getInt(3));
                                    out.writeInt(data.getInt(4));
                                    // Columns 5 to 18 are the fourteen strings that importContacts
                                    // maps through dataMimeTypes.
                                    for (int i = 5; i < 19; i++) {
                                        Utils.writeNullableString(out, data.getString(i));
                                    }
                                    // Column 19 is the blob, read back by Utils.readBytes.
                                    Utils.writeBytes(out, data.getBlob(19));
                                }
                            } while (data.moveToNext());
                        }
                    } else {
                        out.writeInt(0);
                    }
                } finally {
                    // Runs for each id, including one whose writes threw, so no cursor is left
                    // open.
                    if (cursor != null) {
                        cursor.close();
                    }
                    if (data != null) {
                        data.close();
                    }
                }
            }
        } catch (IOException e) {
        	// The exception ends the export; the caller still gets the set of numbers collected up
        	// to that point.
        	e.printStackTrace();
        }
        // Empty when no data row had the matching MIME type.
        return numbers;
    }

    /**
     * Deletes contacts with given ids from content provider.
     * 
     * @param context android context
     * @param ids set of ids to be removed from contacts db
     * @return true on success, false otherwise
     */
    public boolean deleteContacts(Context context, Set<Long> ids) {
        // Up to five attempts; the first batch applied without an exception returns true.
        for(int retries = 0; retries < 5; retries++) {
            try {
                Iterator<Long> it = ids.iterator();
                // A fresh batch per attempt, so a failed attempt leaves nothing queued for the
                // next one.
                ContentProviderBatch batch = new ContentProviderBatch();
                while (it.hasNext()) {
                    long id = it.next().longValue();
                    // Each id gives two deletes: the raw contacts matched by one decoded selection
                    // and the contacts matched by another, both followed by the id.
                    batch.add(ContentProviderOperation.newDelete(RawContacts.CONTENT_URI)
                            .withSelection(decodeString(-stringData[109], 571, stringData[82]) + String.valueOf(id), null).build());
                    batch.add(ContentProviderOperation.newDelete(Contacts.CONTENT_URI)
                            .withSelection(decodeString(stringData[238], mask & 0x3ef, stringData[264]) + String.valueOf(id), null).build());
                }
                // The whole set is applied in one call; a null ids set throws earlier and counts
                // as a failed attempt.
                batch.apply(decodeString(36, 137, stringData[82]), context.getContentResolver());
                return true;
            } catch (Exception e) {
                Log.e(decodeString(-stringData[237], -stringData[257], stringData[666]), decodeString(mask & 0x7f, 314, -stringData[18]));
                e.printStackTrace();
                // Passes the attempt number to ThreadPause.throttle before the next attempt.
                ThreadPause.throttle(retries);
            }
        }
        // Reached only after all five attempts threw.
        return false;
    }

    /**
     * Appends contacts to existing stream with given ids. The stream is not
     * closed when the method is finished.
     * 
     * @param context
     *            android context
     * @param out
     *            random-access file where contacts data is appended
     * @param ids
     *            set of ids to add to file
     * @return set of numbers added to file
     */
    public Set<String> appendContacts(Context context, RandomAccessFile out, Set<Long> ids) {
        try {
            // Moves to the end, so the new blocks follow the existing data; writeContacts starts
            // again with its version int at that position.
            out.seek(out.length());
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        // The file stays open for the caller to close.
        return writeContacts(context, out, ids);
    }

    /**
     * hides contact with given phoneNumber
     */
    public void hideContactByPhone(ContentResolver resolver, String phoneNumber) {
        // Blank numbers do nothing, so no lookup runs.
        if (ShieldTextHelper.isBlank(phoneNumber)) {
            return;
        }
    	Cursor phoneCursor = null;
        try {
            // The number is URI-encoded and appended to the phone lookup filter URI, which can
            // return several contacts.
            Uri phoneUri = Uri.withAppendedPath(PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phoneNumber));
            phoneCursor = resolver.query(phoneUri, new String[] { decodeString(-stringData[18], -stringData[18] | 68, stringData[11]) }, null, null, null);
            if (phoneCursor != null) {
                while (phoneCursor.moveToNext()) {
                    String lookupKey = phoneCursor.getString(phoneCursor.getColumnIndexOrThrow(decodeString(-stringData[18], -stringData[18] | 68, stringData[11])));
                    Uri contactUri = Uri.withAppendedPath(Contacts.CONTENT_LOOKUP_URI, lookupKey);
                    // A contact with a data row matching the two decoded values that
                    // insertRawContact writes is deleted; any other contact only gets its flag set
                    // to 0.
                    if (hasContact(resolver, lookupKey)) {
                        resolver.delete(contactUri, null, null);
                    } else {
                        ContentValues values = new ContentValues();
                        values.put(decodeString(-stringData[37], stringData[33], stringData[13]), 0);
                        resolver.update(contactUri, values, null, null);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (phoneCursor != null) {
                phoneCursor.close();
            }
        }
    }

    /**
     * restore contact with given phoneNumber
     */
    public void restoreContactByPhone(ContentResolver resolver, String phoneNumber) {
        // Blank numbers do nothing.
        if (ShieldTextHelper.isBlank(phoneNumber)) {
            return;
        }
        Cursor phoneCursor = null;
        try {
            Uri phoneUri = Uri.withAppendedPath(PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phoneNumber));
            phoneCursor = resolver.query(phoneUri, new String[] { decodeString(-stringData[18], -stringData[18] | 68, stringData[11]) }, null, null, null);
            // A null cursor returns without creating anything.
            if (phoneCursor == null) {
                return;
            }
            // moveToNext on a fresh cursor goes to the first row, so the do-while visits every
            // match and sets the flag to 1 on each.
            if (phoneCursor.moveToNext()) {
                do {
                    String lookupKey = phoneCursor.getString(phoneCursor.getColumnIndexOrThrow(decodeString(-stringData[18], -stringData[18] | 68, stringData[11])));
                    if (lookupKey != null) {
                        Uri contactUri = Uri.withAppendedPath(Contacts.CONTENT_LOOKUP_URI, lookupKey);
                        ContentValues values = new ContentValues();
                        values.put(decodeString(-stringData[37], stringData[33], stringData[13]), 1);
                        resolver.update(contactUri, values, null, null);
                    }
                } while (phoneCursor.moveToNext());
            } else {
                // No contact has the number, so one is created; it needs a group id, reusing the
                // one found by findGroupId when present.
                Long groupId = findGroupId(resolver);
                // The new group gets the same two decoded values that findGroupId searches for,
                // plus accountName; its id is the last path segment of the returned URI.
                if (groupId == null) {
                    ContentValues values = new ContentValues();
                    values.put(decodeString(stringData[666], 205, stringData[52]), decodeString(stringData[238] - 1, 318, stringData[11]));
                    values.put(decodeString(stringData[666], 194, stringData[52]), decodeString(stringData[0], mask | 0x120, stringData[82]));
                    values.put(decodeString(stringData[238] - 1, stringData[2] + 1, stringData[8]), accountName);
                    Uri result = resolver.insert(ContactsContract.Groups.CONTENT_URI, values);
                    groupId = Long.valueOf(result.getLastPathSegment());
                }
                
                // The number is also used as the name, with no second name, visible, in the group.
                insertRawContact(resolver, phoneNumber, phoneNumber, null, true, groupId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (phoneCursor != null) {
                phoneCursor.close();
            }
        }
    }
    
    /**
     * Update a list of contact flags in single transaction, null flag means
     * deleting
     * 
     * @param resolver
     *            content resolver
     * @param uuids
     *            contact ids to update
     * @param flags
     *            contact flags, null means deleting
     */
    public void updateContactFlags(ContentResolver resolver, List<String> uuids, List<Boolean> flags) {
        // The two lists are paired by index, so they must have equal sizes.
        if (uuids.size() != flags.size()) {
            throw new RuntimeException(decodeString(-stringData[182], stringData[224], stringData[246]));
        }
        if (uuids.size() == 0) {
            return;
        }
        ContentProviderBatch batch = new ContentProviderBatch();
        for (int i = 0; i < uuids.size(); i++) {
            Uri uri = Uri.withAppendedPath(Contacts.CONTENT_LOOKUP_URI, uuids.get(i));
            Builder builder = null;
            Boolean flag = flags.get(i);
            // A null entry deletes the contact; true and false set the flag to 1 and 0.
            if (flag == null) {
                builder = ContentProviderOperation.newDelete(uri);
            }
            if (builder == null) {
                builder = ContentProviderOperation.newUpdate(uri).withValue(decodeString(-stringData[37], stringData[33], stringData[13]), flag ? 1 : 0);
            }
            batch.add(builder.build());
        }
        try {
            // Applied once for all entries; exceptions are printed and not passed to the caller.
            batch.apply(decodeString(36, 137, stringData[82]), resolver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Restores or hides the contacts of each given phone number.
     */
    public void setContactsVisibility(ContentResolver cr, List<String> phoneNumbers, boolean visibility) {
        // Each number runs its own lookup; there is no shared batch.
        for (String phoneNumber : phoneNumbers) {
            if (visibility) {
                restoreContactByPhone(cr, phoneNumber);
            } else {
                hideContactByPhone(cr, phoneNumber);
            }
        }   
    }

    /**
     * insert data into rawtable
     * @param resolver ContentResolver that is used to insert data
     * @param groupId id of group to assign
     */
    public static void insertRawContact(ContentResolver resolver, String phone, String fname, String gname, boolean isVisible,
            Long groupId) {
        // The first operation inserts the raw contact; each later one reads the new raw contact id
        // from result 0 by back reference, so the insert must stay first.
        ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
        // insert raw contact first
        Builder builder = ContentProviderOperation.newInsert(RawContacts.CONTENT_URI)
                .withValue(decodeString(stringData[666], 205, stringData[52]),
                        decodeString(stringData[238] - 1, 318, stringData[11]))
                .withValue(decodeString(stringData[666], 194, stringData[52]),
                        decodeString(stringData[0], mask | 0x120, stringData[82]));
        // Without isVisible the flag value is not set, so the provider default applies.
        if (isVisible) {
            builder.withValue(decodeString(-stringData[37], stringData[33], stringData[13]), 1);
        }
        // Each row below is added only when its value is not null.
        ops.add(builder.build());
        // data rows referencing the raw contact
        if (phone != null) {
            // Phone row; the number goes into the same value column as the name and group rows.
            ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                    .withValueBackReference(decodeString(-stringData[121], 561, stringData[132]), 0)
                            .withValue(decodeString(stringData[0] - 1, 410, stringData[362]),
                                    decodeString(mask & 0x7f, mask & 0x7f | 449, stringData[14]))
                            .withValue(decodeString(stringData[238] - 1, 654, stringData[60]), phone)
                            .build());
        }
        if (fname != null) {
            // Name row with type 2; the gname row below uses the same MIME type with type 1.
            ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                            .withValueBackReference(decodeString(-stringData[121], 561, stringData[132]), 0)
                                    .withValue(decodeString(stringData[0] - 1, 410, stringData[362]),
                                            decodeString(stringData[264], 113, stringData[14]))
                                    .withValue(decodeString(stringData[238] - 1, 654, stringData[60]), fname)
                                    .withValue(decodeString(stringData[238] - 1, 642, stringData[60]),
                                            Integer.valueOf(2))
                                            .build());
        }
        if (gname != null) {
            ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                    .withValueBackReference(decodeString(-stringData[121], 561, stringData[132]), 0)
                            .withValue(decodeString(stringData[0] - 1, 410, stringData[362]),
                                    decodeString(stringData[264], 113, stringData[14]))
                                    .withValue(decodeString(stringData[238] - 1, 654, stringData[60]), gname)
                                    .withValue(decodeString(stringData[238] - 1, 642, stringData[60]),
                                            Integer.valueOf(1))
                                            .build());
        }

        // group membership
        if (groupId != null) {
            // Membership row that puts groupId in the value column.
            ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                    .withValueBackReference(decodeString(-stringData[121], 561, stringData[132]), 0)
                    .withValue(decodeString(stringData[0] - 1, 410, stringData[362]),
                            decodeString(stringData[33], stringData[33] | 163, stringData[14]))
                            .withValue(decodeString(stringData[238] - 1, 654, stringData[60]), groupId)
                            .build());
        }

        try {
            // All rows are applied in one call; any exception is printed, so callers get no sign
            // of failure.
            resolver.applyBatch(decodeString(36, 137, stringData[82]), ops);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Visits through all contacts and notifies whether it has non-blocked
     * numbers or not.
     * 
     * @param resolver
     *            content resolver
     * @param selectContacts
     *            matcher that is asked for each number and notified per contact
     */
    public void visitContacts(ContentResolver resolver, StringMatcher2 selectContacts) {
        // Each selected contact's lookup key is fetched, then its numbers, and the matcher gets
        // one notifyResult per contact.
        Uri contacts = Contacts.CONTENT_URI;
        String[] projection = new String[] { decodeString(-stringData[18], -stringData[18] | 68, stringData[11]) };
        String selection = decodeString(-stringData[182], 685, stringData[241]);

        Cursor c = null, phones = null;
        try {
            c = resolver.query(contacts, projection, selection, null, null);
            if (c == null) {
                return;
            }
            while (c.moveToNext()) {
                String lookup_key = c.getString(c.getColumnIndex(decodeString(-stringData[18], -stringData[18] | 68,
                        stringData[11])));

                Uri phoneUri = Data.CONTENT_URI;
                String[] phoneProjection = new String[] { decodeString(stringData[238] - 1, 654, stringData[60]) };
                String phoneSelection = decodeString(stringData[5], stringData[5] | 532, stringData[11]);
                String[] phoneSelectionArgs = new String[] { String.valueOf(lookup_key) };
                // The lookup key is passed as the selection argument, so only that contact's data
                // rows are read.
                phones = resolver.query(phoneUri, phoneProjection, phoneSelection, phoneSelectionArgs, null);
                // Stays false when every number matches or the contact has none.
                boolean hasNoBlocked = false;
                // The first number the matcher rejects sets the result and ends the scan of that
                // contact.
                while (phones.moveToNext()) {
                    String phoneNumber = phones.getString(phones.getColumnIndex(decodeString(stringData[238] - 1, 654, stringData[60])));
                    if (!selectContacts.matches(lookup_key, phoneNumber)) {
                        hasNoBlocked = true;
                        break;
                    }
                }
                // Reset to null so the finally block does not close it a second time.
                phones.close();
                phones = null;
                selectContacts.notifyResult(lookup_key, hasNoBlocked);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
            if (phones != null) {
                phones.close();
            }
        }
    }

    /**
     * Finds the id of the group created for the account, or null if there is none.
     */
    private static Long findGroupId(ContentResolver resolver) {
        // Looks up groups by the two decoded values that restoreContactByPhone writes into a new
        // group.
        Cursor groups = null;
        try {
            groups = resolver.query(ContactsContract.Groups.CONTENT_URI,
                    new String[] { decodeString(-stringData[237], 600, stringData[264]) },
                    decodeString(stringData[64], stringData[64] | 357, stringData[52]),
                    new String[] { decodeString(stringData[238] - 1, 318, stringData[11]), decodeString(stringData[0], mask | 0x120, stringData[82]) },
                    null);
            // Only the first match is used; a null cursor throws here and is caught, giving null.
            if (groups.moveToFirst()) {
                return groups.getLong(groups.getColumnIndex(decodeString(-stringData[237], 600, stringData[264])));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (groups != null) {
                groups.close();
            }
        }
        // Reached when there is no match or the query failed.
        return null;
    }

    /**
     * Returns true when a data row matches the given key together with the two decoded values that
     * insertRawContact writes; exceptions are not caught here, so they reach the caller.
     */
    public boolean hasContact(ContentResolver resolver, String contactId) {
        Cursor rawContactCursor = null;
        try {
            Uri rawContactUri = Data.CONTENT_URI;
            String[] contactIdProjection = new String[] { decodeString(-stringData[237], 600, stringData[264]) };
            String selection = decodeString(stringData[203], stringData[203] | 722, stringData[11]);
            String[] selectionArgs = new String[] { contactId, decodeString(stringData[0], mask | 0x120, stringData[82]),
                    decodeString(stringData[238] - 1, 318, stringData[11]) };

            // A null cursor counts as no contact.
            rawContactCursor = resolver.query(rawContactUri, contactIdProjection, selection, selectionArgs, null);
            if(rawContactCursor == null) {
                return false;
            }
            if (rawContactCursor.moveToNext()) {
                return true;
            }
        } finally {
            if (rawContactCursor != null) {
                rawContactCursor.close();
            }
        }
        return false;
    }

    /**
     * @param accName to use when creating new groups
     */
    public void setAccountName(String accName) {
        // Applies to groups created after this call.
        accountName = accName;
    }

    /**
     * Deletes the raw contacts of the account.
     * 
     * @param resolver
     *            content resolver
     */
    private void purgeDeletedRawContacts(ContentResolver resolver) {
        // Adds a decoded query parameter to the raw contacts URI before deleting by the two
        // decoded values; errors are printed and ignored.
        Uri deletedRawUri = RawContacts.CONTENT_URI.buildUpon()
                .appendQueryParameter(decodeString(-stringData[24], stringData[5], stringData[82]),
                        decodeString(stringData[238], 423, stringData[8])).build();
        try {
            resolver.delete(deletedRawUri, decodeString(stringData[82], stringData[82] | 267, stringData[52]),
                    new String[] { decodeString(stringData[238] - 1, 318, stringData[11]), decodeString(stringData[0], mask | 0x120, stringData[82]) });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Resets the flag on the listed contacts and optionally deletes the account's groups.
     * 
     * @param resolver
     *            content resolver
     * @param deleteGroups
     *            whether the groups are deleted too
     */
    public void resetContacts(ContentResolver resolver, boolean deleteGroups) {
        // Purges first, so the keys listed next do not include the raw contacts just removed.
        purgeDeletedRawContacts(resolver);
        // Empty if the query fails or returns nothing, in which case the batch may still contain
        // the group delete.
        List<String> contactDbKeys = listContactKeys(resolver);

        ContentProviderBatch batch = new ContentProviderBatch();
        // Every listed contact gets its flag set to 0.
        for (String key : contactDbKeys) {
            batch.add(ContentProviderOperation
                    .newUpdate(Uri.withAppendedPath(Contacts.CONTENT_LOOKUP_URI, key))
                    .withValue(decodeString(-stringData[37], stringData[33], stringData[13]), 0).build());
        }
        // The group delete uses the same decoded query parameter and selection arguments as the
        // purge.
        if (deleteGroups) {
            batch.add(ContentProviderOperation.newDelete(ContactsContract.Groups.CONTENT_URI.buildUpon()
                    .appendQueryParameter(decodeString(-stringData[24], stringData[5], stringData[82]),
                            decodeString(stringData[238], 423, stringData[8])).build())
                              .withSelection(decodeString(stringData[52], 238, stringData[52]),
                                      new String[] { decodeString(stringData[238] - 1, 318, stringData[11]),
                                              decodeString(stringData[0], mask | 0x120, stringData[82]) })
                              .build());
        }

        // All updates and the optional delete are applied in one call; errors are printed and
        // ignored.
        try {
            batch.apply(decodeString(36, 137, stringData[82]), resolver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Lists the lookup keys of the selected contacts.
     */
    private List<String> listContactKeys(ContentResolver resolver) {
        // Returned partly filled if the query throws midway.
        List<String> result = new ArrayList<String>();
        Cursor contactCursor = null;
        try {
            contactCursor = resolver.query(Contacts.CONTENT_URI,
                    new String[] { decodeString(-stringData[18], -stringData[18] | 68, stringData[11]) },
                    decodeString(37, 383, stringData[13]), null, null);
            // A null cursor gives an empty list.
            if (contactCursor == null) {
                return result;
            }

            while (contactCursor.moveToNext()) {
                // Column 0 is the only projected column, the lookup key.
                String rawKey = contactCursor.getString(0);
                result.add(rawKey);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (contactCursor != null) {
                contactCursor.close();
            }
        }
        return result;
    }

    /**
     * Writes a photo part for one data row and returns whether the bytes were written.
     */
    @SuppressLint("NewApi")
    private boolean writePhoto(ContentResolver resolver, DataOutput out, long photoId) {
        boolean result = false;
        try {
            // The photo id is written with the photo's bytes. A photo id of 0, or a photo that
            // cannot be read, is written as 0, which ends the photo part here and returns false,
            // so the caller writes the plain fields next.
            if (photoId != 0) {
                // The id names a display photo, opened for reading through an asset file
                // descriptor.
                Uri photoUri = ContentUris.withAppendedId(ContactsContract.DisplayPhoto.CONTENT_URI, photoId);
                AssetFileDescriptor afd = null;
                InputStream inputStream = null;
                try {
                    afd = resolver.openAssetFileDescriptor(photoUri, decodeString(stringData[246] + 1, 571, stringData[132]));
                    inputStream = afd.createInputStream();
                    // The buffer size comes from available() and is filled by a single read call.
                    byte[] contents = new byte[inputStream.available()];
                    inputStream.read(contents);
                    // Id and bytes are written only after the read succeeds, so a failure leaves
                    // only the 0 written below.
                    out.writeLong(photoId);
                    Utils.writeBytes(out, contents);
                    result = true;
                } catch (IOException e) {
                    e.printStackTrace();
                    result = false;
                } finally {
                    Utils.closeQuietly(inputStream);
                    if (afd != null) {
                        afd.close();
                    }
                }
            }
            // Also runs for a photo id of 0, so the reader always finds a long first.
            if (!result) {
                out.writeLong(0);
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        return result;
    }

    /**
     * Reads one photo part; the photoId parameter receives the new raw contact id from
     * importContacts, not a photo id.
     */
    @SuppressLint("NewApi")
    private boolean readPhoto(ContentResolver resolver, DataInputStream in, long photoId) {
        boolean result = false;
        try {
            // A 0 id means writePhoto found no photo, so the plain fields follow and false is
            // returned.
            long origId = in.readLong();
            if (origId == 0) {
                return false;
            }
            // Bytes are read even when writing them to the provider fails.
            byte[] contents = Utils.readBytes(in);
            // The photo's bytes are read, so no plain fields follow, even if it is not put back.
            result = true;
            // The photo URI is the raw contact's URI with a decoded path segment appended.
            Uri rawUri = ContentUris.withAppendedId(RawContacts.CONTENT_URI, photoId);
            Uri photoUri = Uri.withAppendedPath(rawUri, decodeString(-stringData[101], 583, stringData[60]));
            AssetFileDescriptor afd = null;
            OutputStream outputStream = null;
            try {
                // Opened in a decoded write mode, and the whole array is written at once.
                afd = resolver.openAssetFileDescriptor(photoUri, decodeString(stringData[246] + 1, 571, stringData[5]));
                outputStream = afd.createOutputStream();
                outputStream.write(contents);
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                Utils.closeQuietly(outputStream);
                if (afd != null) {
                    afd.close();
                }
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        return result;
    }

    /**
     * True only for one decoded MIME type, compared ignoring case, and only on API level 14 or
     * newer; a null mimeType throws.
     */
    private boolean isPhotoSupported(String mimeType) {
        return mimeType.compareToIgnoreCase(decodeString(27, -stringData[237], stringData[14])) == 0
                && Build.VERSION.SDK_INT >= 14;
    }

    // builds a string from running differences stored in stringData
    private static String decodeString(int lengthOffset, int indexOffset, int valueOffset) {
        // Builds a string of length 56 - lengthOffset: the first char is 119 - valueOffset, and
        // each next one adds the table entry that follows index 743 - indexOffset, minus one.
        int pos = 0;
        // For example, indexOffset 700 gives index 43, so the first added difference is
        // stringData[44].
        int index = 743 - indexOffset;
        byte[] table = stringData;
        int value = 119 - valueOffset;
        // A lengthOffset of 56 or more gives a length that is zero or negative, which makes the
        // array allocation or the first store throw.
        int length = 56 - lengthOffset;
        // With lengthOffset 53 the result has 3 chars: the start value, then that value plus
        // stringData[44] minus 1, then plus stringData[45] minus 1 (for indexOffset 700).
        byte[] chars = new byte[length];
        if (table == null) {
            value = length + value - 1;
        }
        while (true) {
            int current = pos;
            pos++;
            // Only the low 8 bits of the running value are kept per char.
            chars[current] = (byte) value;
            if (pos == length) {
                // Each byte becomes a char with high byte 0; intern returns the shared copy for
                // equal results.
                return new String(chars, 0).intern();
            }
            index++;
            // The value carries on from the previous char rather than restarting from the table.
            value = value + table[index] - 1;
        }
    }
}
