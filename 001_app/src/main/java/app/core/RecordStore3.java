/*
 * Stores two kinds of rows in a local SQLite database, RequestPayload items and HitRequest
 * messages, with every table name, column name and SQL text produced at run time by decode from a
 * byte table. Callers write through saveItem and saveMessage, read batches with listItems and
 * listMessages, and remove rows by id, by id and key, by age in pruneExpired, or all at once. Each
 * public method runs checkState and ensureOpen, then gets its connection from getDatabase, which
 * goes through the inner DbHelper. DbHelper creates or checks the tables on every open and, when
 * opening fails, deletes the database file and retries once under an hourly throttle. For grouped
 * writes, callers call beginTransaction2, then commitTransaction, then endTransaction2.
 */
package app.core;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import java.io.Closeable;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.google.android.gms.analytics.internal.zzam;
import com.google.android.gms.analytics.internal.zzx;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;

/**
 * Handles storage and retrieval of records in a local SQLite database. The methods of this class should be
 * run on a background thread as they make blocking calls.
 */
@SuppressWarnings("SameParameterValue")
class RecordStore3 extends BaseNode implements Closeable {

  /**
   * Byte table read by decode: a string begins from a value the caller supplies, and each later
   * character comes from the previous one and the next byte here, so the bytes mean nothing
   * without the start, position and length arguments passed with them.
   */
  private static final byte[] STRINGS = {0, -85, 32, 36, -30, -20, 18, -2, 0, -19, 13, 68, -83, 12, -16, -2, 2, 3, 8,
      0, 67, -70, -9, -4, -5, -6, 88, -84, 13, -16, -46, -1, 2, -4, 81, -68, -10, -4, -5, 9, -6, 6, 70, -69, 2,
      -20, 18, -2, 0, -19, 13, -30, -20, 18, -2, 0, -19, 13, 68, -70, -14, -1, 2, -4, -46, -1, 2, -4, 81, -77, -4,
      13, -4, -6, -6, 6, 70, -73, -2, -12, 0, 82, -71, -13, 2, 1, 76, -85, 11, 2, 68, -69, 2, -20, 18, -2, 0, -19,
      13, -46, -1, 2, -4, 81, -80, -2, 10, -10, 4, -6, 6, 70, -69, 2, -20, 18, -2, 0, -19, 13, -34, -8, 6, -16,
      10, -6, 6, 70, -69, -6, -11, 2, 14, -20, 16, -6, 2, 0, 67, -73, -2, -12, 0, 68, 13, -68, -13, -7, 6, -7, -2,
      -12, 20, -21, -2, 1, 8, -6, 6, -16, 12, 3, -20, 14, 36, -53, 18, -2, -11, 6, 36, -42, 2, 37, -47, -2, -6,
      51, -38, -20, 14, -11, -2, 0, 50, -6, -79, 82, -9, 7, -8, 1, -79, 75, 6, -42, -6, -7, 14, -3, 1, -14, 49,
      -49, -3, 8, -5, 11, -18, -8, 56, -44, 5, -21, 56, -34, -21, 0, 4, 5, -6, 10, -16, 12, -9, 7, -10, -7, 51,
      -47, -2, -6, 51, -47, -8, 8, -1, 31, 11, -8, 1, -79, 75, 6, -42, -6, -7, 14, -3, 1, -14, 49, -47, -2, -6,
      51, -47, -8, 8, -1, 31, 11, -8, 1, -79, 75, 6, -53, 14, -20, 3, 51, -47, -2, -6, 51, -47, -8, 8, -1, 31, 11,
      -8, 1, -79, 75, 6, -53, 14, -20, 3, 51, -47, -2, -6, 51, -47, -8, 8, -1, 31, 11, -8, 1, -79, 75, 6, -42, -6,
      -7, 14, -3, 1, -14, 40, -19, -46, -1, 2, -4, 81, -84, -2, 4, -4, 8, -6, 6, 70, -66, 64, -81, -3, 2, -2, 10,
      -14, -3, -6, -16, -1, 16, -23, 11, 4, 38, -3, -4, -6, 4, 13, -8, 6, 1, -18, 51, -36, -13, -7, 6, -7, 43, -3,
      0, 8, -39, -13, 2, 1, 44, -73, -2, -12, 0, 64, -16, -1, 16, -23, 11, 4, 38, -3, 30, -34, -14, 9, 35, -68,
      -7, 4, 39, -3, -2, -34, -8, 6, -16, 14, 0, 67, -84, -2, 18, -12, 6, 68, -73, -2, -12, 0, 70, 11, -68, -13,
      -7, 6, -7, 0, 13, 24, -12, -74, -6, 77, -9, -16, -1, 16, -23, 11, 4, -46, -1, 2, -4, 81, -81, 14, -18, -2,
      9, -6, 6, 70, -73, -2, -12, 83, -81, 14, -18, 16, -13, 7, -16, 14, -14, -2, -4, -2, -12, 20, -11, 4, -34, 4,
      -4, 12, 68, -71, -16, 8, -1, 63, 11, -69, -2, -8, 6, -16, 10, -6, 6, 70, -73, -2, -12, 0, 82, -85, 4, 78,
      -78, 11, -11, 5, 68, -83, 2, -1, 1, 64, 11, -68, -13, -7, 6, -7, -2, -12, 20, -22, 10, -5, 7, 68, -29, 27,
      -32, -2, -12, 20, -23, 2, 5, -46, -1, 2, -4, 81, -81, 14, -18, -2, 9, -6, 6, 70, -81, -3, 2, -2, 10, -14,
      -3, -6, 88, -81, 14, -18, 16, -13, 7, -16, 14, -14, -2, -28, -9, -4, 6, 0, 67, -85, 4, 78, -74, -6, -6, 13,
      -14, -3, 68, -71, 4, 11, 2, -20, 14, 68, -66, 64, -81, -3, 2, -2, 10, -14, -3, -6, 88, -9, -64, -9, -6, 83,
      -14, -5, 7, -79, 82, -34, -19, 15, 10, 4, 13, -8, 6, 1, -18, 51, -46, 11, -24, 47, 2, -79, 73, 8, -39, -13,
      2, 1, 44, -6, -79, 82, -56, 14, 2, -14, 12, 36, -18, -11, 13, -8, 6, 1, -18, 51, -73, -2, -12, 0, 19, -5,
      -13, -7, 6, -7, 83, -39, -13, 2, 1, 44, -81, -3, 2, -2, 10, -14, -3, 10, 3, -15, 82, -56, 14, 2, -14, 12,
      36, -66, -16, -1, 16, -23, 11, 4, 38, -3, 30, -34, -14, 9, 35, -68, -7, 4, 38, -3, 30, -34, -14, 9, 35, -85,
      10, 4, 38, -3, -46, -1, 2, -4, 81, -84, 13, -8, 6, 1, -18, 10, -6, 6, 70, -73, -2, -12, 83, -74, 4, -16,
      -34, -12, 83, -77, 6, -10, 6, -14, 11, 71, -70, -20, 20, -3, -1, 0, -16, 82, -85, 11, 2, 68, -78, 11, -24,
      14, -5, -9, 7, 76, -66, -12, -1, -4, -9, 17, 0, 67, -84, 9, -18, 20, -2, -12, 0, 19, -5, -13, -7, 6, -7,
      -19, -10, 9, -6, -6, 6, 70, -73, -2, -12, 0, 82, -85, 4, 78, -85, 4, -1, 78, -78, 11, -14, -12, 88, -81, -3,
      2, -2, 10, -14, -3, 10, 3, -15, 68, 13, -36, -31, -13, -4, 14, -9, 1, -8, 77, -83, 12, -12, 0, -4, -3, 83,
      -78, 3, 1, -2, -13, 83, -67, -4, 68, -74, -6, 10, -13, -4, -1, 12, 1, -18, -28, -9, -4, 6, 0, 67, -85, 4,
      78, -74, -6, -6, 13, -14, -3, 83, -66, 64, -73, -2, -12, 83, -9, -64, -9, -6, 83, -14, -5, 7, -46, -1, 2,
      -4, 81, -84, -2, 4, -4, 8, -6, 6, 70, -66, 64, -73, -2, -12, -2, -12, 20, -22, 10, -5, 7, -2, -12, 20, -3,
      -16, -1, 16, -11, 4, -38, -9, 20, -12, 2, 4, 67, -73, -2, -12, 83, -74, 4, -31, 4, 75, -70, -14, -1, 2, -4,
      81, -68, -10, -4, -5, 9, -6, 6, 70, -69, 2, -20, 18, -2, 0, -19, 13, -34, -8, 6, -16, 10, -6, 6, 70, -73,
      -2, -12, 71, 11, -74, 4, -34, -8, 6, -16, 10, -6, 6, 70, -84, -2, 18, -12, 6, 68, -73, -2, -12, 0, 82, -9,
      -66, 2, 69, -66, -14, -12, 79, -48, -1, 26, 11, 4, -34, -8, 6, -16, 14, 0, 67, -81, -3, 2, -2, 10, -14, -3,
      -6, 88, -83, 12, 1, -13, -4, 13, -16, -3, 2, -2, 10, -14, -3, 10, 3, -15, -7, 4, -34, -12, 83, -84, 17, -22,
      16, 0, 67, -85, 4, 78, -69, 2, -20, 18, -2, 0, -19, 13, 54, 13, -69, 1, 52, -61, 4, 55, 11, -73, -2, -12,
      -34, -8, 6, -16, 14, 0, 67, -71, 0, -19, 17, -14, 81, -73, -2, -12, 0, 82, -85, 11, 2, -10, 77, -70, -20, 7,
      10, 1, -18, 14, 0, -13, -2, -12, 0, 64, -20, 3, -4, 67, -81, -3, 2, -2, 10, -14, -3, -6, 88, -88, 13, -12,
      11, 71, -70, -9, -4, -5, -6, 88, -68, -10, 2, 3, -10, -7, 83, -74, 4, 67, -80, -4, 81, -85, 1, 16, -3, -9,
      5, -14, 81, -74, 4, 14, -18, 16, -13, -7, -46, -1, 2, -4, 81, -69, -2, -8, 6, -16, 10, -6, 6, 70, -73, -2,
      -12, 0};
  /**
   * Mutable static used as an operand, usually OR-ed with a constant, to form decode arguments;
   * changing it changes which strings those calls produce.
   */
  private static int stringOffset = 48;

