/*
 * Stores two kinds of message in SQLite through a DatabaseManager: InAppMessage rows in one table
 * and ActionMessage rows in another, each looked up by row id. Each method obtains the database
 * with acquireDatabase and returns it with release on its normal path. Inserts first look for an
 * existing row with the same key and reuse its id. Reads go through queryRow with a CursorMapper,
 * or through the static readMessage and readAction, which MessageMapper and ActionMapper also
 * call. decodeString rebuilds every table and column name at runtime from the byte table.
 */
package app.core;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dorrarex.components.ipm.IpmButtonActionType;
import com.dorrarex.components.ipm.IpmMessageSeverityEnum;
import com.dorrarex.components.ipm.MessageContentType;

import java.util.ArrayList;
import java.util.List;

public class MessageRepository implements EventStore {
    /**
     * decodeString builds every name from this table, and the tableKey field also feeds the
     * arguments for one column name in insertRecord, markUploaded and readMessage.
     */
    private static final byte[] stringTable = { 31, -50, 94, -112, 25, 15, 4, 22, 30, 17, 24, 3, 27, 24, -3, 28, 13, 25, 15, 4, 21, 37, 17, 18, 13, 17, 3, 33, 5, 30, 10, 25, 15, 4, 21, 37, 17, 18, 13, 17, 3, 39, -1, 35, 7, 16, 33, 25, 15, 4, 39, -1, 19, 28, 11, 12, 33, 9, 36, 14, 25, 15, 4, 20, 31, 18, 19, 24, 11, 7, 20, 26, 10, 27, 24, 25, 15, 4, 22, 30, 17, 24, 3, 27, 24, -3, 39, 23, 9, 7, 25, 15, 4, 38, 4, 35, 1, 31, 9, 29, 23, 25, 15, 4, 21, 37, 17, 18, 13, 17, 3, 20, 20, 35, 7, 24, 17, 3, 39, 23, 9, 7, 25, 15, 4, 23, 23, 28, 15, 14, 7, 42, -8, 32, 10, 32, 18, 0, 24, 16, 12, 28, 13, -50, 47, -11, 49, 25, 15, 4, 28, 28, 18, 20, 2, 12, 32, 10, 32, 18, 0, 24, 16, 25, 15, 4, 22, 30, 17, 24, 3, 27, 24, 25, 15, 4, 33, 19, 23, 7, 15, 21, 12, 16, 37, 7, 24, 17, 3, 39, 3, 37, 14, 25, 15, 4, 33, 19, 23, 7, 15, 21, 12, 16, 37, 7, 24, 17, 3, 39, 7, 29, 10, 11, 25, 15, 4, 32, 10, 32, 18, 0, 24, 16, 12, 25, 27, 21, 3, 20, 12, 38, 7, 25, 26, 25, 15, 4, 23, 23, 28, 15, 14, 7, 42, -8, 32, 10, 32, 18, 0, 24, 16, 12, 28, 13, 25, 15, 4, 32, 10, 32, 18, 0, 24, 16, 12, 20, 38, 17, 13, 2, 38, 7, 25, 26, 25, 15, 4, 38, 7, 25, 26, 9, 3, 39, 16, 1, 42, -8, 33, 19, 23, 7, 15, 21, 12, 16, 37, 7, 24, 17, 25, 15, 4, 39, 7, 29, 10, 11, 25, 15, 4, 39, -1, 19, 28, 11, 12, 31, 15, 12, 20, 27, 23, 4, 12, 33, 19, 23, 7, 15, 21, 12, 16, 37, 7, 24, 17, 25, 15, 4, 22, 30, 17, 24, 3, 27, 24, -3, 28, 13, -50, 47, 20 }; private static int tableKey = 86;
    
    /**
     * Supplies the database and takes it back; the methods here call release once after each
     * acquireDatabase.
     */
    private final DatabaseManager dbProvider;
    
    public MessageRepository(final DatabaseManager silentInAppMessagingDatabaseHelper) {
        this.dbProvider = silentInAppMessagingDatabaseHelper;
    }
    
