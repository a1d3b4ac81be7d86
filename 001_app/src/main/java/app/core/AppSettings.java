/*
 * Keeps the app's options as one fixed table of 34 entries, each a key with a typed default, which
 * is handed to the OptionStore base class; every accessor reads or writes an entry by its position
 * in that table. Most keys are built by decode from the byte table when the class loads, so the
 * table and seed must be initialised before defaults. The constructor injects a session, uses it
 * to replace two string defaults, then calls loadAll. Entry 11 holds one JSON object of named
 * records, which initKeys, putEntry, removeEntry and getEntries rewrite or parse as a whole.
 */
package app.core;

import com.evvania.kmsshared.KMSApplication;
import com.evvania.kmsshared.Utils;
import com.evvania.licensing.iapurchase.AppStore;

import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AppSettings extends OptionRegistry.OptionStore {

  /**
   * Source bytes for decode: each key is read from a run of this table that starts just past the
   * offset given to decode. A run reaching past the end would throw while the class initialises,
   * which would stop every use of it.
   */
  private static final byte[] scrambledBytes = new byte[] {
    11, -32, -122, -8, 4, -12, 23, -27, 7, 10, -18, 1, 1, -7, 1, 10, -8,
    12, 1, -22, 3, -3, 12, -12, 1, 6, -8, -2, 1, -14, 16, -14, 5, 5, -3, -40, 28, -7, 1, 8, 4, -15, -33, 50, -9,
    -8, 8, -18, 18, -12, 5, -2, -43, 28, 18, -16, 0, -60, -2, 8, -9, 60, -11, -4, 4, 11, -1, 22, -27, 12, -4,
    -7, 1, 8, 4, -15, -7, 21, -3, -15, 12, -20, 21, -6, -13, -4, 18, -16, 13, -21, 5, 8, -11, -6, 20, -12, 3,
    -9, -4, -7, 1, 8, 4, -15, -7, 6, 11, -14, -1, -7, 12, -4, -7, 1, 8, 4, -15, -7, 9, 4, 4, 0, -20, 10, -1, -8,
    -2, -6, 4, -4, 18, -16, 0, -60, -2, 8, -9, 60, -11, -4, 4, 12, 4, -14, 14, -1, -18, 12, -4, -7, 1, 8, 4,
    -15, -7, 5, 18, -9, -8, 8, -14, -2, -12, 17, 0, -22, 9, 4, 4, 0, -20, 10, -1, -8, -2, -6, 12, -4, -7, 1, 8,
    4, -15, 4, -14, 14, -1, -18, 4, -4, 18, -20, -12, 17, 0, -22, 12, -4, -7, 1, 8, 4, -15, -7, 16, 1, -4, 6,
    -14, -6, 0, 12, -20, 21, -4, -7, -12, 17, 0, -22, 20, 4, -10, -12, -7, 23, -23, 17, -21, 20, -3, -10, -9,
    10, -1, 22, -27, 7, 10, -18, 1, 1, -52, 44, 14, -10, 18, -5, -22, 21, -6, -13, -4, 18, -16, -7, 4, -4, 18,
    -16, -4, -7, 1, 8, 4, -15, -7, 16, -5, -12, 23, -27, 2, 18, 3, -27, 16, 1, -4, -12, 16, -19, 16, -22, 9, -6,
    -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -3, -10, -9, 10, -14, 1, 1, 16, -12, 12, -22, 18,
    -12, 5, -2, -16, 1, 18, -1, -16, 7, 2, 3, -2, -4, -7, 1, 8, 4, -15, -7, 16, -5, -12, 23, -27, 18, -14, 8,
    -10, 17, -25, 16, 1, -4, -12, 16, -19, 16, -22, 9, -6, -4, -7, 1, 8, 4, -15, -7, 12, -12, 17, 0, -22, 18,
    -14, 0, 11, -14, 13, -12, 4, -9, 8, 5, -22, 4, -4, 18, -16, 11, -3, -1, -9, 12, -16, 5, -9, 10, -14, 5, 18,
    -9, -8, 8, -14, -2, 4, -14, 14, -1, -18, 19, 0, -6, 2, -14, -4, -7, 1, 8, 4, -15, -7, 12, -12, 17, 0, -22,
    1, 14, -1, -5, -4, -5, -2, -6, 1, 1, 16, -12, 12, -22, 18, -12, 5, -2, -16, 3, 11, -12, 0, 5, -20, 12, -12,
    17, 0, -22, 19, -17, -3, 12, -16, 20, -12, 3, -9, 4, -14, 14, -1, -18, 19, -11, -3, 6, -14, 18, 0, -4, -14,
    1, 16, -12, 12, -22, 18, -16, -2, -6, 3, 11, -12, 0, -7, 20, 4, -10, -12, -12, 17, 0, -22, 12, -4, -7, 1, 8,
    4, -15, -7, 9, -6, -4, -7, 1, 8, 4, -15, -7, 16, -5, -12, 23, -27, 9, 4, 4, 0, -20, 10, -1, -14, 4, -4, 18,
    -16, -12, 17, 0, -22, 19, 1, -19, -1, 1, 13, -1, -14, 14, -10, -14, 1, 1, 16, -12, 12, -22, 18, -12, 5, -2,
    -16, -46, 44, 21, -4, -7, 0, 16, -14, -7, 1, -7, 9, -6, -6, 8, -8, 17, -12, 5, -20, 20, -12, 3, -9, -1, 22,
    -27, 7, 10, -18, 1, 1, -52, 44, 19, 0, -20, 16, 1, -22, 20, -12, 3, -9, -4, -7, 1, 8, 4, -15, -7, 20, -3,
    -10, -9, 10, -14, 23, -23, 17, -21, 1, 1, 16, -12, 12, -22, 18, -16, -2, -3, -10, -9, 10, -14, 5, 18, -9,
    -8, 8, -14, -2, -4, -7, 1, 8, 4, -15, -7, 1, 1, 16, -12, 12, -22, 18, -12, 5, -2, -16, 3, 11, -12, 0, 13,
    -21, 6, 11, -4, -3, -15, 21, -19, 12, -4, -7, 1, 8, 4, -15, -7, 16, 1, -4, -12, 16, -19, 16, -22, 23, -23,
    17, -21, 1, 1, 16, -12, 12, -22, 18, -16, -2, 1, -20, 16, -17, 14, -10, 6, 3, -12, 5, -2, -42, 50, -9, -8,
    8, -14, -2, 5, -20, 6, 11, -14, 11 };

  /**
   * Read while defaults is built; static fields initialise in textual order, so this must stay
   * above defaults to hold 178 rather than 0 there.
   */
  private static int seed = 178;

  /**
   * Position in this array is the index each getter and setter passes, and the default's boxed
   * type fixes the getter's cast: index 3 defaults to 0 and is read back as Integer, and index 7
   * defaults to 0L and is read as Long. Inserting or reordering entries shifts every later index.
   * Entry 2's default is the clock time when the class first loads, not when an instance is made.
   */
  private static final OptionEntry<?>[] defaults = new OptionEntry[] {
    new OptionEntry<>(decode(scrambledBytes[61], scrambledBytes[56], scrambledBytes[56] | 0x2c5), 2),
    new OptionEntry<>(decode(scrambledBytes[61], scrambledBytes[56], scrambledBytes[56] | 0x237), 0L),
    new OptionEntry<>(decode(scrambledBytes[61], scrambledBytes[9], 437), new GregorianCalendar().getTimeInMillis()),
    new OptionEntry<>(decode(scrambledBytes[61], -scrambledBytes[41], 157), 0),
    new OptionEntry<>(decode(scrambledBytes[61], scrambledBytes[17], 211), false),
    new OptionEntry<>(decode(scrambledBytes[61], -scrambledBytes[341], 523), ""),
    new OptionEntry<>(decode(scrambledBytes[61], scrambledBytes[67], scrambledBytes[67] | 0x281), false),
    new OptionEntry<>(decode(scrambledBytes[61], scrambledBytes[36], scrambledBytes[36] | 0x41), 0L),
    new OptionEntry<>(decode(scrambledBytes[61], scrambledBytes[94], scrambledBytes[94] | 0xeb),
        decode(scrambledBytes[61] - 1, scrambledBytes[4], scrambledBytes[4] | 0x7b)),
    new OptionEntry<>(decode(scrambledBytes[61], scrambledBytes[67], scrambledBytes[67] | 0x129),
        decode(scrambledBytes[61] - 1, scrambledBytes[4], scrambledBytes[43] + 1)),
    new OptionEntry<>(decode(scrambledBytes[61], scrambledBytes[48], scrambledBytes[48] | 0x1e1), 0L),
    new OptionEntry<>(decode(scrambledBytes[61], 26, 631), ""),
    new OptionEntry<>(decode(scrambledBytes[61], scrambledBytes[36] + 1, 402), ""),
    new OptionEntry<>(decode(-scrambledBytes[242], scrambledBytes[8], 554),
        decode(scrambledBytes[56], scrambledBytes[39], scrambledBytes[39] | 0x111)),
    new OptionEntry<>(decode(68, scrambledBytes[48], 295), 0),
    new OptionEntry<>(decode(scrambledBytes[61], scrambledBytes[94], 593), false),
    new OptionEntry<>(decode(scrambledBytes[61], scrambledBytes[48], scrambledBytes[48] | 0xa9), ""),
    new OptionEntry<>(decode(scrambledBytes[61], scrambledBytes[39], 485), ""),
    new OptionEntry<>(decode(scrambledBytes[43], scrambledBytes[144], 573), Long.MIN_VALUE),
    new OptionEntry<>(decode(scrambledBytes[43], scrambledBytes[94], 229), Long.MIN_VALUE),
    new OptionEntry<>(decode(scrambledBytes[43] - 1, scrambledBytes[17], 467), 0),
    new OptionEntry<>(decode(scrambledBytes[61], scrambledBytes[67], 347), 0L),
    new OptionEntry<>(decode(scrambledBytes[43], 26, scrambledBytes[61] + 1), 0L),
    new OptionEntry<>(decode(57, scrambledBytes[20], seed), ""),
    new OptionEntry<>(decode(57, scrambledBytes[39], 453), ""),
    new OptionEntry<>(decode(scrambledBytes[43] + 1, scrambledBytes[0], 375), false),
    new OptionEntry<>(decode(68, scrambledBytes[25], 619), false),
    new OptionEntry<>(decode(64, scrambledBytes[67], scrambledBytes[6]), 0L),
    new OptionEntry<>(decode(67, scrambledBytes[17], seed | 0x201), false),
    new OptionEntry<>(decode(55, scrambledBytes[48], scrambledBytes[66]), false),
    new OptionEntry<>(decode(57, scrambledBytes[4], 392), ""),
    new OptionEntry<>(decode(57, scrambledBytes[144], 137), false),
    new OptionEntry<>("layout_expiryInfo", ""),
    new OptionEntry<>("layout_compact", false)
  };

  /**
   * Filled by inject in the constructor and still null before that call.
   */
  @Provided
  Holder<ProductHost> session;

  public AppSettings() {
    super(defaults);
    // Must come before the session check below, which dereferences the injected field.
    KMSApplication.getAppComponent().inject(this);

    // defaults is static, so these setDefaultValue calls change entries 8 and 9 for every instance
    // made afterwards. A null name or title keeps the previous default. Both happen before
    // loadAll.
    if (session.hasValue()) {
      String host = session.getValue().getName();
      if (host != null)
        ((OptionEntry) defaults[8]).setDefaultValue(host);
      String summary = session.getValue().getTitle();
      if (summary != null)
        ((OptionEntry) defaults[9]).setDefaultValue(summary);
    }

    // Called last, once every default is final.
    loadAll();
  }

  public int getCounter() {
    // The Integer cast matches entry 3's default type.
    return (Integer) getValue(3);
  }

  public void setCounter(int value) {
    setValue(3, value);
  }

  public boolean isEnabled() {
    return (Boolean) getValue(31);
  }

  public void setEnabled(boolean value) {
    setValue(31, value);
  }

  public void setTracing(boolean value) {
    setValue(4, value);
  }

  public String getLabel() {
    return (String) getValue(5);
  }

  public void setLabel(String value) {
    setValue(5, value);
  }

  public boolean isSynced() {
    return (Boolean) getValue(15);
  }

  /**
   * Only ever sets true; nothing in this class sets entry 15 back to false.
   */
  public void markSynced() {
    setValue(15, true);
  }

  public boolean isReady() {
    return (Boolean) getValue(6);
  }

  /**
   * As with markSynced, entry 6 is never reset to false here.
   */
  public void markReady() {
    setValue(6, true);
  }

  public long getDuration() {
    return (Long) getValue(7);
  }

  public void setDuration(long value) {
    setValue(7, value);
  }

  public String getTitle() {
    return (String) getValue(8);
  }

  public void setTitle(String value) {
    setValue(8, value);
  }

  public String getSummary() {
    return (String) getValue(9);
  }

  public void setSummary(String value) {
    setValue(9, value);
  }

  public long getLimit() {
    return (Long) getValue(10);
  }

  public void setLimit(long value) {
    setValue(10, value);
  }

  /**
   * Leaves the empty string, which does not parse as JSON: putEntry and removeEntry then store
   * nothing and getEntries returns an empty list until initKeys writes a fresh object.
   */
  public void clearEntries() {
    setValue(11, "");
  }

  /**
   * Replaces entry 11 with a new object that maps each distinct key to an empty object. A repeated
   * key is kept once, and an empty array yields "{}". If put throws, for instance on a null key,
   * the keys added so far are still saved.
   */
  public void initKeys(String[] keys) {
    JSONObject json = new JSONObject();
    try {
      for (int i = 0; i < keys.length; i++)
        if (!json.has(keys[i]))
          json.put(keys[i], new JSONObject());
    } catch (JSONException e) {
    }
    setValue(11, json.toString());
  }

  /**
   * Reads, changes and writes back the whole JSON text. An entry whose name already exists
   * replaces the old record. If the stored text does not parse, the exception is swallowed and
   * nothing changes.
   */
  public void putEntry(JsonRecord entry) {
    String text = (String) getValue(11);
    try {
      JSONObject object = new JSONObject(text);
      object.put(entry.getName(), entry.toJson());
      setValue(11, object.toString());
    } catch (JSONException e) {
    }
  }

  /**
   * A missing key leaves the object unchanged, but it is still written back.
   */
  public void removeEntry(String key) {
    String text = (String) getValue(11);
    try {
      JSONObject object = new JSONObject(text);
      object.remove(key);
      setValue(11, object.toString());
    } catch (JSONException e) {
    }
  }

  /**
   * Every value must be a JSON object. The first value that is not one ends the loop, and the
   * records gathered so far are returned. Text that does not parse gives an empty list.
   */
  public List<JsonRecord> getEntries() {
    List<JsonRecord> list = new ArrayList<JsonRecord>();
    String text = (String) getValue(11);
    try {
      JSONObject object = new JSONObject(text);
      Iterator<String> i = object.keys();
      while (i.hasNext()) {
        String key = i.next();
        JSONObject jsonObject = object.getJSONObject(key);
        list.add(new JsonRecord(key, jsonObject));
      }
    } catch (JSONException e) {
    }
    return list;
  }

  /**
   * Stores the output of Utils.formatKeyWithDashes, and getPayload returns that stored form unchanged.
   */
  public void setPayload(String value) {
    setValue(12, Utils.formatKeyWithDashes(value));
  }

  public String getPayload() {
    return (String) getValue(12);
  }

  public int getRevision() {
    return (Integer) getValue(14);
  }

  /**
   * A separate read then write, not atomic. At Integer.MAX_VALUE the sum wraps to
   * Integer.MIN_VALUE.
   */
  public void incrementRevision() {
    setValue(14, getRevision() + 1);
  }

  public String getHost() {
    return (String) getValue(16);
  }

  public void setHost(String value) {
    setValue(16, value);
  }

  public String getToken() {
    return (String) getValue(17);
  }

  public void setToken(String value) {
    setValue(17, value);
  }

  public void setTimestamp(long value) {
    setValue(18, value);
  }

  public long getTimestamp() {
    return (Long) getValue(18);
  }

  public boolean hasTimestamp() {
    // Long.MIN_VALUE is the unset sentinel and the default of entry 18.
    return (Long) getValue(18) != Long.MIN_VALUE;
  }

  public long getExpiry() {
    return (Long) getValue(19);
  }

  public void setExpiry(Date date) {
    // A null date stores the same Long.MIN_VALUE sentinel as the default, so getExpiry then
    // returns Long.MIN_VALUE.
    setValue(19, date != null ? date.getTime() : Long.MIN_VALUE);
  }

  public int getRetries() {
    return (Integer) getValue(20);
  }

  public void setRetries(int value) {
    setValue(20, value);
  }

  public long getLastSync() {
    return (Long) getValue(21);
  }

  public void setLastSync(long value) {
    setValue(21, value);
  }

  public long getInstallTime() {
    return (Long) getValue(22);
  }

  public void setInstallTime(long value) {
    setValue(22, value);
  }

  /**
   * orderId is always written, even when null. store and receipt are written only when non-null,
   * so passing null keeps their earlier values.
   */
  public void saveBilling(AppStore store, String orderId, String receipt) {
    setValue(23, orderId);
    if (store != null) {
      setValue(30, store.toString());
    }
    if (receipt != null) {
      setValue(24, receipt);
    }
  }

  public AppStore getStore() {
    String storeName = (String) getValue(30);
    // Blank, as ShieldTextHelper judges it, includes the empty default, and in that case no store
    // is reported.
    if (ShieldTextHelper.isBlank(storeName)) {
      return null;
    }
    // valueOf needs the text saveBilling stored through toString to be a constant's name; any
    // other text throws IllegalArgumentException.
    return AppStore.valueOf(storeName);
  }

  public String getOrderId() {
    return (String) getValue(23);
  }

  public String getReceipt() {
    return (String) getValue(24);
  }

  public void clearBilling() {
    // The store is passed as null, so entry 30 keeps the last store name while the order id and
    // receipt become empty.
    saveBilling(null, "", "");
  }

  public void setAcceptedTerms(boolean value) {
    setValue(25, value);
  }

  public boolean isAcceptedTerms() {
    return (Boolean) getValue(25);
  }

  public void setTrialUsed(boolean value) {
    setValue(26, value);
  }

  public boolean isTrialUsed() {
    return (Boolean) getValue(26);
  }

  public void setLicenseUntil(long value) {
    setValue(27, value);
  }

  public long getLicenseUntil() {
    return (Long) getValue(27);
  }

  public void setNotified(boolean value) {
    setValue(28, value);
  }

  public boolean isNotified() {
    return (Boolean) getValue(28);
  }

  public void setPremium(boolean value) {
    setValue(29, value);
  }

  public boolean isPremium() {
    return (Boolean) getValue(29);
  }

  /** The licence screen's mode (entry 0): 0 and 1 let it offer the commercial licence change. */
  public int getMode() {
    return (Integer) getValue(0);
  }

  /** The store subscription's info, as JSON (entry 32). */
  public String getExpiryInfo() {
    return (String) getValue(32);
  }

  /** Whether the free licence is in its grace period (entry 33). */
  public boolean isCompact() {
    return (Boolean) getValue(33);
  }

  // Builds a string from a run of the scrambled byte table.
  private static String decode(int start, int size, int offset) {
    // Trace: the result has size + 7 bytes. The first is start + 48, and byte k is byte k-1 plus
    // data[offset + 4 + k] + 1. With size 0 that gives 7 bytes, reading data[offset + 5] through
    // data[offset + 10].
    int key = offset + 4;
    int value = start + 48;
    byte[] data = scrambledBytes;
    int i = 0;
    int len = size + 7;
    byte[] string = new byte[len];
    // Only runs if the table is not yet set; it changes the first byte.
    if (data == null)
      value = value + len + 1;
    while (true) {
      key++;
      // The cast keeps the low 8 bits of the running value, which may grow past a byte's range.
      string[i] = (byte) value;
      if (++i == len)
        return new String(string, 0).intern();
      // Runs after the write and before key advances, so the next byte uses the entry one past the
      // current key.
      value = value + data[key] + 1;
    }
  }
}