  /**
   * Built once in the static block; DbHelper.onOpen executes it when its first hasTable check
   * returns false.
   */
  private static final String createSql;
  /**
   * Built once in the static block; count runs it and reads a missing result row as 0.
   */
  private static final String countSql;

  /**
   * Gates pruneExpired to one pass per 24 hours (86400000 ms).
   */
  private final TimeThrottle pruneThrottle;
  /**
   * Shared with DbHelper.getWritableDatabase: marked when an open fails and reset after a retry
   * succeeds, so failures within the hour fail fast without touching the file.
   */
  private final TimeThrottle reopenThrottle;
  /**
   * Created in the constructor with the name from databaseName(); all connections come through it
   * via getDatabase.
   */
  private final DbHelper dbHelper;

  static {
    // Both statements are formatted once here. The decode calls that fill the slots are the same
    // calls that name the message table and its columns in listMessages and saveMessage, so the
    // created schema and the queries use identical strings.
    String createFormat = decode(STRINGS[387], 154, STRINGS[0]);
    Object[] createArgs = new Object[6];
    createArgs[0] = decode(STRINGS[619] - 1, 1090, 153);
    createArgs[1] = decode(STRINGS[619] - 1, 455, 152);
    int column = STRINGS[619] - 1;
    // column | 0x333 reproduces the position that listMessages and saveMessage use for this
    // column, so every site decodes the same name.
    createArgs[2] = decode(column, column | 0x333, 150);
    createArgs[3] = decode(STRINGS[619] - 1, 515, 151);
    createArgs[4] = decode(STRINGS[619] - 1, 145, 148);
    createArgs[5] = decode(STRINGS[619] - 1, 898, 148);
    createSql = String.format(createFormat, createArgs);

    // The two slots get the same column and table names used by listMessages, so the count runs
    // against the message table.
    String countFormat = decode(STRINGS[177], 602, stringOffset | 0x4f);
    Object[] countArgs = new Object[2];
    int countColumn = STRINGS[619] - 1;
    countArgs[0] = decode(countColumn, countColumn | 0x333, 150);
    countArgs[1] = decode(STRINGS[619] - 1, 1090, 153);
    countSql = String.format(countFormat, countArgs);
  }

  /**
   * Both throttles read the same clock from getClock(). DbHelper later calls databaseName() again
   * when it deletes the file, so it finds the file that was opened only if the config answers the
   * same way.
   */
  RecordStore3(AppComponent2 config) {
    super(config);
    this.pruneThrottle = new TimeThrottle(getClock());
    this.reopenThrottle = new TimeThrottle(getClock());

    String dbName = databaseName();
    this.dbHelper = new DbHelper(config.getContext(), dbName);
  }