    /**
     * Returns the id of an existing row whose key column equals payload, leaving that row
     * unchanged, or else the id of a new row. SQLiteDatabase.insert gives -1 if the insert fails.
     * A null payload skips the lookup, so every such message gets a new row. For example,
     * inserting the same payload twice returns the first row's id both times.
     */
    @Override
    public long insertRecord(final InAppMessage inAppMessage) {
        final SQLiteDatabase writableDatabase = this.dbProvider.acquireDatabase();
        long rowId;
        if ((rowId = findRowId(inAppMessage.payload, writableDatabase, decodeString(292, stringTable[28], stringTable[137]))) < 0L) {
            final ContentValues contentValues = new ContentValues();
            contentValues.put(decodeString(335, stringTable[28], stringTable[137]), inAppMessage.payload);
            contentValues.put(decodeString(249, stringTable[11], stringTable[137]), inAppMessage.severity.getIntValue());
            contentValues.put(decodeString(stringTable[21], stringTable[137], stringTable[137]), inAppMessage.title);
            contentValues.put(decodeString(279, stringTable[44], stringTable[137]), inAppMessage.text);
            contentValues.put(decodeString(176, stringTable[154], stringTable[137]), inAppMessage.summary);
            contentValues.put(decodeString(264, stringTable[44], stringTable[137]), inAppMessage.contentType.getIntValue());
            // Booleans are stored as 1 or 0, and readMessage treats any value above 0 as true.
            contentValues.put(decodeString(125, stringTable[16], stringTable[137]), inAppMessage.isRead ? 1 : 0);
            contentValues.put(decodeString(MessageRepository.tableKey - 3, stringTable[55], stringTable[137]), inAppMessage.isDismissed ? 1 : 0);
            // The insert uses the same table that findRowId searched, so the duplicate check and
            // the insert apply to the same rows.
            rowId = writableDatabase.insert(decodeString(292, stringTable[28], stringTable[137]), (String)null, contentValues);
        }
        this.dbProvider.release();
        return rowId;
    }
    
    /**
     * Applies the same lookup-then-insert rule as insertRecord to the second table. The key is
     * actionMessage.extra, written to the same column name that insertRecord uses for payload. For
     * example, a second call with the same extra returns the first row's id and changes nothing.
     */
    @Override
    public long insertSummary(final ActionMessage actionMessage) {
        final SQLiteDatabase writableDatabase = this.dbProvider.acquireDatabase();
        long rowId;
        if ((rowId = findRowId(actionMessage.extra, writableDatabase, decodeString(stringTable[99], stringTable[20], stringTable[137]))) < 0L) {
            final ContentValues contentValues = new ContentValues();
            contentValues.put(decodeString(335, stringTable[28], stringTable[137]), actionMessage.extra);
            contentValues.put(decodeString(249, stringTable[11], stringTable[137]), actionMessage.severity.getIntValue());
            contentValues.put(decodeString(146, stringTable[16], stringTable[137]), actionMessage.title);
            contentValues.put(decodeString(166, stringTable[55], stringTable[137]), actionMessage.text);
            contentValues.put(decodeString(176, stringTable[154], stringTable[137]), actionMessage.subtitle);
            contentValues.put(decodeString(192, -stringTable[132], stringTable[137]), actionMessage.buttonText);
            contentValues.put(decodeString(322, MessageRepository.tableKey & 0xF, stringTable[137]), actionMessage.url);
            contentValues.put(decodeString(238, stringTable[16], stringTable[137]), actionMessage.actionType.getIntValue());
            contentValues.put(decodeString(308, -stringTable[132], stringTable[137]), actionMessage.payload);
            contentValues.put(decodeString(63, stringTable[23], stringTable[137]), actionMessage.isPersistent);
            rowId = writableDatabase.insert(decodeString(stringTable[99], stringTable[20], stringTable[137]), (String)null, contentValues);
        }
        this.dbProvider.release();
        return rowId;
    }
    
