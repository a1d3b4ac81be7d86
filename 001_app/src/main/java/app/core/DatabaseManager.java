/*
 * Process-wide holder of one shared SQLite database that is handed out with reference counting.
 * Callers first call init with a Context. They then pair each acquireDatabase with one release.
 * The first acquire opens the database, through the nested DatabaseHelper where possible, and the
 * last release closes it. The database name, the SQL statements and the exception messages are not
 * stored as literals; the two decodeString methods rebuild them at run time from the byte tables.
 */
package app.core;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;

@SuppressWarnings("all")
public class DatabaseManager {

    private Context context;
    private int openCount;
    private DatabaseHelper dbHelper;
    private SQLiteDatabase database;
    private static DatabaseManager instance;


    protected DatabaseManager() {

    }

    /**
     * Fallback opener that places the file under the Context's database directory, using a name
     * decoded from encodedBytes. It throws if init has not run yet.
     */
    private SQLiteDatabase openDatabase(boolean writable) {
        if(context == null) {
            byte b = encodedBytes[20];
            throw new RuntimeException(decodeString(b, b, b).intern());
        }

        byte b = encodedBytes[55];
        final File dbFile = context.getDatabasePath(decodeString(b, b, b).intern());
        return SQLiteDatabase.openDatabase(dbFile.getPath(), null, writable ? SQLiteDatabase.OPEN_READWRITE :
                SQLiteDatabase.OPEN_READONLY | SQLiteDatabase.CREATE_IF_NECESSARY | SQLiteDatabase.NO_LOCALIZED_COLLATORS);
    }


    /**
     * Prefers the helper, which runs onCreate or onUpgrade as needed. If the helper throws
     * SQLiteException, it opens the file directly in read-write mode, and no helper callback runs
     * on that path.
     */
    private SQLiteDatabase openWritableDatabase() {
        if(dbHelper == null) {
            byte b = encodedBytes[20];
            throw new RuntimeException(decodeString(b, b, b).intern());
        }

        try {
            return dbHelper.getWritableDatabase();
        }
        catch (SQLiteException e) {
            return openDatabase(true);
        }
    }

    /**
     * Only the step of the count from 0 to 1 opens the database; later callers get the same shared
     * object. Example: three acquires open once, return one instance three times and leave the
     * count at 3.
     */
    public synchronized SQLiteDatabase acquireDatabase() {
        openCount++;

        if(openCount == 1) {
            database = openWritableDatabase();
        }

        return database;
    }

    /**
     * Must be paired one-to-one with acquireDatabase. The database closes when the count comes
     * back to 0, and the next acquire, taking it to 1, opens it again.
     */
    public synchronized void release() {
        openCount--;

        if(openCount == 0) {
            database.close();
        }
    }

    /**
     * Must run before the first acquireDatabase, or openWritableDatabase throws because dbHelper
     * is still null. Calling it again replaces the helper and the context, but it leaves a
     * database that is already open untouched.
     */
    public synchronized void init(Context context) {
        dbHelper = new DatabaseHelper(context);
        this.context = context;
    }

    /**
     * Creates the single instance on first use; because the method is synchronized on the class,
     * concurrent first calls cannot create two instances.
     */
    public synchronized static DatabaseManager getInstance() {
        if(instance == null) {
            instance = new DatabaseManager();
        }

        return instance;
    }

    /**
     * Byte table from which decodeString rebuilds strings. The callers also read single entries of
     * it as decoder arguments, so changing any byte changes every string derived from it.
     */
    private static final byte[] encodedBytes = { 55, 59, 28, -124, 7, -3, -14, 4, 12, -1, 6, -15, 9, 6, -70, 54, -2, 29, 19, -19, 1, -1, 18, -14, -29, 25, 13, -10, 8, -7, 13, -82, 73, 10, -83, 78, 1, 5, -84, 73, 5, -5, 11, -11, -8, 11, -3, 17, -21, -1, -54, -14, 35, 30, 11, 0, -76, 73, 5, -5, 11, -76, 1, -9, 66, 3, 1, 9, 3, -13, -69, 85, -2, -14 };
    private static int keySeed = 18 * 8 + 2;
    private static final String TAG = DatabaseManager.class.getSimpleName();