  /**
   * Picks the URL stored with a message: getBaseUrl for secure requests, getFallbackBaseUrl
   * otherwise. saveMessage writes the result into the row.
   */
  private String selectSource(HitRequest message) {
    return message.isSecure() ? getConfig().getBaseUrl() : getConfig().getFallbackBaseUrl();
  }

  /**
   * Makes room before an insert. When the value from maxId reaches the configured capacity,
   * listIds is asked for the surplus plus one and those rows are deleted. Example: capacity 100
   * and 100 stored gives 100 > 99, so listIds(1) removes one row and the new insert brings the
   * total back to 100. With 99 stored, nothing is removed.
   */
  private void trimExcessRecords() {
    int capacity = getConfig().getMaxRecords();
    long stored = maxId();

    if (stored > capacity - 1) {
      List<Long> toRemove = listIds(stored - capacity + 1L);
      // The logged count is what listIds returned, which can be smaller than requested when fewer
      // rows match or the query failed.
      logError(decode(STRINGS[177], 460, stringOffset | 0x41), toRemove.size());
      deleteIds(toRemove);
    }
  }

  /**
   * Returns getFallbackName when the store is disabled or isPackaged is true, and getDefaultName
   * only when it is enabled and not packaged.
   */
  private String databaseName() {
    if (!getConfig().isEnabled()) {
      return getConfig().getFallbackName();
    }
    if (getConfig().isPackaged()) {
      return getConfig().getFallbackName();
    }
    return getConfig().getDefaultName();
  }

  /**
   * Returns the first column of the first row. An empty result becomes an SQLiteException, so
   * callers such as maxId never receive an invented value. Every failure is logged together with
   * the SQL, then rethrown.
   */
  private long queryLong(String sql, String[] args) {
    SQLiteDatabase db = getDatabase();
    Cursor cursor = null;
    try {
      cursor = db.rawQuery(sql, args);
      if (cursor.moveToFirst()) {
        return cursor.getLong(0);
      }
      throw new SQLiteException(decode(STRINGS[3], STRINGS[31], STRINGS[31] & 0x83));
    } catch (SQLiteException ex) {
      logQueryError(decode(STRINGS[3], -STRINGS[30], 144), sql, ex);
      throw ex;
    } finally {
      // cursor stays null if rawQuery itself threw, so the null check keeps finally from hiding
      // the original exception.
      if (cursor != null) {
        cursor.close();
      }
    }
  }

  /**
   * Same as queryLong except that an empty result returns fallback instead of throwing; query
   * errors are still logged and rethrown.
   */
  private long queryLongOr(String sql, String[] args, long fallback) {
    SQLiteDatabase db = getDatabase();
    Cursor cursor = null;
    try {
      cursor = db.rawQuery(sql, args);
      if (cursor.moveToFirst()) {
        return cursor.getLong(0);
      }
      return fallback;
    } catch (SQLiteException ex) {
      logQueryError(decode(STRINGS[3], -STRINGS[30], 144), sql, ex);
      throw ex;
    } finally {
      if (cursor != null) {
        cursor.close();
      }
    }
  }

  /** Decodes an obfuscated string from the encoded table. */
  private static String decode(int start, int position, int lengthKey) {
    // Builds 158 - lengthKey bytes. The first byte is start + 32, and each later byte is the
    // previous one minus the table byte at the next index minus 1, reading from position + 5
    // onward. lengthKey must be at most 157: 157 gives one character, and 152 gives six. The
    // result is interned, so repeated calls with the same arguments share one String.
    byte[] table = STRINGS;
    int index = position + 4;
    int out = 0;
    int length = 158 - lengthKey;
    int value = start + 32;
    byte[] chars = new byte[length];
    int last = length - 1;
    if (table == null) {
      value = index + -value - 1;
    }
    while (true) {
      chars[out] = (byte) value;
      index++;
      if (out == last) {
        return new String(chars, 0).intern();
      }
      byte delta = table[index];
      out++;
      value = value + -delta - 1;
    }
  }

  @Override
  public void close() {
    try {
      dbHelper.close();
    } catch (SQLiteException ex) {
      logFailure(decode(STRINGS[177], 920, 132), ex);
    } catch (IllegalStateException ex) {
      logFailure(decode(STRINGS[173], STRINGS[994] - 1, 136), ex);
    }
  }