    /**
     * Returns column 0 of the first matching row as the id. It returns -1 when key is null, the
     * cursor is null or no row matches. The key is bound as the only selection argument instead of
     * being placed in the SQL text. The cursor is closed here, but releasing the database stays
     * with the caller.
     */
    private static long findRowId(final String key, final SQLiteDatabase database, final String table) {
        long rowId = -1L;
        if (key != null) {
            final Cursor query = database.query(table, new String[] { decodeString(104, MessageRepository.stringTable[16], MessageRepository.stringTable[137]) }, decodeString(MessageRepository.stringTable[137], -MessageRepository.stringTable[132], MessageRepository.stringTable[137]), new String[] { key }, (String)null, (String)null, (String)null);
            if (query != null) {
                if (query.moveToFirst()) {
                    rowId = query.getLong(0);
                }
                query.close();
            }
        }
        return rowId;
    }
    
    /**
     * Deletes from the table that insertRecord fills with InAppMessage rows.
     */
    @Override
    public void removeSummary(final long id) {
        this.deleteRow(id, decodeString(292, MessageRepository.stringTable[28], MessageRepository.stringTable[137]));
    }
    
    /**
     * Deletes from the table that insertSummary fills with ActionMessage rows.
     */
    @Override
    public void deleteRecord(final long id) {
        this.deleteRow(id, decodeString(MessageRepository.stringTable[99], MessageRepository.stringTable[20], MessageRepository.stringTable[137]));
    }
    
    /**
     * Deletes the row whose id matches, passing the id as a string argument. An unknown id deletes
     * nothing. queryRow and updateFlag use the same where clause.
     */
    private void deleteRow(final long id, final String table) {
        this.dbProvider.acquireDatabase().delete(table, decodeString(217, MessageRepository.stringTable[9], MessageRepository.stringTable[137]), new String[] { String.valueOf(id) });
        this.dbProvider.release();
    }
    
    /**
     * Returns null when no InAppMessage row has this id.
     */
    @Override
    public InAppMessage getRecord(final long id) {
        final CursorMapper<InAppMessage> cursorMapper = new MessageMapper(this);
        return this.queryRow(id, decodeString(292, MessageRepository.stringTable[28], MessageRepository.stringTable[137]), cursorMapper);
    }
    
    @Override
    public ActionMessage getSummary(final long id) {
        final CursorMapper<ActionMessage> cursorMapper = new ActionMapper(this);
        return this.queryRow(id, decodeString(MessageRepository.stringTable[99], MessageRepository.stringTable[20], MessageRepository.stringTable[137]), cursorMapper);
    }
    
    /**
     * Selects all columns of the ActionMessage table, sorted by the orderBy string that is also
     * readAction's id column name, and maps only the first row. An empty table gives null.
     */
    @Override
    public ActionMessage getLatestSummary() {
        final Cursor query = this.dbProvider.acquireDatabase().query(decodeString(MessageRepository.stringTable[99], MessageRepository.stringTable[20], MessageRepository.stringTable[137]), (String[])null, (String)null, (String[])null, (String)null, (String)null, decodeString(104, MessageRepository.stringTable[16], MessageRepository.stringTable[137]));
        if (query != null) {
            try {
                if (query.moveToFirst()) {
                    return readAction(query);
                }
                return null;
            }
            finally {
                if (query != null) {
                    query.close();
                }
                this.dbProvider.release();
            }
        }
        // Reached only when query returned a null cursor; the database is still released.
        if (query != null) {
            query.close();
        }
        this.dbProvider.release();
        return null;
    }
    
