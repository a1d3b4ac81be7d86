/*
 * Sends formatted messages to logcat when the configured tag allows it, and also turns messages of
 * level 5 or more into one stored line. Each stored line joins constant text, a level character, a
 * config code character, the library version and the formatted message, and is capped at 1024
 * characters. Arguments in stored lines pass through stringify, so large numbers appear only as
 * digit-count ranges. Constant text pieces are rebuilt at class load by decodeString from the byte
 * table. The shared instance is set only in onInitialize.
 */
package app.core;

import android.util.Log;

import com.google.android.gms.analytics.internal.zze;

import java.util.Map;

/**
 * Writes messages to logcat; warnings and above are also kept in the stored message log.
 */
public class AdLogger extends BaseNode {

  private static final byte[] encodedText = {71,75,-103,-43,-1,-1,-2,-38,17,-6,-15,17,3,1,-2,78,-83,12,3,-19,3,0,77,-81,-3,2,-8,12,4,-2,0,-2,78,-73,-2,-12,83,-69,2,-20,18,-38,-11,15,1,-18,13,-6,-6,6,70,-73,-2,-12,69,13};
  private static int offset = 143;
  /**
   * Static initialisers run in order, so encodedText and offset are set before these calls read
   * them.
   */
  private static String logPrefix = decodeString(59, encodedText[8], offset >>> 2);
  private static String levelChars = decodeString(62, offset & 57, offset >>> 2);

  /**
   * Stays null until onInitialize runs, so getInstance returns null before then.
   */
  private static AdLogger instance;

    public AdLogger(AppComponent2 spTimestampHolder) {
      super(spTimestampHolder);
    }

    public static AdLogger getInstance() {
        return instance;
    }

    /**
     * Builds a byte array of size 18 minus the second argument. The first byte is 110 minus
     * length, and each later byte is the previous byte minus the next table entry minus one,
     * reading from index 40 minus offset. The two-argument String constructor with 0 gives every
     * char a zero high byte.
     */
    private static String decodeString(int length, int xorKey, int offset)
   {  byte[] table = encodedText; int index = 40 - offset; int size = 18 - xorKey; int count = -1; int value = 110 - length; byte[] decoded = new byte[size]; int last = size - 1; if (table == null) { value = last + -index - 1; }
while (true) { count++; decoded[count] = (byte) value; index++; if (count == last) {  return new String(decoded, 0).intern(); }
    value = value + -table[index] - 1; } }

  /**
   * Out-of-range levels are clamped to the first or last character of levelChars instead of
   * throwing.
   */
  public synchronized void recordMessage(int log, String message, Object p0, Object p1, Object p2)
    {  Preconditions.checkNotNull(message); if (log < 0) { log = 0; } if (log >= levelChars.length()) { log = levelChars.length() - 1; }


        int code;
        // Uppercase marks a packaged config and lowercase an unpacked one; P or p means enabled,
        // and C or c means not enabled.
        if (getConfig().isPackaged()) {
            code = getConfig().isEnabled() ? 'P' : 'C';
        } else {
            code = getConfig().isEnabled() ? 'p' : 'c';
        }

        String dbText =
                logPrefix
                + levelChars.charAt(log)
                + (char) code
                + zze.VERSION
                + decodeString(52, encodedText[8], offset >>> 2)
                + formatMessage(message, stringify(p0), stringify(p1), stringify(p2));
        if (dbText.length() > 1024) { dbText = dbText.substring(0, 1024); }
        // With no preference store, the line is dropped silently.
        PreferenceStore store = getComponent().getPreferenceStore();
        if (store != null) {
          store.getEntry().store(dbText);
        }
    }

    // Numbers of 100 or more are replaced by the range of their digit count.
    protected String stringify(Object message) {
        if (message == null) { return null; }
        // Integers are widened to Long so both take one path. Values between -99 and 99 are kept
        // as they are.
        if (message instanceof Integer) { message = new Long((Integer) message); } if (message instanceof Long) { if (Math.abs((Long) message) < 100) { return String.valueOf(message); } String prefix = "";
            if (String.valueOf(message).charAt(0) == '-')
                prefix = decodeString(65, encodedText[8], offset >>> 2);

            // For 12345 the text has 5 digits, giving 10000, then a separator, then 99999. For
            // -250 the prefix is placed before both bounds 100 and 999.
            String absStr = String.valueOf(Math.abs((Long) message));
            return prefix
                    + Math.round(Math.pow(10, absStr.length() - 1))
                    + decodeString(64, encodedText[43], 37)
                    + prefix
                    + Math.round(Math.pow(10, absStr.length()) - 1);
        } if (message instanceof Boolean) { return String.valueOf(message); } if (message instanceof Throwable) { return message.getClass().getCanonicalName(); } return decodeString(65, encodedText[8], offset >>> 2);
    }

    @Override
    protected void onInitialize() {
      // The class lock guards the write to the static instance.
      synchronized (AdLogger.class) {
        instance = this;
      }
    }

  public void log(int level, String message, Object p0, Object p1, Object p2)
    { String tag = AnalyticsConfig.textSetting.getValue();
        // Stored recording below does not depend on this check, so level 5 and above is kept even
        // when logcat output is off.
        if (Log.isLoggable(tag, level)) {

            Log.println(level, tag, formatMessage(message, p0, p1, p2));
        } if (level >= 5) { recordMessage(level, message, p0, p1, p2); }
    }

  /**
   * A null message or null map is replaced by fixed text. Entries become key=value pairs joined by
   * commas, in the map's iteration order.
   */
  public void logMap(Map<String, String> map, String message)
    { if (message == null) { message = decodeString(encodedText[21], encodedText[21], encodedText[21] | 27); } String decoded; if (map != null) { StringBuilder sb = new StringBuilder();
            for (Map.Entry<String, String> pair : map.entrySet()) { if (sb.length() > 0) { sb.append(','); } sb.append(pair.getKey()); sb.append('='); sb.append(pair.getValue());
            } decoded = sb.toString(); } else { decoded = decodeString(encodedText[21], encodedText[21] | 7, (encodedText[21] | 7) + 3); }
        logDetail(
                decodeString(42, encodedText[25], encodedText[21])
                        + message, decoded);
    }
  /**
   * Works like logMap, but uses the hit's toString as the detail text.
   */
  public void logDetails(HitRequest hit, String message)
    { if (message == null) { message = decodeString(encodedText[21], encodedText[21], encodedText[21] | 27); } String decoded; if (hit != null) { decoded = hit.toString(); } else { decoded = decodeString(encodedText[21], encodedText[21] | 7, (encodedText[21] | 7) + 3); }
        logDetail(
                decodeString(42, encodedText[25], encodedText[21])
                        + message, decoded);
    }
}
