/*
 * Builds a map of report fields from a LicenseQuery and an email text, then answers key lookups
 * from that map for the QueryStringParser base class. encodeReport is the entry point: buildParams
 * fills the map, a ReportParams wraps it, and the base class's parseQuery processes the response
 * text. Every key, and the shared default value, are produced at run time by decodeString from the
 * encodedNames table. Day counts are taken on calendars in the fixed utcZone.
 */
package app.core;

import com.evvania.kmsshared.Utils;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Map;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

public class ReportParams extends QueryStringParser {
  private static final byte[] encodedNames = new byte[]{4, 66, -93, 114, -21, -28, -24, -3, 5, -19, -7, 2, -20, 42, -33, 32, -22, -41, 6, -4, -17, -3, -23, 19, -25, 5, -12, -5, 42, -22, -35, 0, -8, -15, -11, 8, 12, -39, 13, -25, -7, -4, 36, -33, 32, -22, -35, 0, -8, -15, -11, 8, 27, -35, -30, 0, 44, -43, -20, 9, -19, 39, -57, 2, 1, -15, 11, -25, 5, -12, -5, 42, -26, -38, 7, -22, 36, -33, 32, -11, -53, -6, -2, -3, 0, -4, -25, 5, -12, -5, 20, -43, 3, 5, 33, -22, -35, 0, -8, -15, -11, 8, 11, -23, -19, -1, 41, -11, -53, -6, -2, -3, 0, -4, -25, 5, -12, -5, 18, -21, -19, -7, 4, -12, -5, 42, -22, -35, 0, -8, -15, -11, 8, 11, -43, 3, 5, 33, -22, -35, 0, -8, -15, -11, 8, 27, -35, -30, 0, 26, -28, -11, 5, -8, 30, -40, -23, 5, -19, 15, -25, 5, -12, -5, 42, -21, -32, -26, 32, -24, -19, 3, 2, -17, 24, -45, 2, 5, -9, -19, 46, -12, -13, -4, -16, 57, -51, -19, 4, -20, -3, 0, -1, -22, -35, 0, -8, -15, -11, 8, 22, -33, 32, -22, -35, 0, -8, -15, -11, 8, 27, -35, -30, 0, 25, -33, 36, -57, 2, 1, -15, 11, -25, 5, -12, -5, 42};
  private static int zoneOffset = 23;
  /**
   * A SimpleTimeZone with raw offset 0 and no daylight rules, so day counts do not depend on the
   * device's time zone; its ID comes from decodeString.
   */
  private static final TimeZone utcZone = new SimpleTimeZone(0, decodeString(encodedNames[11], zoneOffset, encodedNames[200]));
  protected Map<String, String> params;

  /**
   * The given map itself becomes params, so later changes to paramsMap show through the lookups.
   */
  public ReportParams(Map<String, String> paramsMap) {
    super();
    this.params = new HashMap<>();
    this.params = paramsMap;
  }

  public ReportParams(String emailText, LicenseQuery report) {
    this(buildParams(emailText, report));
  }

  /**
   * The fields are rebuilt on each call, including a fresh current date and version lookup.
   */
  public static String encodeReport(String response, String emailText, LicenseQuery report) {
    Map<String, String> params = buildParams(emailText, report);
    return new ReportParams(params).parseQuery(response);
  }