    /**
     * The output has len*44+14 bytes. The first byte is 105 - length*37. Each following byte adds
     * the next table entry to a running key, starting at index seed*13+4. The deprecated hibyte
     * String constructor turns each byte into a char with a high byte of 0, so each char holds the
     * byte's unsigned value.
     */
    private static String decodeString(int len, int seed, int length) {
	    int key = 105 - (length * 37);
		byte buffer[] = encodedBytes;
		byte bytes[] = new byte[(len * 44) + 14];
		int j = 0;
		int decodedLength = bytes.length - 1;
		int bufferIndex = seed * 13 + 4;

		if (buffer == null) {
			key = decodedLength + bufferIndex;
			bufferIndex++;
		}

		while (true) {
			bytes[j] = (byte) key;
			if (j == decodedLength) {
				break;
			}
			j++;
			key += buffer[bufferIndex];
			bufferIndex++;
		}

		return new String(bytes, 0);
    }
    
    /**
     * SQLiteOpenHelper at schema version 4: the framework calls onCreate for a new file and
     * onUpgrade when the stored version is lower.
     */
    final class DatabaseHelper extends SQLiteOpenHelper {
        private static int keySeed = 11;

        /**
         * Second byte table, decoded by the nested decodeString; entries 14 and 45 are also read
         * back as decoder arguments.
         */
        private static final byte[] encodedSql = { 125, 122, -110, -21, -23, 5, -4, -27, 7, 29, -60, 11, -9, -18,
                -1, 29, -81, -15, -5, 6, -29, 11, -9, -18, -1, -2, -23, 1, -26, -4, 75, -16, -73, -15, -5, 6, -13, -13,
                -18, -5, -4, 3, -32, 18, -22, 0, -22, -8, 10, -14, -6, -2, -18, -3, 60, -49, -13, -14, 7, -10, -6, -21,
                42, -56, -10, 1, -12, 4, -25, -15, 49, -51, -2, -28, 49, -41, -28, -7, -3, -2, -13, 3, -23, 5, -16, 0,
                -17, -14, 32, -69, -15, -5, 6, -28, 6, -25, 9, -21, 1, -19, -13, 81, -49, -13, -14, 7, -10, -6, -21, 30,
                -69, -15, -5, 6, -29, 3, -19, 0, -1, 61, -60, 7, -27, -4, 32, -69, -15, -5, 6, -10, -21, -8, -9, -14,
                -1, 3, -10, -16, 0, -17, -14, 76, -60, 7, -27, -4, 32, -69, -15, -5, 6, -12, -20, -7, -14, 7, -17, -14,
                76, -60, 7, -27, -4, 32, -69, -15, -5, 6, -12, -20, -7, -14, 7, -17, -14, 13, -29, -13, 1, 3, 61, -49,
                -13, -14, 7, -10, -6, -21, 30, -69, -15, -5, 6, -22, 0, -22, -8, 10, -14, -6, -2, -15, -17, -11, 7, -10,
                -2, -28, 3, -15, -16, 79, -49, -13, -14, 7, -10, -6, -21, 30, -69, -15, -5, 6, -22, 0, -22, -8, 10, -14,
                -6, -2, -10, -28, -7, -3, 8, -28, 3, -15, -16, 79, -49, -13, -14, 7, -10, -6, -21, 30, -69, -15, -5, 6,
                -12, -20, -7, -14, 7, -17, -14, 13, -18, -3, 60, -60, 7, -27, -4, 35, -15, -5, 6, -12, -20, -7, -14, 7,
                -17, -14, 62, -62, -6, -22, -5, -9, 40, -60, 11, -9, -18, -1, 29, -49, -5, 30, -45, -27, 7, -18, -9, -7,
                43, -81, -15, -5, 6, -29, 11, -9, -18, -1, -2, -21, -5, -2, -10, -17, -13, 6, -2, -23, -9, -13, 3, -5,
                -11, -2, -6, -27, 3, -14, -7, -23, 5, -4, -27, 7, 29, -60, 11, -9, -18, -1, 29, -81, -15, -5, 6, -29,
                11, -9, -18, -1, -2, -21, -5, -2, -10, -17, -13, 6, -2, -23, -9, -13, 3, -5, -11, -2, -6, -27, 3, -14,
                -7, 70, -16, -73, -15, -5, 6, -13, -13, -18, -5, -4, 3, -32, 18, -22, 0, -22, -8, 10, -14, -6, -2, -18,
                -3, 60, -49, -13, -14, 7, -10, -6, -21, 42, -56, -10, 1, -12, 4, -25, -15, 49, -51, -2, -28, 49, -41,
                -28, -7, -3, -2, -13, 3, -23, 5, -16, 0, -17, -14, 32, -69, -15, -5, 6, -28, 6, -25, 9, -21, 1, -19,
                -13, 81, -49, -13, -14, 7, -10, -6, -21, 30, -69, -15, -5, 6, -23, -9, -13, 3, -5, -11, -2, -6, -27, 3,
                -14, -7, 7, -29, 3, -19, 0, -1, 61, -60, 7, -27, -4, 32, -69, -15, -5, 6, -23, -9, -13, 3, -5, -11, -2,
                -6, -27, 3, -14, -7, 7, -29, 7, -27, -4, 76, -60, 7, -27, -4, 32, -69, -15, -5, 6, -12, -20, -7, -14, 7,
                -17, -14, 76, -60, 7, -27, -4, 32, -69, -15, -5, 6, -18, -18, -8, -10, 8, -2, -22, 0, -22, -8, 10, -14,
                -6, 61, -60, 7, -27, -4, 32, -69, -15, -5, 6, -11, -27, -7, -8, -3, -7, 7, -23, 5, -20, 0, 61, -60, 7,
                -27, -4, 32, -69, -15, -5, 6, -11, -27, -7, -8, -3, -7, 7, -10, -10, -25, 3, -14, -7, 7, -29, -13, 1, 3,
                61, -49, -13, -14, 7, -10, -6, -21, 30, -69, -15, -5, 6, -11, -27, -7, -8, -3, -7, 7, -29, 11, -25, 3,
                -6, -23, 76, -60, 7, -27, -4, 32, -69, -15, -5, 6, -12, -20, -7, -14, 7, -17, -14, 13, -18, -3, 60, -60,
                7, -27, -4, 32, -69, -15, -5, 6, -28, 3, -15, -16, 1, 7, -29, -6, 9, -32, 18, -23, -9, -13, 3, -5, -11,
                -2, -6, -27, 3, -14, -7, 70, -49, -13, -14, 7, -10, -6, -21, 33, -22, -5, -9, 40, -60, 11, -9, -18, -1,
                29, -49, -5, 30, -45, -27, 7, -18, -9, -7, 43, -81, -15, -5, 6, -29, 11, -9, -18, -1, -2, -23, 1, -26,
                -4 };