  /**
   * Reads up to getLimit() rows matching a single bound argument, the timestamp. That same
   * argument, not a stored column, becomes the first constructor argument of every RequestPayload
   * returned.
   */
  public List<RequestPayload> listItems(long timestamp) {
    ensureOpen();
    checkState();

    SQLiteDatabase db = getDatabase();
    Cursor cursor = null;
    List<RequestPayload> items;
    try {
      int columnBase = STRINGS[619] - 1;
      int columnOffset = columnBase | 0x2b4;
      int extrasBase = -STRINGS[104];
      // The order of this array fixes the cursor indexes read below; reordering it means changing
      // every getString and getInt call in the loop.
      String[] columns = new String[]{
          decode(STRINGS[20], 1024, 155),
          decode(-STRINGS[27], 600, 155),
          decode(STRINGS[330] + 1, 342, 154),
          decode(columnBase, columnOffset, columnOffset & 0x197),
          decode(extrasBase, extrasBase | 0x425, 152),
      };
      int limit = getConfig().getLimit();
      int tableBase = -STRINGS[104];
      int tableOffset = tableBase | 0x3a7;
      cursor = db.query(
          decode(tableBase, tableOffset, tableOffset & 0x9c),
          columns,
          decode(STRINGS[330] + 1, 334, 149),
          new String[]{String.valueOf(timestamp)},
          null, null, null,
          String.valueOf(limit));
      // The list is created only after the query succeeds; on an exception the method rethrows and
      // never returns it.
      items = new ArrayList<>();

      if (cursor.moveToFirst()) {
        do {
          String key = cursor.getString(0);
          String value = cursor.getString(1);
          // Any non-zero stored value counts as true for the payload flag, matching saveItem,
          // which writes 1 or 0.
          int expired = cursor.getInt(2);
          long ts = cursor.getInt(3);
          String extra = cursor.getString(4);
          // An empty or unparseable extras string gives an empty map, not a skipped row.
          Map<String, String> extras = parseParams(extra);

          // Rows with an empty key or value are logged and skipped, so one bad row does not fail
          // the batch.
          if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
            items.add(new RequestPayload(
                timestamp,
                key,
                value,
                expired != 0,
                ts,
                extras));
          } else {
            logWarning(decode(STRINGS[184], 1094, 110), key, value);
          }
        } while (cursor.moveToNext());
      }

      // Reaching the limit means more rows may remain. This is only logged; the caller gets
      // exactly limit rows and must call again for the rest.
      if (items.size() >= limit) {
        logFailureMessage(decode(STRINGS[177], 773, STRINGS[26] - 1));
      }
    } catch (SQLiteException ex) {
      // Query errors are logged and rethrown, while the finally block still closes the cursor.
      logFailure(decode(STRINGS[173], stringOffset | 0xb, stringOffset | 0x4a), ex);
      throw ex;
    } finally {
      if (cursor != null) {
        cursor.close();
      }
    }
    return items;
  }

  /**
   * Ends the transaction opened by beginTransaction2. Under SQLiteDatabase rules it commits only
   * if commitTransaction ran in between; otherwise the changes are rolled back.
   */
  public void endTransaction2() {
    ensureOpen();
    getDatabase().endTransaction();
  }

  boolean isEmpty() {
    // Relies on maxId, so any SQLiteException from queryLong reaches the caller.
    return maxId() == 0;
  }

  public void clearItems() {
    checkState();
    ensureOpen();
    SQLiteDatabase db = getDatabase();
    int tableBase = -STRINGS[104];
    int tableOffset = tableBase | 0x3a7;
    // A null where clause makes SQLiteDatabase.delete remove every row of the item table.
    db.delete(decode(tableBase, tableOffset, tableOffset & 0x9c), null, null);
  }

  public List<HitRequest> listMessages(long max) {
    // A negative max fails here before any query. A max of 0 becomes LIMIT 0 and yields an empty
    // list.
    Preconditions.checkArgument(max >= 0);
    checkState();
    ensureOpen();

    SQLiteDatabase db = getDatabase();
    Cursor cursor = null;
    List<HitRequest> batch;
    try {
      int timeBase = STRINGS[619] - 1;
      // Rows are ordered by a format string applied to the id column name, and at most max rows
      // come back.
      cursor = db.query(decode(STRINGS[619] - 1, 1090, 153),
          new String[]{
              decode(STRINGS[619] - 1, 455, 152),
              decode(timeBase, timeBase | 0x333, 150),
              decode(STRINGS[619] - 1, 145, 148),
              decode(STRINGS[619] - 1, 515, 151),
              decode(STRINGS[619] - 1, 898, 148)
          },
          null,
          null,
          null,
          null,
          String.format(decode(STRINGS[212], 595, 152),
              decode(STRINGS[619] - 1, 455, 152)),
          Long.toString(max));

      batch = new ArrayList<>();

      if (cursor.moveToFirst()) {
        do {
          // Indexes follow the column array above: id, time, encoded params, flag string, then an
          // int column.
          long id = cursor.getLong(0);
          long createdAt = cursor.getLong(1);
          String encodedParams = cursor.getString(2);
          String flagged = cursor.getString(3);
          int mark = cursor.getInt(4);

          // Stored params may already carry the prefix that parsing needs, so parseParamsOrPrefix
          // adds it only when missing; a malformed string gives an empty map, not a skipped row.
          Map<String, String> params = parseParamsOrPrefix(encodedParams);
          // The flag column's string is turned into a boolean by zzam.zzbx.
          boolean isFlagged = zzam.zzbx(flagged);
          // The store passes itself to each HitRequest along with the row id and the int from the
          // last column.
          batch.add(new HitRequest(this, params, createdAt, isFlagged, id, mark));

        } while (cursor.moveToNext());
      }
    } catch (SQLiteException ex) {
      logFailure(decode(STRINGS[173], stringOffset | 0xb, stringOffset | 0x4a), ex);
      throw ex;
    } finally {
      if (cursor != null) {
        cursor.close();
      }
    }
    return batch;
  }

  /**
   * Opens a transaction on the shared writable connection. Every later call on this store joins it
   * until endTransaction2 runs, so the two must be paired.
   */
  public void beginTransaction2() {
    ensureOpen();
    getDatabase().beginTransaction();
  }

  /**
   * Every database access in this class goes through here, so DbHelper's throttle and
   * file-recovery logic apply to all of them. Failures are logged, then rethrown.
   */
  SQLiteDatabase getDatabase() {
    try {
      return dbHelper.getWritableDatabase();
    } catch (SQLiteException ex) {
      logError(decode(STRINGS[173], 94, 136), ex);
      throw ex;
    }
  }

  public long count() {
    checkState();
    ensureOpen();
    // A result with no row reads as 0 instead of throwing, unlike maxId.
    return queryLongOr(countSql, null, 0L);
  }

  /**
   * Deletes message rows older than 30 days, at most once per 24 hours, and returns how many were
   * removed; throttled calls return 0.
   */
  public int pruneExpired() {
    checkState();
    ensureOpen();

    // The throttle is checked before it is marked, so a skipped call does not push the next
    // allowed pass back.
    if (!pruneThrottle.hasElapsed(86400000L)) {
      return 0;
    }
    // Marking before the delete means a delete that then throws still counts as this day's pass.
    pruneThrottle.markNow();

    logTrace(decode(STRINGS[3], 960, 130));

    SQLiteDatabase db = getDatabase();
    // The cutoff is now minus 2592000000 ms, which is 30 days. With a clock of 3000000000 the
    // bound argument becomes 408000000, and the where clause compares stored rows against that
    // value.
    long cutoffTime = getClock().currentTimeMillis() - 2592000000L;
    int whereBase = STRINGS[619] - 1;
    int removed = db.delete(decode(STRINGS[619] - 1, 1090, 153),
        decode(whereBase, whereBase | 0x1b0, 146),
        new String[]{Long.toString(cutoffTime)});
    logDebug(decode(STRINGS[3], 389, 133), removed);
    return removed;
  }

  public void clearMessages() {
    checkState();
    ensureOpen();
    SQLiteDatabase db = getDatabase();
    // A null where clause removes every message row, leaving the item table untouched.
    db.delete(decode(STRINGS[619] - 1, 1090, 153), null, null);
  }

  public long maxId() {
    checkState();
    ensureOpen();
    // Uses queryLong, so an empty result throws an SQLiteException rather than returning 0.
    return queryLong(decode(STRINGS[177], 345, 132), null);
  }

  /**
   * Prepends a fixed prefix so java.net.URI accepts the text, then reads name-value pairs with
   * URLEncodedUtils using a decoded charset name. Null or empty input, or input that makes the URI
   * invalid, gives an empty map. If a name repeats, the last value wins, because pairs are put in
   * order.
   */
  Map<String, String> parseParams(String encoded) {
    if (TextUtils.isEmpty(encoded)) {
      return new HashMap<>(0);
    }

    try {
      // Unlike parseParamsOrPrefix, the prefix is always added here, even if encoded already
      // starts with it.
      String padded = decode(STRINGS[237], 145, 157) + encoded;
      List<NameValuePair> parsed = URLEncodedUtils.parse(new URI(padded), decode(-STRINGS[165], 413, 153));
      Map<String, String> params = new HashMap<>(parsed.size());
      for (NameValuePair kv : parsed) {
        params.put(kv.getName(), kv.getValue());
      }
      return params;
    } catch (URISyntaxException ex) {
      logFailure(decode(STRINGS[173], 521, stringOffset | 0x4d), ex);
      return new HashMap<>(0);
    }
  }

  /**
   * Runs one decoded query bound to target, count and valName in that order. The result is 0 when
   * no row matches, so callers cannot tell a missing row from a stored 0.
   */
  public long lookupId(long target, String count, String valName) {
    Preconditions.checkNotNull(count);
    Preconditions.checkNotNull(valName);
    ensureOpen();
    checkState();

    String query = decode(STRINGS[177], stringOffset | 0x248, STRINGS[26] + 1);
    String[] args = new String[]{String.valueOf(target), count, valName};
    return queryLongOr(query, args, 0L);
  }

  public List<Long> listIds(long limit) {
    checkState();
    ensureOpen();

    // A limit of zero or less returns an immutable empty list without querying.
    if (limit <= 0) {
      return Collections.emptyList();
    }

    SQLiteDatabase db = getDatabase();
    List<Long> ids = new ArrayList<>();
    Cursor cursor = null;
    try {
      // Uses the same ordering string as listMessages, so the ids come back in the order messages
      // are listed.
      cursor = db.query(decode(STRINGS[619] - 1, 1090, 153),
          new String[]{decode(STRINGS[619] - 1, 455, 152)},
          null,
          null,
          null,
          null,
          String.format(decode(STRINGS[212], 595, 152), decode(STRINGS[619] - 1, 455, 152)),
          Long.toString(limit));

      if (cursor.moveToFirst()) {
        do {
          ids.add(cursor.getLong(0));
        } while (cursor.moveToNext());
      }
    } catch (SQLiteException ex) {
      // Unlike the other readers, a failure here is only logged. The ids gathered so far are
      // returned, and trimExcessRecords deletes them.
      logError(decode(STRINGS[173], stringOffset | 0x28c, 135), ex);
    } finally {
      if (cursor != null) {
        cursor.close();
      }
    }
    return ids;
  }

  /**
   * Same parsing as parseParams, except the prefix is added only when encoded does not already
   * begin with it, so stored strings with or without it parse the same.
   */
  Map<String, String> parseParamsOrPrefix(String encoded) {
    if (TextUtils.isEmpty(encoded)) {
      return new HashMap<>(0);
    }

    try {
      String padded = encoded.startsWith(decode(STRINGS[237], 145, 157))
          ? encoded
          : decode(STRINGS[237], 145, 157) + encoded;

      List<NameValuePair> parsed = URLEncodedUtils.parse(new URI(padded), decode(-STRINGS[165], 413, 153));
      Map<String, String> params = new HashMap<>(parsed.size());
      for (NameValuePair kv : parsed) {
        params.put(kv.getName(), kv.getValue());
      }
      return params;
    } catch (URISyntaxException ex) {
      logFailure(decode(STRINGS[173], 427, 130), ex);
      return new HashMap<>(0);
    }
  }

  @Override
  protected void onInitialize() {
  }

  /**
   * Deletes item rows matching both id and key, both bound as arguments. Zero matches is silent;
   * only a positive count is logged.
   */
  public void deleteItem(long id, String key) {
    Preconditions.checkNotNull(key);

    ensureOpen();
    checkState();

    int tableBase = -STRINGS[104];
    int tableOffset = tableBase | 0x3a7;
    String tableName = decode(tableBase, tableOffset, tableOffset & 0x9c);
    String where = decode(STRINGS[330] + 1, stringOffset | 0x142, 138);

    SQLiteDatabase db = getDatabase();
    String[] whereArgs = {String.valueOf(id), key};
    int removed = db.delete(tableName, where, whereArgs);
    if (removed > 0) {
      logDebug(decode(STRINGS[3], 992, 134), removed);
    }
  }

  /**
   * Deletes message rows whose ids are in the list, in a single delete. An empty list returns
   * without touching the database.
   */
  public void deleteIds(List<Long> ids) {
    Preconditions.checkNotNull(ids);
    checkState();
    ensureOpen();

    if (ids.isEmpty()) {
      return;
    }

    // The clause is the id column name, a decoded opening piece, the ids joined by a decoded
    // separator, and a decoded closing piece.
    StringBuilder sb = new StringBuilder(decode(STRINGS[619] - 1, 455, 152));
    byte openKey = STRINGS[0];
    sb.append(decode(openKey, openKey | 0x1a1, 153));

    for (int index = 0; index < ids.size(); index++) {
      Long id = ids.get(index);

      // A null or zero id aborts the whole call with an SQLiteException before anything is
      // deleted, because the clause is finished before the delete runs.
      if (id == null || id == 0) {
        throw new SQLiteException(decode(STRINGS[314] + 1, 907, 144));
      }

      if (index > 0) {
        sb.append(decode(STRINGS[13], 145, 157));
      }
      // Ids are written into the SQL as literal numbers, so the delete needs no bound arguments.
      sb.append(id);
    }
    sb.append(decode(STRINGS[39], stringOffset | 0x43, 157));
    String where = sb.toString();

    try {
      SQLiteDatabase db = getDatabase();
      int messageOffset = stringOffset | 0x43;
      logDebug(decode(STRINGS[3], messageOffset, messageOffset | 0xc), ids.size());
      int removed = db.delete(decode(STRINGS[619] - 1, 1090, 153), where, null);
      // A count that differs from the list size, for example ids already gone, is logged verbosely
      // with the clause and not treated as an error.
      if (removed != ids.size()) {
        logVerbose(decode(STRINGS[3], 1058, stringOffset | 0x4e), ids.size(), removed, where);
      }
    } catch (SQLiteException ex) {
      logFailure(decode(STRINGS[173], stringOffset | 0x44a, 139), ex);
      // Delete failures are logged and rethrown, unlike the insert failures in saveItem and
      // saveMessage.
      throw ex;
    }
  }

  /**
   * Writes all six item columns in one insert. Extras are stored as a URL-encoded query string
   * that parseParams reads back in listItems.
   */
  public void saveItem(RequestPayload item) {
    Preconditions.checkNotNull(item);
    ensureOpen();
    checkState();

    SQLiteDatabase db = getDatabase();
    String encodedExtras = buildQueryString(item.getExtras());

    int timestampBase = STRINGS[619] - 1;
    int timestampOffset = timestampBase | 0x2b4;
    int extrasBase = -STRINGS[104];

    ContentValues values = new ContentValues();
    values.put(decode(STRINGS[330] + 1, 421, 151), item.getId());
    values.put(decode(STRINGS[20], 1024, 155), item.getKey());
    values.put(decode(-STRINGS[27], 600, 155), item.getValue());
    // The flag is stored as 1 or 0; listItems reads any non-zero value as true.
    values.put(decode(STRINGS[330] + 1, 342, 154), item.isExpired() ? 1 : 0);
    values.put(decode(timestampBase, timestampOffset, timestampOffset & 0x197), item.getTimestamp());
    values.put(decode(extrasBase, extrasBase | 0x425, 152), encodedExtras);

    try {
      int tableBase = -STRINGS[104];
      int tableOffset = tableBase | 0x3a7;
      // CONFLICT_REPLACE deletes any existing row that would violate a uniqueness constraint and
      // inserts this one, so saving the same item again overwrites instead of failing.
      long rowId = db.insertWithOnConflict(decode(tableBase, tableOffset, tableOffset & 0x9c), null, values,
          SQLiteDatabase.CONFLICT_REPLACE);
      // insertWithOnConflict returns -1 on failure; that case is only logged.
      if (rowId == -1) {
        logMessage(decode(STRINGS[345], 553, stringOffset | 0x43));
      }
    } catch (SQLiteException ex) {
      // Insert exceptions are logged, not rethrown, so the caller cannot tell from the call
      // whether the item was stored.
      byte errorKey = STRINGS[173];
      logFailure(decode(errorKey, errorKey | 0x112, 134), ex);
    }
  }

  private static String buildQueryString(Map<String, String> extras) {
    // Entries are encoded in the map's iteration order; a null value makes the precondition pass
    // but is handed to Uri.Builder as is.
    Preconditions.checkNotNull(extras);
    Uri.Builder query = new Uri.Builder();
    for (Map.Entry<String, String> e : extras.entrySet()) {
      query.appendQueryParameter(e.getKey(), e.getValue());
    }
    String encodedQuery = query.build().getEncodedQuery();
    // Uri.Builder gives a null encoded query when nothing was appended, so an empty map is stored
    // as an empty string.
    return encodedQuery == null ? "" : encodedQuery;
  }

  public void saveMessage(HitRequest request) {
    Preconditions.checkNotNull(request);
    checkState();
    ensureOpen();

    String encoded = encodeMessageParams(request);
    // Payloads longer than 8192 characters are logged (logDetails) and dropped instead. The method returns
    // before trimming, so an oversized message never removes stored rows.
    if (encoded.length() > 8192) {
      getLogger().logDetails(request, decode(STRINGS[314], 722, stringOffset | 0x43));
      return;
    }

    // Trimming runs first so the new row fits within capacity. The deletes commit on their own, so
    // if the insert below fails, the removed rows stay removed unless the caller wrapped this call
    // in a transaction.
    trimExcessRecords();

    SQLiteDatabase db = getDatabase();

    int timeBase = STRINGS[619] - 1;
    ContentValues values = new ContentValues();
    // The encoded params, timestamp, app uid and chosen URL are written; the id read back in
    // listMessages is not set here.
    values.put(decode(STRINGS[619] - 1, 145, 148), encoded);
    values.put(decode(timeBase, timeBase | 0x333, 150), request.getTimestamp());
    values.put(decode(STRINGS[619] - 1, 898, 148), request.getAppUid());
    values.put(decode(STRINGS[619] - 1, 515, 151), selectSource(request));

    try {
      long rowId = db.insert(decode(STRINGS[619] - 1, 1090, 153), null, values);
      // insert returns -1 on failure, which is logged; a success logs the new row id with the
      // request. Exceptions below are logged and not rethrown.
      if (rowId == -1) {
        logMessage(decode(STRINGS[345], 843, stringOffset | 0x4f));
      } else {
        logDetails(decode(STRINGS[314], 1026, stringOffset | 0x4d), rowId, request);
      }
    } catch (SQLiteException ex) {
      logFailure(decode(STRINGS[173], 873, 139), ex);
    }
  }

  /**
   * Encodes the request params as a URL query string, skipping any entry whose key equals one of
   * three decoded names, so those values never reach the stored row.
   */
  private static String encodeMessageParams(HitRequest request) {
    Preconditions.checkNotNull(request);
    Uri.Builder query = new Uri.Builder();
    for (Map.Entry<String, String> e : request.getParams().entrySet()) {
      String key = e.getKey();
      if (decode(STRINGS[619] - 1, 1089, 156).equals(key) || decode(STRINGS[34], 454, 156).equals(key)
          || decode(STRINGS[2] + 1, 987, 152).equals(key)) {
        continue;
      }
      query.appendQueryParameter(key, e.getValue());
    }
    String encodedQuery = query.build().getEncodedQuery();
    // An empty result, whether from no params or all keys skipped, is stored as an empty string.
    return encodedQuery == null ? "" : encodedQuery;
  }

  public void commitTransaction() {
    ensureOpen();
    // Marks the open transaction for commit; nothing is written until endTransaction2, and further
    // writes before that join the same commit.
    getDatabase().setTransactionSuccessful();
  }

  /**
   * Wraps one id in a list and calls deleteIds, so an id of 0 throws the same SQLiteException and
   * the delete-count checks apply.
   */
  public void deleteId(long id) {
    checkState();
    ensureOpen();
    List<Long> ids = new ArrayList<>(1);
    ids.add(id);
    logDebug(decode(STRINGS[3], stringOffset | 0x381, 142), id);
    deleteIds(ids);
  }

  /**
   * Inner, non-static helper: it uses the outer store's reopenThrottle, databaseName, getContext,
   * logging and createSql, so it exists only as part of a RecordStore3.
   */
  class DbHelper extends SQLiteOpenHelper {

    /**
     * Byte table for this helper's own decode, read with different arithmetic from the outer
     * table.
     */
    private static final byte[] STRINGS = {86, -22, 103, -74, -31, -21, 17, -3, -1, -20, 12, 67, -74, -3,
        -13, -1, 63, 16, -74, 5, -20, 81, -71, -21, 2, 0, 15, 63, -69, -14, 1, -11, 6, -3, -7, 12, -9, 5, 0,
        -19, 50, -12, 8, -40, -14, 1, 0, 43, -31, -21, 17, -3, -1, -20, 12, 67, -82, -4, 1, -3, 9, -15, -4, 9,
        2, -16, 81, -75, -12, 81, -79, 2, -12, -2, 8, -7, 5, 69, -84, 11, -14, -6, 10, -11, 11, -1, 66, -69,
        -14, 1, -11, 6, -3, 50, 24, -4, 15, -8, -8, 10, 31, -76, -7, -8, 1, 2, 11, -13, 11, -16, -4, 9, -3, 38,
        -50, 6, -10, -4, -5, -9, -3, -13, 19, -22, -3, 0, 7, -7, 5, -47, -2, 1, -5, 80, -83, -6, 14, -15, -9,
        14, -7, 5, 69, -72, -11, -5, 80, -86, 17, -3, -12, 5, -31, -21, 17, -3, -1, -20, 12, 67, -74, -3, -13,
        -1, 63, 16, -75, -12, 81, -79, 2, -12, -2, 8, -7, 5, 69, -84, 11, -14, -6, 10, -11, 11, -1, 66, -69,
        -14, 1, -11, 6, -3, 50, 24, -5, -7, 3, -35, 9, -11, 3, -7, 5, 69, -86, 10, 1, 67, -70, 1, -21, 17, -3,
        -1, -20, 12, 67, -72, 3, -10, -5, 5, -1, 54, 10, -70, -16, 1, -3, -2, 5, -7, 5, 69, -86, 10, 1, 67, -86,
        17, -3, -12, 5, 67, -67, -15, 8, 66, -84, 11, 0, -17, 11, 2, -21, 9, -7, 5, 69, -75, -13, -13, -10, 13,
        -15, 48, -54, 17, -3, -12, 5, 35, -74, -3, -13, -1, 63, 16, -35, -5, -2, 34, -37, -14, 1, -11, 6, -3,
        44, -74, -3, -13, 19, -4, -17, -2, 15, -12, 3, 66, -43, -7, -8, 13, -4, 0, -15, 0, 3, 1, -13, 13, -28,
        16, 10, -20, -3, 13, -15, -17, -2, 15, -24, 10, 3, -17, 11, 2, -21, 13, 35, -54, 17, -3, -12, 5, 35,
        -43, 1, 36, -48, -3, -7, 50, -39, -21, 13, -12, -3, -1, 49, -82, -4, 1, -3, 9, -15, -4, 9, 2, -16, 81,
        -10, 6, -67, -17, -2, 15, -24, 10, 3, 66, -43, -7, -8, 13, -4, 0, -15, 48, -48, -3, -7, 50, -48, -9, 7,
        -2, 30, 10, -69, -8, 3, 66, -54, 13, -21, 2, 50, -48, -3, -7, 50, -48, -9, 7, -2, 30, 10, -86, 9, 3, 66,
        -54, 13, -21, 2, 50, -48, -3, -7, 50, -48, -9, 7, -2, 30, 10, -82, 13, -19, 15, -14, -8, 81, -54, 13,
        -21, 2, 50, -48, -3, -7, 50, -48, -9, 7, -2, 30, 10, -67, -5, -7, 3, 66, -43, -7, -8, 13, -4, 0, -15,
        48, -48, -3, -7, 50, -48, -9, 7, -2, 30, 10, -74, -3, -13, -1, 18, -6, -14, -8, 5, -8, 82, -43, -7, -8,
        13, -4, 0, -15, 48, -48, -3, -7, 50, -48, -9, 7, -2, 30, 10, -50, -4, 7, -6, 10, -19, -9, 55, -45, 4,
        -22, 55, -10, -59, -17, -2, 15, -24, 10, 3, 54, 10, -69, -8, 3, 54, 10, -86, 9, 3, 57, -2, 7, -29, -46,
        1, -6, 2, -13, 50, -18, 11, -14, 6, -3, -13, 19, -12, 3, -3, -13, 19, -24, 1, 4, 9, 3, -31, -21, 17, -3,
        -1, -20, 12, 67, -81, -3, 9, -11, 76, -72, 3, -10, -5, 5, -1, -3, -13, -1, 18, -6, -14, -8, 5, -8, -3,
        -13, 19, -23, 9, -6, 6, -3, -13, 19, -4, -17, -2, 15, -12, 3, -29, -10, -5, 5, -1, 66, -86, 3, 77, -81,
        -3, 9, -11, 76, -72, -14, 11, -16, 9, -6, -15, 87, -69, -17, 11, 2, -21, 13, -1, 66, -70, 1, -21, 17,
        -3, -1, -20, 12, -31, -21, 17, -3, -1, -20, 12, 67, -82, -4, 1, -3, 9, -15, -4, 9, 2, -16, 81, -86, 17,
        -3, -12, 5, 67, -74, 5, -20, 81, -71, -21, 2, 0, 15, 63, -69, -14, 1, -11, 6, -3, -7, -4, 1, -3, 9, -15,
        -4, 9, 2, -16, -8, 3, -3, -13, -1, 63, 13, -19, 15, -14, -8, 11, -14, 6, 38, -4};
    /**
     * hasTable shifts this left by one, giving 396 as the start argument.
     */
    private static int stringOffset = 198;

    DbHelper(Context context, String name) {
      // Version 1 with no cursor factory; since onUpgrade is empty, schema changes rely on the
      // checks in onOpen.
      super(context, name, null, 1);
    }

    @Override
    public SQLiteDatabase getWritableDatabase() {
      // While the throttle says an hour has not passed since the last mark, this throws
      // immediately without trying to open the file.
      if (!reopenThrottle.hasElapsed(3600000L)) {
        throw new SQLiteException(decode(144, STRINGS[339], STRINGS[6]));
      }

      try {
        return super.getWritableDatabase();
      } catch (SQLiteException ex) {
        // Marked before recovery so that, if the retry also fails, later calls within the hour
        // fail fast.
        reopenThrottle.markNow();
        logMessage(decode(506, -STRINGS[129], STRINGS[16] - 1));
      }

      // Opening failed: drop the database file and try once more.
      String dbName = databaseName();
      // Recovery deletes the database file and all stored rows with it. File.delete returns false
      // without throwing when there is nothing to delete, and the retry proceeds either way.
      RecordStore3.this.getContext().getDatabasePath(dbName).delete();
      try {
        SQLiteDatabase db = super.getWritableDatabase();
        // A successful retry clears the throttle, so a later failure gets its own recovery
        // attempt.
        reopenThrottle.reset();
        return db;
      } catch (SQLiteException ex) {
        logFailure(decode(100, STRINGS[113], STRINGS[339]), ex);
        // The second failure is logged and rethrown to getDatabase, which logs and rethrows again.
        throw ex;
      }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
      String path = db.getPath();
      zzx.zzbo(path);
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
      // On SDK levels below 15 a decoded query runs and its cursor is moved to the first row and
      // closed; the result is not used.
      String verifySql = decode(608, STRINGS[265], -STRINGS[590]);
      if (Build.VERSION.SDK_INT < 15) {
        Cursor cursor = db.rawQuery(verifySql, null);
        try {
          cursor.moveToFirst();
        } finally {
          cursor.close();
        }
      }

      String itemsTable = decode(STRINGS[60], -STRINGS[143], STRINGS[24]);
      // Each table is created when hasTable reports it missing, otherwise its columns are checked.
      // Because hasTable returns false on a query error, an error leads to a create attempt.
      if (!hasTable(db, itemsTable)) {
        db.execSQL(RecordStore3.createSql);
      } else {
        verifyItemsSchema(db);
      }

      String messagesTable = decode(-STRINGS[9], STRINGS[133], STRINGS[126]);
      if (!hasTable(db, messagesTable)) {
        // The second table is created from a decoded statement, unlike the first, which uses
        // createSql.
        db.execSQL(decode(378, STRINGS[271], 209));
      } else {
        verifyMessagesSchema(db);
      }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Looks the name up in a decoded system table with a bound argument and returns whether any
     * row came back. Query errors are logged and return false instead of throwing.
     */
    private boolean hasTable(SQLiteDatabase db, String name) {
      Cursor cursor = null;
      try {
        String masterTable = decode(stringOffset << 1, STRINGS[40] + 1, STRINGS[82]);
        String[] params = {decode(160, STRINGS[611] + 1, STRINGS[30])};
        String[] whereArgs = {name};
        byte whereKey = STRINGS[25];
        String where = decode(whereKey, whereKey | 0x4e, STRINGS[196]);
        cursor = db.query(masterTable, params, where, whereArgs, null, null, null);
        return cursor.moveToFirst();
      } catch (SQLiteException ex) {
        logWarning(decode(574, -STRINGS[282], -STRINGS[5]), name, ex);
        return false;
      } finally {
        if (cursor != null) {
          cursor.close();
        }
      }
    }

    /**
     * Takes names from the cursor's column metadata rather than its rows, so the set is right even
     * for an empty table.
     */
    private Set<String> columnNames(SQLiteDatabase db, String table) {
      Set<String> names = new HashSet<>();
      String query = decode(668, STRINGS[40] + 1, STRINGS[79]) + table
          + decode(167, STRINGS[25], STRINGS[19]);
      Cursor cursor = db.rawQuery(query, null);
      try {
        String[] columns = cursor.getColumnNames();
        for (int i = 0; i < columns.length; i++) {
          names.add(columns[i]);
        }
      } finally {
        cursor.close();
      }
      return names;
    }

    /**
     * Requires four decoded column names and allows one optional column. A missing required column
     * throws with its name appended, and any unknown column also throws. The open then fails
     * instead of running with a schema the queries do not expect.
     */
    private void verifyItemsSchema(SQLiteDatabase db) {
      Set<String> columns = columnNames(db, decode(STRINGS[60], -STRINGS[143], STRINGS[24]));
      String[] required = {decode(157, -STRINGS[143], STRINGS[196]),
          decode(583, -STRINGS[143], STRINGS[126]),
          decode(116, -STRINGS[143], STRINGS[19]),
          decode(152, -STRINGS[143], STRINGS[511])};

      for (String column : required) {
        // remove both tests membership and consumes the name, so whatever stays in the set after
        // all checks is unexpected.
        if (!columns.remove(column)) {
          throw new SQLiteException(decode(551, STRINGS[339], -STRINGS[43]) + column);
        }
      }

      // True when the optional column is absent; it is checked before the unexpected-column test
      // so that the optional name is not counted as unknown.
      boolean verifyIndex = !columns.remove(decode(109, -STRINGS[143], STRINGS[126]));

      if (!columns.isEmpty()) {
        // Unknown columns abort before the update below, so no statement runs against an
        // unrecognized schema.
        throw new SQLiteException(decode(699, STRINGS[339], -STRINGS[535]));
      }

      // The optional column is missing: run the schema update.
      if (verifyIndex) {
        String indexSql = decode(442, STRINGS[281] - 1, STRINGS[288]);
        db.execSQL(indexSql);
      }
    }

    /**
     * Requires exactly six decoded columns. A missing one throws with its name appended, and any
     * extra one throws. No optional column and no update step exist for this table.
     */
    private void verifyMessagesSchema(SQLiteDatabase db) {
      Set<String> columns = columnNames(db, decode(-STRINGS[9], STRINGS[133], STRINGS[126]));
      String[] required = {decode(384, STRINGS[86] - 1, STRINGS[511]),
          decode(STRINGS[79], STRINGS[11], STRINGS[25]),
          decode(146, -STRINGS[78], STRINGS[25]),
          decode(STRINGS[19], STRINGS[133], STRINGS[196]),
          decode(509, 65, STRINGS[30]),
          decode(125, -STRINGS[143], STRINGS[126])};

      for (String column : required) {
        if (!columns.remove(column)) {
          throw new SQLiteException(decode(655, STRINGS[339], -STRINGS[510]) + column);
        }
      }

      if (!columns.isEmpty()) {
        throw new SQLiteException(decode(STRINGS[16] - 1, STRINGS[339], -STRINGS[43]));
      }
    }

    /** Decodes an obfuscated string from this helper's encoded table. */
    private static String decode(int start, int value, int lengthKey) {
      // Works like the outer decode with other arithmetic: length is lengthKey + 3, the first byte
      // is value + 32, the first table byte read is at 703 - start, and each step subtracts that
      // byte plus 2. lengthKey must be at least -2, and start must keep every index inside the
      // table.
      int out = 0;
      int current = value + 32;
      int index = 702 - start;
      int length = lengthKey + 3;
      byte[] table = STRINGS;
      byte[] chars = new byte[length];
      if (table == null) {
        current = current + -index - 2;
      }
      while (true) {
        int position = out;
        index++;
        out++;
        chars[position] = (byte) current;
        if (out == length) {
          return new String(chars, 0).intern();
        }
        current = current + -table[index] - 2;
      }
    }
  }
}