  private static Map<String, String> buildParams(String emailText, LicenseQuery report) {
    GregorianCalendar today = new GregorianCalendar(ReportParams.utcZone);
    // A count of 8 marks a report without details, and every detail field then keeps the shared
    // default. formatIndex(8) also falls to its default case, so the count field gets that same
    // value.
    boolean skipDetails = report.getCount() == 8;
    Map<String, String> result = new HashMap<>();
    byte b = encodedNames[36];
    String key = decodeString(b, b, b | 65);
    String value = formatIndex(report.getCount());
    result.put(key, value);
    key = decodeString(encodedNames[74], encodedNames[36], 131);
    value = AppRoot.getResourceLoader().getVersion().toString();
    result.put(key, value);
    key = decodeString(-encodedNames[184], encodedNames[36], encodedNames[36] | 112);
    value = decodeString(encodedNames[66] - 1, (encodedNames[66] - 1) | 49, encodedNames[90]);
    result.put(key, value);
    key = decodeString(encodedNames[23], encodedNames[36], 96);
    value = Utils.getReportInfo();
    result.put(key, value);
    key = decodeString(encodedNames[38], encodedNames[36], 187);
    value = Utils.getReportDetails();
    result.put(key, value);
    key = decodeString(-encodedNames[184], encodedNames[36], encodedNames[36] | 162);
    value = String.valueOf(LicenseMapper.toStatus(report).ordinal());
    result.put(key, value);
    String netValue = OptionRegistry.getNetOptions().getKasperskyId();
    result.put(decodeString(encodedNames[36], encodedNames[36], 199), netValue);
    // serialDays, durationDays, priorityValue and countValue all start from the same decoded
    // default, so a field not filled below is sent with that value rather than left out; both
    // email fields start empty.
    b = encodedNames[31];
    String serialDays = decodeString(b, b, b | 187);
    String durationDays = decodeString(b, b, b | 187);
    String emailWithoutConfig = "";
    String emailWithConfig = "";
    String priorityValue = decodeString(b, b, b | 187);
    String countValue = decodeString(b, b, b | 187);
    if(!skipDetails) {
      durationDays = String.valueOf(ReportParams.daysBetween(today, report.getDuration()));
      if(report.isEnabled()) {
        // The serial day count is replaced only when the report is enabled; otherwise it keeps the
        // default.
        serialDays = String.valueOf(ReportParams.daysBetween(today, report.getSerial()));
      }

      // With a book entry, emailText goes under the emailWithConfig key and the other email key
      // gets the default. Priority and the layout row count are filled only when the details code
      // is 2.
      BookConfig bookConfig = report.getDetails().getInfo().getEntry();
      if(bookConfig != null) {
        emailWithConfig = emailText;
        emailWithoutConfig = decodeString(b, b, b | 187);
        if(report.getDetails().getCode() == 2) {
          priorityValue = String.valueOf(report.getPriority());
          countValue = String.valueOf(bookConfig.getLayout().rows.count);
        }
      }
      else {
        // Without an entry, priority is always filled and the count field carries the retry count
        // instead of a row count; the email slots are swapped.
        int retries = report.getRetries();
        priorityValue = String.valueOf(report.getPriority());
        countValue = Integer.toString(retries);
        emailWithConfig = decodeString(b, b, b | 187);
        emailWithoutConfig = emailText;
      }
    }

    // These keys are written on every path, including reports whose details were skipped.
    result.put(decodeString(-encodedNames[184], encodedNames[36], -encodedNames[73]), emailWithoutConfig);
    result.put(decodeString(encodedNames[66] - 1, encodedNames[36], encodedNames[36] - 2), emailWithConfig);
    result.put(decodeString(encodedNames[174], encodedNames[36], encodedNames[31]), priorityValue);
    result.put(decodeString(encodedNames[52], encodedNames[36], encodedNames[1] - 1), durationDays);
    key = decodeString(encodedNames[52], encodedNames[36], encodedNames[36] | 146);
    result.put(key, serialDays);
    key = decodeString(encodedNames[36], encodedNames[36], encodedNames[36] | 96);
    result.put(key, countValue);
    return result;
  }


  /**
   * Answers from params only; HashMap.containsKey is also true for a key mapped to null.
   */
  @Override
  public boolean isEncoded(String key) {
    return this.params.containsKey(key);
  }


  /**
   * Gives null for any key not in params.
   */
  @Override
  public String decodeValue(String key) {
    return this.params.get(key);
  }


  /**
   * Only 1 to 7 pass through as their decimal text. 0, 8, negatives and larger values all give the
   * decoded default built from encodedNames[31].
   */
  public static String formatIndex(int index) {
    switch(index) {
      case 5:
      case 6:
      case 7:
      case 1:
      case 2:
      case 3:
      case 4:
        return Integer.toString(index);
      default:
        byte b = encodedNames[31];
        return decodeString(b, b, b | 187);
    }
  }

  /**
   * Counts one-day steps between today and expireDate in utcZone, in either direction and without
   * a sign, starting from -1. Example: a date two days after today at the same time gives 1, and
   * the same instant gives -1 because neither loop runs.
   */
  private static int daysBetween(Calendar today, long expireDate) {
    GregorianCalendar futureDate = new GregorianCalendar(ReportParams.utcZone);
    futureDate.setTimeInMillis(expireDate);
    int day = -1;
    if(today.compareTo(futureDate) > 0) {

      // futureDate is a local calendar built from expireDate, so moving it forward touches nothing
      // outside this method.
      while(futureDate.before(today)) {
        futureDate.add(Calendar.DATE, 1);
        ++day;
      }

    }
    else {

      // count on a copy so the caller's calendar keeps its date
      Calendar current = (Calendar) today.clone();
      while(current.before(futureDate)) {
        current.add(Calendar.DATE, 1);
        ++day;
      }

    }
    return day;
  }

  /**
   * Produces length + 1 bytes. The first is start + 48, and each next one is the previous minus
   * the next table byte and minus 6, reading from 203 - offset onward; an offset of 199 starts at
   * encodedNames[4].
   */
  private static String decodeString(int length, int start, int offset) {
    int position = 0;
    int letter = start + 48;
    int size = length + 1;
    int index = 203 - offset;
    byte[] keys = ReportParams.encodedNames;
    byte[] letters = new byte[size];
    int last = size - 1;
    if(keys == null) {
      ++index;
      letter = letter + -last - 6;
    }

    while(true) {
      letters[position] = ((byte)letter);
      if(position == last) {
        break;
      }

      ++position;
      byte key = keys[index];
      ++index;
      letter = letter + -key - 6;
    }

    // Each byte fills the low half of a char with a zero high byte; intern returns the shared
    // pooled instance.
    return new String(letters, 0).intern();
  }
}