    /**
     * Fetches every column of the row with the given id and lets cursorMapper turn it into a T, or
     * returns null when no row matches. Selecting all columns lets the readers find every column
     * index they look up. The mapper runs before the finally block closes the cursor, so it must
     * copy out everything it needs.
     */
    private <T> T queryRow(final long id, final String table, final CursorMapper<T> cursorMapper) {
        final Cursor query = this.dbProvider.acquireDatabase().query(table, (String[])null, decodeString(217, MessageRepository.stringTable[9], MessageRepository.stringTable[137]), new String[] { String.valueOf(id) }, (String)null, (String)null, (String)null, (String)null);
        if (query != null) {
            try {
                if (query.moveToFirst()) {
                    return cursorMapper.mapRow(query);
                }
                return null;
            }
            finally {
                if (query != null) {
                    query.close();
                }
                this.dbProvider.release();
            }
        }
        if (query != null) {
            query.close();
        }
        this.dbProvider.release();
        return null;
    }
    
    /**
     * Returns every InAppMessage row in cursor order, or null, not an empty list, when the table
     * has no rows.
     */
    @Override
    public List<InAppMessage> getRecords() {
        final Cursor query = this.dbProvider.acquireDatabase().query(decodeString(292, MessageRepository.stringTable[28], MessageRepository.stringTable[137]), (String[])null, (String)null, (String[])null, (String)null, (String)null, (String)null, (String)null);
        if (query != null) {
            try {
                if (query.moveToFirst()) {
                    final ArrayList<InAppMessage> list = new ArrayList<InAppMessage>();
                    do {
                        list.add(readMessage(query));
                    } while (query.moveToNext());
                    return list;
                }
                return null;
            }
            finally {
                if (query != null) {
                    query.close();
                }
                this.dbProvider.release();
            }
        }
        if (query != null) {
            query.close();
        }
        this.dbProvider.release();
        return null;
    }
    
    /**
     * Sets to false the column that insertRecord fills from isDismissed, on the matching
     * InAppMessage row.
     */
    @Override
    public void markUploaded(final long id) {
        this.updateFlag(id, decodeString(MessageRepository.tableKey - 3, MessageRepository.stringTable[55], MessageRepository.stringTable[137]), decodeString(292, MessageRepository.stringTable[28], MessageRepository.stringTable[137]), false);
    }
    
    /**
     * Does not delete a row. It sets the column filled from isPersistent to false on the matching
     * ActionMessage row.
     */
    @Override
    public void deleteSummary(final long id) {
        this.updateFlag(id, decodeString(63, MessageRepository.stringTable[23], MessageRepository.stringTable[137]), decodeString(MessageRepository.stringTable[99], MessageRepository.stringTable[20], MessageRepository.stringTable[137]), false);
    }
    
    /**
     * Writes one boolean column for the row with the given id. An id with no row updates nothing.
     */
    private void updateFlag(final long id, final String column, final String table, final boolean value) {
        final ContentValues values = new ContentValues();
        values.put(column, value);
        this.dbProvider.acquireDatabase().update(table, values, decodeString(217, MessageRepository.stringTable[9], MessageRepository.stringTable[137]), new String[] { String.valueOf(id) });
        this.dbProvider.release();
    }
    
    /**
     * Expects the cursor to sit on a row holding all InAppMessage columns. getColumnIndex returns
     * -1 for an absent column, and the getter that follows then fails.
     */
    static InAppMessage readMessage(final Cursor cursor) {
        final long id = cursor.getLong(cursor.getColumnIndex(decodeString(104, MessageRepository.stringTable[16], MessageRepository.stringTable[137])));
        final IpmMessageSeverityEnum severity = IpmMessageSeverityEnum.convertIntToSeverity(cursor.getInt(cursor.getColumnIndex(decodeString(249, MessageRepository.stringTable[11], MessageRepository.stringTable[137]))));
        final String title = cursor.getString(cursor.getColumnIndex(decodeString(MessageRepository.stringTable[21], MessageRepository.stringTable[137], MessageRepository.stringTable[137])));
        final String text = cursor.getString(cursor.getColumnIndex(decodeString(279, MessageRepository.stringTable[44], MessageRepository.stringTable[137])));
        final String summary = cursor.getString(cursor.getColumnIndex(decodeString(176, MessageRepository.stringTable[154], MessageRepository.stringTable[137])));
        final MessageContentType contentType = MessageContentType.getTypeByInt(cursor.getInt(cursor.getColumnIndex(decodeString(264, MessageRepository.stringTable[44], MessageRepository.stringTable[137]))));
        final boolean isRead = cursor.getInt(cursor.getColumnIndex(decodeString(125, MessageRepository.stringTable[16], MessageRepository.stringTable[137]))) > 0;
        final boolean isDismissed = cursor.getInt(cursor.getColumnIndex(decodeString(MessageRepository.tableKey - 3, MessageRepository.stringTable[55], MessageRepository.stringTable[137]))) > 0;
        return new InAppMessage(id, severity, title, text, summary, contentType, isRead, isDismissed, cursor.getString(cursor.getColumnIndex(decodeString(335, MessageRepository.stringTable[28], MessageRepository.stringTable[137]))));
    }
    