        public DatabaseHelper(Context context) {
            // The name passed to SQLiteOpenHelper is decoded from encodedSql, and entry 45 feeds
            // all three decoder arguments; 4 is the schema version.
            super(context, decodeString(encodedSql[45], encodedSql[45] | 0x109, encodedSql[45] | 0x109 | 0x46), null, 4);
        }

        @Override
        public void onCreate(SQLiteDatabase sqLiteDatabase) {
            byte b = encodedSql[14];
            sqLiteDatabase.execSQL(decodeString(38, b, b & 0x52));
            sqLiteDatabase.execSQL(decodeString(38, 328, encodedSql[45]));
        }

        @Override
        public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i2) {
            // Runs two decoded statements and then onCreate. The old and new version numbers are
            // not consulted, so every upgrade takes the same steps.
            sqLiteDatabase.execSQL(decodeString(37, 676, 314));
            sqLiteDatabase.execSQL(decodeString(37, 278, 298));
            onCreate(sqLiteDatabase);
        }

        /**
         * Uses a different rule from the outer decoder. The output has 349 - length bytes. The
         * first byte is 105 - len. Each later byte subtracts the next table entry plus a further
         * 8, reading from index seed+5 onward. The result is interned.
         */
        private static String decodeString(int len, int seed, int length) {
            int key = 105 - len;
            byte buffer[] = encodedSql;
            byte bytes[] = new byte[349 + -length];
            int j = -1;
            int decodedLength = bytes.length - 1;
            int bufferIndex = seed + 4;

            if (buffer == null) {
                key = bufferIndex + -decodedLength - 8;
            }

            while (true) {
                j++;
                bytes[j] = (byte) key;
                if (j == decodedLength) {
                    break;
                }
                bufferIndex++;
                key += -buffer[bufferIndex] - 8;
            }

            return new String(bytes, 0).intern();
        }
    }
}
