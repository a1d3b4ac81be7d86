/*
 * Persists ConversionSettings records in one SQLite table through the inner SQLiteOpenHelper, with
 * insert, update, delete, a recent-rows query, an expiry purge and size trimming. Every table and
 * column name, SQL fragment and log text is rebuilt at run time from a byte table by decodeString
 * or decodeHelperString. Each data method takes the same lock, and insert and update call
 * purgeExpired, count, trimExcess and delete while already holding it, which works because Java
 * monitors are reentrant. A record's timestamp field carries the row key: insert stores the new
 * row ID there, and update and delete match rows on it.
 */
package app.core;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.util.Log;

import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

/**
 * Event Storage
 */
public class EventStore2 {
  /**
   * Difference table read by decodeString; each name and SQL text in the outer class comes from a
   * slice of it, so changing any entry changes the schema, the queries or the log tags that use
   * that slice.
   */
  private static final byte[] encodedStrings = {83, -10, 51, -118, -1, 14, 0, 2, -12, 14, -8, 12, -1, 7, -14, 14, -11, 9, -11,
      2, -7, 18, -12, 0, 11, -5, 2, -5, 3, 18, -1, -7, 3, -4, 8, -44, 1, 4, -2, 83, -78, 0, 12, -8, 6, -4, 8, 72,
      -86, 6, 10, -10, 20, 0, -9, 8, 70, -66, -11, 2, -7, 18, -12, 0, 11, -5, 2, 79, -83, 3, 18, -1, -7, 3, -4, 8,
      72, -67, 4, -18, 20, 0, 2, -17, 15, -7, 1, 9, -4, 8, 7, -3, -11, 2, -7, 18, -12, 0, 11, -5, 2, 16, -20, 3,
      18, -1, -7, 3, -4, 8, 58, -53, 3, 14, -14, 3, -6, 27, -3, -11, -5, 8, -5, -44, 1, 4, -2, 83, -70, 3, -14, 1,
      12, -4, 8, 72, -81, 14, 3, -11, -2, 15, 69, -66, -11, -5, 8, -5, -44, 1, 4, -2, 83, -81, 14, -7, -1, -6, 18,
      70, -78, 4, 9, 0, -13, 0, 85, -81, 14, 3, -11, -2, 15, 15, -6, 8, 3, -16, 85, -66, -11, -5, 8, -5, 77, -1,
      2, 10, -69, -11, 4, 3, 78, -66, -11, 2, -7, 18, -12, 0, 11, -5, 2, -5, 3, 18, -1, -7, 3, -4, 8, 16, -16, 18,
      -11, 9, -14, 16, -12, 20, -9, -9, 21, -14, -6, 10, 1, -77, 84, -28, 30, -4, -62, -14, 14, 5, -18, 16, 38,
      -51, 20, 0, -9, 8, 38, -40, 4, 39, -45, 0, -4, 53, -36, -18, 16, -9, 0, 2, 52, -4, -77, 84, -7, 9, -4, -77,
      84, -40, -4, -5, 16, -1, 3, -12, 51, -47, -1, 10, -3, 13, -16, -6, 58, -42, 7, -19, 58, -32, -19, 2, 6, 7,
      -4, 12, -14, 14, -7, 9, -8, -5, 53, -45, 0, -4, 53, -45, -6, 10, 1, 33, 13, -4, -77, 84, -51, 16, -18, 5,
      53, -45, 0, -4, 53, -45, -6, 10, 1, 33, 13, -4, -77, 84, -51, 16, -18, 5, 41, 13, -4, -77, 84, -40, -4, -5,
      16, -1, 3, -12, 39, 13, -4, -77, 84, -40, -4, -5, 16, -1, 3, -12, 39, 13, -4, -77, 84, -51, 16, -18, 5, 41,
      13, -4, -77, 84, -40, -4, -5, 16, -1, 3, -12, 39, 13, -4, -77, 84, -40, -4, -5, 16, -1, 3, -12, 39, 8, -77,
      84, -40, -4, -5, 16, -1, 3, -12, 42, -17, -1, 14, 0, 2, -12, 14, -8, 12, -1, 7, -11, 7, -19, 14, 3, -11, -2,
      15, 6, -20, 12, -3, 9, 70, -32, -17, 17, 0, 3, 10, -4, 8, 9, -21, 4, 7, -11, 2, -7, 18, -12, 0, 11, -5, 2,
      16, -16, 8, -4, 8, 9, -9, 6, 14, -14, 3, -6, 14, 3, -11, -2, 15, 6, -20, 12, -3, 9, -39, 1, 9, -4, 8, 35,
      -43, 2, -7, 18, -12, 0, 11, -5, 2, 29, -18, -10, 2, -2, -1, 16, -12, 12, -17, 0, 22, -18, 14, -14, 3, -6,
      27, -20, 12, -3, 9, 70, -32, -17, 17, 12, -17, 0, 22, -18, 14, -14, 3, -6, 27, -20, 12, -3, 9, -44, 1, 4,
      -2, 83, -68, -18, 5, 3, 18, -1, -5, -4, 8, 72, -79, 8, -4, 8, 72, -40, -36, 9, -8, 54, 27, 4, -77, 84, -29,
      31, -4, -62, 60, 10, -78, -2, 83, -7, 4, -77, 84, -27, 29, -4, -62, 69, -64, -12, 11, 69, -4, -77, 84, -29,
      31, -15, 8, -9, 21, -18, 14, -10, 12, 5, -18, 20, 0, -9, 8};
  /**
   * Feeds most decode keys below and is not final, so its value must stay as it is; it is declared
   * above CREATE_SQL, so static initialization sets it before CREATE_SQL is built.
   */
  private static int offset = 12;

