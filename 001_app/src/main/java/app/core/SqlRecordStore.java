/*
 * Stores book-related records in one SQLite table through the RecordStore methods of
 * SqlRecordStore. Each method gets a database from a shared DbHelper, runs one insert, update,
 * delete or query, and closes the handle again. Table names, column keys and selections are not
 * written as literals: each call rebuilds them with decode from the ENCODED byte table. DbHelper
 * does the same with its own table to get the database name and its schema statements. Queries
 * turn cursor rows into Long values or Record objects. The list methods return null, not an empty
 * list, when no row matches.
 */
package app.core;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

public class SqlRecordStore implements RecordStore {
    /**
     * Delta table read by decode. A string's first character comes from the arguments, and each
     * later character adds the next entry here minus one. Editing any entry therefore changes
     * every decoded string whose span covers it.
     */
    private static final byte[] ENCODED = {38, 6, 122, 22, -30, 35, 4, 16, 4, -17, 1, 10, -45, 67, 1, 24, -25,
            15, -7, 15, 1, -17, 7, -1, -5, 21, 2, -18, 18, 3, -20, 6, -2, 20, -14, -68, 34, 14, -9, -35, 67, 1, 24, -25,
            15, -7, 15, 1, -17, 7, -1, -5, 21, 2, -4, 2, -16, 6, -2, 20, -14, -68, 34, 14, -9, -35, 67, 1, 24, -25, 11,
            8, -2, -13, 6, 6, 8, 4, -6, -10, 25, -25, 15, -7, 15, 1, -17, 7, -1, -5, 22, 6, -8, -10, -39, 3, -30, 34,
            14, -9, -35, 67, 1, 24, -25, 15, -7, 15, 1, -17, 7, -1, -5, -11, -7, 11, -23, 3, 1, 24, -25, 11, 8, -2, -13,
            6, 6, 8, 4, -6, -10, 25, -25, 15, -7, 15, 1, -17, 7, -1, -5, 22, 6, -8, -10, 1, 24, -25, 15, -7, 15, 1, -17,
            7, -1, -5, 21, 2, -4, 2, -16, 6, -2, 20, -14, 1, 24, -25, 11, 8, -2, -13, 15, -7, 15, 1, -17, 7, -1, -5, 21,
            -13, 16, 1, -10, 6, -6, 13, 1, 24, -25, 11, 8, -2, -13, 6, 6, 8, 4, -6, -10, 25, -25, 15, -7, 15, 1, -17, 7,
            -1, -5, 11, -4, -67, 30, -28, 32, 1, 24, -25, 15, -7, 15, 1, -17, 7, -1, -5, 21, 2, -18, 18, 3, -20, 6, -2,
            20, -14, -39, 3, -30, 34, 14, -9, -35, 67, 1, 24, -25, 15, -7, 15, 1, -17, 7, -1, -5, 21, 2, -4, 2, -16, 6,
            -2, 20, -14, -39, 3, -30, 34, 14, -9, -35, 67, 1, 24, -25, 11, 8, -2, -13, 6, 6, 8, 4, -6, -10, 25, -25, 15,
            -7, 15, 1, -17, 7, -1, -5, 22, 6, -8, -10, -39, 3, -30, 34, 14, -9, -35, 67, 1, 24, -25, 15, -7, 15, 1, -17,
            7, -1, -5, -11, -7, 11, -23, 3, 1, 24, -25, 15, -7, 15, 1, -17, 7, -1, -5, 21, 2, -18, 18, 3, -20, 6, -2,
            20, -14, 1, 24, -25, 11, 8, -2, -13, 6, 6, 8, 4, -6, -10, 25, -25, 15, -7, 15, 1, -17, 7, -1, -5, 11, -4,
            -38, 3, 1, 24, -25, 15, -7, 15, 1, -17, 7, -1, -5, 21, -13, 1, 10, -14, 4, 24, -25, 23, -1, -13, 14, 1, 24,
            -25, 11, 8, -2, -13, 6, 6, 8, 4, -6, -10, 25, -25, 15, -7, 15, 1, -17, 7, -1, -5, 11, -4, 1, 24, -25, 15,
            -7, 15, 1, -17, 7, -1, -5, -11, -7, 11, 1, 24, -25, 15, -7, 15, 1, -17, 7, -1, -5, 21, 2, -4, 2, -16, 6, -2,
            20, -14, -40, 2, 3, -30, 35, 4, 16, 4, -17, 1, 10, -45, 67, 1, 24, -25, 15, -7, 15, 1, -17, 7, -1, -5, 21,
            2, -18, 18, 3, -20, 6, -2, 20, -14, -68, 34, 14, -9, -35, 67, 1, 24, -25, 15, -7, 15, 1, -17, 7, -1, -5, 21,
            2, -4, 2, -16, 6, -2, 20, -14, -68, 34, 14, -9, -35, 67, 1, 24, -25, 11, 8, -2, -13, 6, 6, 8, 4, -6, -10,
            25, -25, 15, -7, 15, 1, -17, 7, -1, -5, 22, 6, -8, -10, -39, 3};
    /**
     * Passed as indexCode for the offset column key in both insert and findRecords. Both must pass
     * the same value, or the key that is written and the key that is read will differ.
     */
    private static int decodeBase = 133;
    /**
     * Shared open helper. Each method takes a database from it and closes that database before
     * returning.
     */
    private final DbHelper dbHelper;