    /**
     * Has the same contract for ActionMessage rows, but reads the id with getInt where readMessage
     * uses getLong.
     */
    static ActionMessage readAction(final Cursor cursor) {
        final int id = cursor.getInt(cursor.getColumnIndex(decodeString(104, MessageRepository.stringTable[16], MessageRepository.stringTable[137])));
        final IpmMessageSeverityEnum severity = IpmMessageSeverityEnum.convertIntToSeverity(cursor.getInt(cursor.getColumnIndex(decodeString(249, MessageRepository.stringTable[11], MessageRepository.stringTable[137]))));
        final String title = cursor.getString(cursor.getColumnIndex(decodeString(146, MessageRepository.stringTable[16], MessageRepository.stringTable[137])));
        final String text = cursor.getString(cursor.getColumnIndex(decodeString(166, MessageRepository.stringTable[55], MessageRepository.stringTable[137])));
        final String subtitle = cursor.getString(cursor.getColumnIndex(decodeString(176, MessageRepository.stringTable[154], MessageRepository.stringTable[137])));
        final String buttonText = cursor.getString(cursor.getColumnIndex(decodeString(192, -MessageRepository.stringTable[132], MessageRepository.stringTable[137])));
        final String url = cursor.getString(cursor.getColumnIndex(decodeString(322, MessageRepository.tableKey & 0xF, MessageRepository.stringTable[137])));
        final IpmButtonActionType actionType = IpmButtonActionType.getValueByInt(cursor.getInt(cursor.getColumnIndex(decodeString(238, MessageRepository.stringTable[16], MessageRepository.stringTable[137]))));
        final String payload = cursor.getString(cursor.getColumnIndex(decodeString(308, -MessageRepository.stringTable[132], MessageRepository.stringTable[137])));
        final String extra = cursor.getString(cursor.getColumnIndex(decodeString(335, MessageRepository.stringTable[28], MessageRepository.stringTable[137])));
        // Any stored value above 0 counts as true, matching how the other flags are read.
        final boolean isPersistent = cursor.getInt(cursor.getColumnIndex(decodeString(63, MessageRepository.stringTable[23], MessageRepository.stringTable[137]))) > 0;
        return new ActionMessage(id, severity, title, text, subtitle, buttonText, url, actionType, payload, extra, isPersistent);
    }
    
    // Decodes an obfuscated string constant from the string table.
    private static String decodeString(final int index, final int lengthOffset, final int seed) {
        int position = 0;
        int size = lengthOffset + 9;
        byte[] table = MessageRepository.stringTable;
        int offset = 339 - index;
        int value = seed * 4 + 105;
        final byte[] array = new byte[size];
        int last = size - 1;
        if (table == null) {
            int previous = offset;
            offset++;
            value = previous + last - 18;
        }
        while (true) {
            array[position] = (byte)value;
            if (position++ == last) {
                return new String(array, 0).intern();
            }
            byte delta = table[offset];
            offset++;
            value = value + delta - 18;
        }
    }
    
    // Maps the current row of a cursor to an object.
    interface CursorMapper<T>
    {
        T mapRow(final Cursor cursor);
    }
}