  private final DatabaseHelper helper;
  /**
   * Serializes every read and write so inserts, purges and trims from different threads don't
   * interleave.
   */
  private final Object lock = new Object();
  
  /**
   * A format template filled with the table name, the key column, and then the eight columns in
   * the same order insert binds them; readRecord reads by position, so its indexes only line up if
   * the template declares the columns in argument order.
   */
  private static final String CREATE_SQL = String.format(Locale.US, 
      decodeString(encodedStrings[6], encodedStrings[6] | 0xe5, offset << 2), 
      decodeString(offset | 0x90, encodedStrings[5], encodedStrings[101]),
      decodeString(offset | 0x90, 438, encodedStrings[101]), 
      decodeString(164, 429, encodedStrings[6]),
      decodeString(160, 402, encodedStrings[28]), 
      decodeString(161, 582, encodedStrings[50]), 
      decodeString(offset | 0x91, offset | 0xc3, encodedStrings[28]),
      decodeString(offset | 0x93, encodedStrings[6], encodedStrings[28]), 
      decodeString(163, 459, encodedStrings[36]), 
      decodeString(163, offset | 0x61, encodedStrings[36]),
      decodeString(offset | 0x93, offset | 0x1f2, encodedStrings[13]));
  
  /**
   * Only builds the helper; no database is opened until a method calls getDatabase.
   */
  public EventStore2(Context context) {
    super();
    this.helper = new DatabaseHelper(context, decodeString(145, -encodedStrings[136], offset));
  }


  public void delete(ConversionSettings c) {
    if(c == null)
      return;
    synchronized(lock) {
      SQLiteDatabase db = getDatabase();
      if(db == null)
        return;
      
      // Matches the one row whose key column equals c.timestamp, the row ID that insert stored
      // there.
      String whereClause = String.format(Locale.US, 
          decodeString(167, offset | 0xd3, encodedStrings[192]), 
          decodeString(offset | 0x90, 438, encodedStrings[101]), 
          c.timestamp);
      db.delete(decodeString(offset | 0x90, encodedStrings[5], encodedStrings[101]), 
          whereClause, null);
    }
  }

  /**
   * Returns null instead of throwing when the database can't be opened; every caller checks for
   * null and then does nothing, returns 0 or returns an empty list.
   */
  public SQLiteDatabase getDatabase() {
    try {
      return helper.getWritableDatabase();
    } catch (SQLiteException e) {
      Log.w(decodeString(150, 469, -encodedStrings[35]),
          decodeString(123, encodedStrings[558], offset | 0x22));
    }
    return null;
  }