    public SqlRecordStore(Context context) {
        this.dbHelper = new DbHelper(context);
    }

    @Override
    public void markRead(long id) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        // This is the same column key insert sets to 0, so a read row goes from 0 to 1. If no row
        // matches id, nothing changes.
        values.put(decode(-ENCODED[38], ENCODED[10], ENCODED[10] | 0x54), 1);
        db.update(decode(-ENCODED[38], ENCODED[10], ENCODED[10] | 0x124), values,
                decode(ENCODED[187], ENCODED[10], 112), new String[]{Long.toString(id)});
        db.close();
    }

    @Override
    public void insert(long bookId, int type, long offset, long position, String text) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // These column keys are the ones findRecords projects, in the order bookId, offset,
        // position, text, so a row written here can be read back field for field.
        ContentValues values = new ContentValues();
        values.put(decode(ENCODED[70], ENCODED[10], 62), bookId);
        values.put(decode(ENCODED[187], ENCODED[10], 340), type);
        values.put(decode(ENCODED[22], ENCODED[10], decodeBase), offset);
        values.put(decode(ENCODED[1], ENCODED[10], ENCODED[10] | 0x138), position);
        // The flag starts at 0 here so that markRead can later set it to 1.
        values.put(decode(-ENCODED[38], ENCODED[10], ENCODED[10] | 0x54), 0);
        values.put(decode(ENCODED[10] - 1, ENCODED[10], ENCODED[10] | 0x24), text);
        // With a null nullColumnHack, SQLiteDatabase.insert reports an error by returning -1
        // rather than throwing. That return value is discarded here.
        db.insert(decode(-ENCODED[38], ENCODED[10], ENCODED[10] | 0x124), null, values);
        db.close();
    }

    @Override
    public boolean contains(int type, long bookId, String text) {
        boolean exists = false;
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        // Positional arguments are bound in the order bookId, type, text. The decoded selection
        // must place its three placeholders in that same order.
        Cursor cursor = db.query(
                decode(-ENCODED[38], ENCODED[10], ENCODED[10] | 0x124),
                new String[]{decode(ENCODED[70], ENCODED[10], 62)},
                decode(100, ENCODED[10] - 1, (ENCODED[10] - 1) | 0x1c6),
                new String[]{Long.toString(bookId), Integer.toString(type), text},
                null,
                null,
                null,
                null
        );
        // Only the row count matters. A null cursor leaves exists false.
        if (cursor != null) {
            exists = cursor.getCount() > 0;
            cursor.close();
        }
        db.close();
        return exists;
    }

    @Override
    public boolean contains(int type, long bookId, long position, String text) {
        boolean exists = false;
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        // Here the arguments are bound in the order bookId, position, type, text, which differs
        // from the three-argument overload. The selection string must match this order.
        Cursor cursor = db.query(
                decode(-ENCODED[38], ENCODED[10], ENCODED[10] | 0x124),
                new String[]{decode(ENCODED[70], ENCODED[10], 62)},
                decode(94, ENCODED[10], ENCODED[10] | 0xf0),
                new String[]{Long.toString(bookId), Long.toString(position), Integer.toString(type), text},
                null,
                null,
                null,
                null
        );
        if (cursor != null) {
            exists = cursor.getCount() > 0;
            cursor.close();
        }
        db.close();
        return exists;
    }

    @Override
    public void delete(long id) {
        // The where clause is built before the database is opened. Its single argument is the id
        // written as a decimal string.
        String where = decode(ENCODED[17], ENCODED[10], 270);
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.delete(decode(-ENCODED[38], ENCODED[10], ENCODED[10] | 0x124), where, new String[]{Long.toString(id)});
        db.close();
    }

    @Override
    public List<Long> listIds(long bookId) {
        ArrayList<Long> result = null;
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        // This uses the seven-argument query overload, so there is no row limit.
        Cursor cursor = db.query(
                decode(-ENCODED[38], ENCODED[10], ENCODED[10] | 0x124),
                new String[]{decode(ENCODED[70], ENCODED[10], 62)},
                decode(-ENCODED[38], ENCODED[10], ENCODED[392]),
                new String[]{Long.toString(bookId)},
                null,
                null,
                null
        );
        if (cursor != null) {
            try {
                // On an empty result moveToFirst returns false, so result stays null and callers
                // receive null. The finally block closes the cursor even if getLong throws.
                if (cursor.moveToFirst()) {
                    result = new ArrayList<Long>(cursor.getCount());
                    do {
                        // Column 0 is the only projected column. It uses the same key that insert
                        // stores its bookId argument under.
                        result.add(cursor.getLong(0));
                    } while (cursor.moveToNext());
                }
            } finally {
                cursor.close();
            }
        }
        db.close();
        return result;
    }

    @Override
    public List<Record> findRecords(int type, long bookId) {
        ArrayList<Record> result = null;
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        // The projection order fixes the cursor indices read below: 0 bookId, 1 offset, 2
        // position, 3 text.
        Cursor cursor = db.query(
                decode(-ENCODED[38], ENCODED[10], ENCODED[10] | 0x124),
                new String[]{
                        decode(ENCODED[70], ENCODED[10], 62),
                        decode(ENCODED[22], ENCODED[10], decodeBase),
                        decode(ENCODED[1], ENCODED[10], ENCODED[10] | 0x138),
                        decode(ENCODED[10] - 1, ENCODED[10], ENCODED[10] | 0x24)
                },
                decode(78, ENCODED[10] - 1, ENCODED[10] - 1),
                new String[]{Long.toString(bookId), Integer.toString(type)},
                null,
                null,
                null,
                null
        );
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    // The list is presized to the row count, so adding rows never grows it.
                    result = new ArrayList<Record>(cursor.getCount());
                    do {
                        // Reordering the projection means reordering these reads, because cursor
                        // columns are read by index and not by name.
                        long bookIdValue = cursor.getLong(0);
                        long offsetValue = cursor.getLong(1);
                        long positionValue = cursor.getLong(2);
                        String textValue = cursor.getString(3);
                        result.add(new Record(bookIdValue, offsetValue, positionValue, textValue));
                    } while (cursor.moveToNext());
                }
            } finally {
                cursor.close();
            }
        }
        db.close();
        return result;
    }

    // Rebuilds an interned string from the encoded byte table.
    private static String decode(int lengthCode, int firstCode, int indexCode) {
        // The first delta is read at 458 - indexCode, because index is incremented before each
        // read.
        int index = 457 - indexCode;
        // The first character code is firstCode * 35 + 63. Each later character is built from it
        // by the running sum below.
        int value = firstCode * 35 + 63;
        // The output holds lengthCode + 15 bytes. A length of 0 makes out[0] throw, and a negative
        // length throws NegativeArraySizeException.
        int length = lengthCode + 15;
        int pos = -1;
        byte[] table = ENCODED;
        byte[] out = new byte[length];
        int last = length - 1;
        if (table == null) {
            value = index + last - 1;
        }
        while (true) {
            pos++;
            index++;
            // The cast keeps only the low 8 bits, so a running sum outside -128..127 wraps.
            out[pos] = (byte) value;
            if (pos == last) {
                // The (byte[], int) String constructor sets each char to the unsigned byte value
                // with a zero high byte, so negative bytes become chars 128-255. Interning lets
                // repeated calls share one instance.
                return new String(out, 0).intern();
            }
            // Each step adds the current table entry minus one. The span must stay inside ENCODED,
            // or the read throws ArrayIndexOutOfBoundsException.
            value = value + table[index] - 1;
        }
    }

    static class DbHelper extends SQLiteOpenHelper {
        private static final byte[] HELPER_ENCODED = {27, 117, 88, -57, 22, 5, 9, -40, 60, -11, 9, 18, 1, -29, 49, 5, -30,
                45, 27, -7, 18, 9, 7, -43, 74, 8, 31, -18, 18, 15, 5, -6, 22, 0, 22, 8, -10, 14, 6, 2, 28, -6, 23, 8,
                -3, 13, 1, 20, 8, 31, -18, 18, 15, 5, -6, 12, 20, 7, 14, -7, 17, 14, -62, 62, 6, 23, -5, 4, 27, -7, -29,
                60, -11, 9, 18, 1, -29, 74, 8, 31, -18, 18, 15, 5, -6, 22, 0, 22, 8, -10, 14, 6, 2, 28, -6, 23, 8, -3,
                13, 1, 20, -75, 16, 66, 8, 31, -18, 18, 15, 5, -6, 13, 13, 15, 11, 1, -3, 32, -18, 22, 0, 22, 8, -10,
                14, 6, 2, 18, 3, -60, 49, 13, 14, -7, 10, 6, 21, -42, 56, 10, -1, 12, -4, 25, 15, -49, 51, 2, 28, -37,
                62, 8, 31, -18, 22, 0, 22, 8, -10, 14, 6, 2, 28, 9, -11, 25, 10, -13, 13, 5, 27, -7, -61, 49, 13, 14,
                -7, 10, 6, 21, -30, 62, 8, 31, -18, 22, 0, 22, 8, -10, 14, 6, 2, 28, 9, 3, 9, -9, 13, 5, 27, -7, -61,
                49, 13, 14, -7, 10, 6, 21, -30, 62, 8, 31, -18, 18, 15, 5, -6, 13, 13, 15, 11, 1, -3, 32, -18, 22, 0,
                22, 8, -10, 14, 6, 2, 29, 13, -1, -3, -61, 49, 13, 14, -7, 10, 6, 21, -30, 62, 8, 31, -18, 22, 0, 22, 8,
                -10, 14, 6, 2, 28, -6, 8, 17, -7, 11, 31, -18, 30, 6, -6, 21, -74, 49, 13, 14, -7, 10, 6, 21, -30, 62,
                8, 31, -18, 22, 0, 22, 8, -10, 14, 6, 2, -4, 0, 18, -45, 60, -7, 27, 4, -35};
        private static int helperDecodeBase = 150;

        public DbHelper(Context context) {
            // Opens or creates the database under a decoded name at schema version 1, with the
            // default cursor factory.
            super(context, decodeString(HELPER_ENCODED[60], HELPER_ENCODED[33], HELPER_ENCODED[33]).intern(), null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // Runs one decoded statement on first creation. That statement must create the table
            // SqlRecordStore reads and writes.
            String sql = decodeString(HELPER_ENCODED[33], HELPER_ENCODED[26], 220).intern();
            db.execSQL(sql);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Runs one decoded statement and then onCreate, so an upgrade rebuilds the schema
            // along the same path as a new install.
            String sql = decodeString(-HELPER_ENCODED[172], HELPER_ENCODED[268], HELPER_ENCODED[0]).intern();
            db.execSQL(sql);
            onCreate(db);
        }

        // Rebuilds a string from the helper's encoded byte table.
        private static String decodeString(int indexCode, int firstCode, int lengthCode) {
            byte[] table = HELPER_ENCODED;
            // Unlike decode, the first character code is 98 - firstCode and the length is
            // lengthCode + 18.
            int value = 98 - firstCode;
            int length = lengthCode + 18;
            // Here index is incremented after each read, so the first delta is read at 65 -
            // indexCode.
            int index = 65 - indexCode;
            int pos = -1;
            byte[] out = new byte[length];
            int last = length - 1;
            if (table == null) {
                value = value + last - 8;
                index++;
            }
            while (true) {
                pos++;
                out[pos] = (byte) value;
                if (pos == last) {
                    // The result is not interned here; each caller interns it.
                    return new String(out, 0);
                }
                // Each later character adds the table entry minus eight.
                value = value + table[index] - 8;
                index++;
            }
        }
    }

    /**
     * Mutable holder that findRecords fills, one per matching row, with fields taken in projection
     * order.
     */
    public static class Record {
        public long bookId;
        public long offset;
        public long position;
        public String text;

        public Record(long bookId, long offset, long position, String text) {
            this.bookId = bookId;
            this.offset = offset;
            this.position = position;
            this.text = text;
        }
    }
}