  /**
   * Returns up to limit rows in the decoded order; a limit of zero or below returns an empty list
   * without opening the database, and a SQLiteException logs a warning and returns the rows
   * already read.
   */
  public List<ConversionSettings> queryRecent(long limit) {
    List<ConversionSettings> pending = new LinkedList<ConversionSettings> ();
    if(limit <= 0)
      return pending;
    
    synchronized(lock) {
      SQLiteDatabase db = getDatabase();
      if(db == null)
        return pending;
      
      Cursor c = null;
      try {
        String orderBy = decodeString(155, offset | 0x1e0, encodedStrings[13]);
        // A null column list returns every column in table order, which readRecord's positional
        // indexes depend on.
        c = db.query(decodeString(offset | 0x90, encodedStrings[5], encodedStrings[101]), 
            null, null, null, null, null, orderBy, String.valueOf(limit));
        
        if(c.moveToFirst()) {
          do {
            ConversionSettings cs = readRecord(c);
            pending.add(cs);
          } while(c.moveToNext());
        }
      } catch (SQLiteException e) {
        Log.w(decodeString(150, 469, -encodedStrings[35]), 
            decodeString(147, offset | 0x200, offset | 0x22).concat(String.valueOf(e.getMessage())));
      } finally {
        // Closed in finally so an exception partway through the read doesn't leak the cursor.
        if (c != null)
          c.close();
      }
    }
    
    return pending;
  }

  /**
   * Maps the cursor's current row by position, so the cursor must already be on a row. When the
   * counter in column 7 is positive, it is appended to the URL from column 1 as one extra query
   * parameter (a count of 2 adds a parameter with value 2); with a count of 0 the stored URL is
   * used unchanged.
   */
  public ConversionSettings readRecord(Cursor c) {
    if(c == null)
      return null;
    
    int attempts = c.getInt(7);
    String url = c.getString(1);
    if(attempts > 0) {
      Uri y = Uri.parse(url);
      Uri.Builder bldr = y.buildUpon();
      bldr.appendQueryParameter(decodeString(169, 455, encodedStrings[36]), 
          Integer.toString(attempts));
      url = bldr.build().toString();
    }
    // Columns 3 and 4 become booleans, with any positive value read as true.
    return new ConversionSettings(
      c.getLong(0),
      url,
      c.getString(2),
      c.getInt(3) > 0,
      c.getInt(4) > 0,
      c.getString(5),
      c.getLong(6), 
          attempts);
  }

  /**
   * Writes a new row with the counter column at 0 and sessionStart in two columns, then stores the
   * returned row ID in c.timestamp so that update and delete can find the row;
   * SQLiteDatabase.insert returns -1 on failure, and that value would be stored instead. Each
   * insert then purges, and while count() is above 20000 it also calls trimExcess once.
   */
  public void insert(ConversionSettings c) {
    if(c == null)
      return;
    
    synchronized(lock) {
      SQLiteDatabase db = getDatabase();
      if(db == null)
        return;
      
      ContentValues bindings = new ContentValues();
      bindings.put(decodeString(164, 429, encodedStrings[6]), c.appId);
      bindings.put(decodeString(160, 402, encodedStrings[28]), c.referrer);
      bindings.put(decodeString(161, 582, encodedStrings[50]), c.isOffline ? 1 : 0);
      bindings.put(decodeString(offset | 0x91, offset | 0xc3, encodedStrings[28]), c.isEnabled ? 1 : 0);
      bindings.put(decodeString(offset | 0x93, encodedStrings[6], encodedStrings[28]), c.token);
      bindings.put(decodeString(163, 459, encodedStrings[36]), c.sessionStart);
      bindings.put(decodeString(163, offset | 0x61, encodedStrings[36]), 0);
      bindings.put(decodeString(offset | 0x93, offset | 0x1f2, encodedStrings[13]), c.sessionStart);
      c.timestamp = db.insert(decodeString(offset | 0x90, encodedStrings[5], encodedStrings[101]), null, 
          bindings);
      
      purgeExpired();
      
      if(count() > 20000L)
        trimExcess();
    }
  }

  /**
   * Deletes rows matched by a where clause built from the counter column, the constant 9000, the
   * sessionStart column and a cutoff 43200000 below the value from g.難經本義(); insert and update run
   * it after each write, and it can also run alone because it takes the lock itself.
   */
  public void purgeExpired() {
    synchronized(lock) {
      SQLiteDatabase db = getDatabase();
      if(db == null)
        return;
      
      long startCutoff = com.google.ads.conversiontracking.g.難經本義() - 43200000L;
      String where = String.format(Locale.US, 
          decodeString(offset | 0x81, 550, 75), 
          decodeString(163, offset | 0x61, encodedStrings[36]), 
          9000L, 
          decodeString(163, 459, encodedStrings[36]), 
          startCutoff,
          decodeString(163, offset | 0x61, encodedStrings[36]));
      
      db.delete(decodeString(offset | 0x90, encodedStrings[5], encodedStrings[101]), 
          where, null);
    }
  }

  /**
   * For the row keyed by c.timestamp, sets the last column to the value from g.難經本義() and the
   * counter column to c.attempts plus one. The in-memory c.attempts is not changed, so only a
   * re-read of the row shows the new count.
   */
  public void update(ConversionSettings c) {
    if(c == null)
      return;
    
    synchronized(lock) {
      SQLiteDatabase db = getDatabase();
      if(db == null) {
        return;
      }
      ContentValues bindings = new ContentValues();
      bindings.put(decodeString(offset | 0x93, offset | 0x1f2, encodedStrings[13]), 
          com.google.ads.conversiontracking.g.難經本義());
      bindings.put(decodeString(163, offset | 0x61, encodedStrings[36]), 
          c.attempts + 1);
      String where = String.format(Locale.US, 
          decodeString(167, offset | 0xd3, encodedStrings[192]), 
          decodeString(offset | 0x90, 438, encodedStrings[101]), 
          c.timestamp);
      db.update(decodeString(offset | 0x90, encodedStrings[5], encodedStrings[101]), 
          bindings, 
          where, null);
      
      purgeExpired();  
    }
  }

  /**
   * Returns the integer in the first column of the stored raw query's first row, or 0 when the
   * database is unavailable, the result is empty or the query throws.
   */
  public int count() {
    synchronized(lock) {
      SQLiteDatabase db = getDatabase();
      if(db == null)
        return 0;
      else {
        Cursor c = null;
        try {
          c = db.rawQuery(decodeString(135, 169, encodedStrings[6]), null);
          if (c.moveToFirst()) {
            int result= c.getInt(0);
            return result;
          }
        } catch (SQLiteException e) {
          Log.w(decodeString(150, 469, -encodedStrings[35]), 
              decodeString(148, 119, offset | 0x22).concat(String.valueOf(e.getMessage())));
        } finally {
          if (c != null)
            c.close();
        }
        return 0;
      }
    }
  }

  /**
   * Reads the first row under the decoded ordering and limit and removes it through delete, which
   * takes the lock again; each call removes at most one row, so a table far over the threshold
   * shrinks by one row per insert.
   */
  public void trimExcess() {
    synchronized(lock) {
      SQLiteDatabase db = getDatabase();
      if(db == null)
        return;
      else {
        Cursor c = null;
        try {
          String orderBy = decodeString(offset | 0x93, (offset | 0x93) | 0x100, encodedStrings[36]);
          c = db.query(decodeString(offset | 0x90, encodedStrings[5], encodedStrings[101]), 
              null, null, null, null, null, orderBy,
              decodeString(offset | 0xa1, encodedStrings[558], -encodedStrings[57]));
          
          if(c != null && c.moveToFirst()) {
            ConversionSettings cs = readRecord(c);
            delete(cs);
          } // else, there is nothing to trim
        } catch (SQLiteException e) {
          Log.w(decodeString(150, 469, -encodedStrings[35]), 
              decodeString(148, 144, offset | 0x22).concat(String.valueOf(e.getMessage())));
        } finally {
          if (c != null)
            c.close();
        }
      }
    }
    
  }  
  /**
   * Opens the named database at schema version 5. Creating it runs CREATE_SQL, and a version
   * change logs the old and new versions, runs one stored statement and then rebuilds the schema
   * through onCreate.
   */
  public class DatabaseHelper extends SQLiteOpenHelper {
    private static final byte[] encodedHelperStrings = {41, -25, 48, 45, 26, 16, -22, -2, -4, 15, -17, -72, 82, -8, -15,
        -6, 16, -18, -4, -71, 67, 9, -6, -5, -80, 83, -20, 10, -2, -13, 3, -4, -81, 11, -6, -2, -51, 49, -22,
        -2, 7, -10, -40, 38, -6, -41, 34, 16, -18, 7, -2, -4, -54, 64, 9, -4, 5, -20, 10, -2, -13, 3, -4, 3, -5,
        -20, -1, 5, -5, 2, -10, 81, -8, -82, 83, -20, 10, -2, -13, 3, -4, -81, 37, -3, -11, 2, -10, -37, 41, -4,
        5, -20, 10, -2, -13, 3, -4, -31, 16, 8, -4, 0, -1, -18, 10};
    private static int stringKey = 236;

    public DatabaseHelper(Context c, String name) {
      // A null cursor factory gives the default cursors; raising the version 5 makes existing
      // databases go through onUpgrade.
      super(c, name, null, 5);
    }
    @Override
    public void onCreate(SQLiteDatabase db) {
      db.execSQL(CREATE_SQL);
    }
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
      Log.i(decodeHelperString(77, -encodedHelperStrings[8], encodedHelperStrings[101]).intern(),
          decodeHelperString(encodedHelperStrings[66], -encodedHelperStrings[15], -encodedHelperStrings[66]).intern() + 
          oldVersion + 
          decodeHelperString(encodedHelperStrings[20] - 1, encodedHelperStrings[101], -encodedHelperStrings[29]).intern() + 
          newVersion);
      db.execSQL(decodeHelperString(28, encodedHelperStrings[21], -encodedHelperStrings[66]).intern());
      onCreate(db);
    }

    // rebuilds a string from the running sum of the encoded table
    private static String decodeHelperString(int start, int lengthKey, int valueKey) {
      // The index is advanced before each read, so the first table byte used is table[start + 5].
      int index = start + 4;
      byte[] table = encodedHelperStrings;
      int pos = 0;
      // The first byte is 71 minus three times valueKey; each later byte adds the next table entry
      // plus 3.
      int value = 71 - valueKey * 3;
      // A lengthKey of 5 would give 27 bytes.
      int length = lengthKey * 3 + 12;
      byte[] buffer = new byte[length];
      int last = length - 1;
      if (table == null) {
        value = index + last + 3;
      }
      while (true) {
        buffer[pos] = (byte) value;
        if (pos++ == last) {
          // With hibyte 0, the String constructor maps each byte b to the char b & 0xff.
          return new String(buffer, 0);
        }
        index++;
        value = value + table[index] + 3;
      }
    }
  }
  
  // rebuilds a string from the running differences of the encoded table
  private static String decodeString(int lengthKey, int start, int valueKey) {
    // The first byte is 115 minus valueKey; each later byte is the previous one minus the next
    // table entry plus 1.
    int value = 115 - valueKey;
    // A lengthKey of 170 would give 4 bytes.
    int length = 174 - lengthKey;
    // Reading starts at table[start + 4], so start must leave room for length - 1 more entries, or
    // the loop throws ArrayIndexOutOfBoundsException.
    int index = start + 4;
    int pos = 0;
    byte[] table = encodedStrings;
    byte[] buffer = new byte[length];
    int last = length - 1;
    if (table == null) {
      index++;
      value = last - value + 1;
    }
    while (true) {
      buffer[pos] = (byte) value;
      if (pos == last) {
        // Interning returns one shared instance for repeated decodes of the same name.
        return new String(buffer, 0).intern();
      }
      pos++;
      byte step = table[index];
      index++;
      value = value - step + 1;
    }
  }
}
