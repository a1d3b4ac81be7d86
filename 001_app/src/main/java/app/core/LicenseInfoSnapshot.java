/*
 * Holds license values copied out of a BookConfig: the source text name and timestamp, the config
 * version, the layout status, the detail value, and an expiry resolved from the license list or
 * the layout. Both dates are moved to 23:59:59 of their calendar day before they are stored. The
 * getter names do not match the fields: getSize returns the source timestamp, getTimestamp returns
 * the resolved expiry, getVersion returns the status and getName returns the detail value.
 * toString joins labels built from the byte table with every field.
 */
package app.core;

import com.dorrarex.components.licensing.LicensingStatus;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

public class LicenseInfoSnapshot implements LicenseDetails.LicenseInfo2 {
   private String text;
   private int code;
   private int level;
   private long expiryMillis;
   private BookConfig source;
   private String rawKey;
   private long graceMillis ;

   /**
    * With a null config every field keeps its zero or null default, so the getters return 0 or
    * null. Otherwise the config must have non-null source text, layout and layout details.
    */
   public LicenseInfoSnapshot(BookConfig config) {
      this.text = null;
      this.code = 0;
      this.level = 0;
      this.expiryMillis = 0L;
      this.rawKey = null;
      this.graceMillis = 0L;
      if (config != null) {
         this.text = config.getSourceText().name;
         this.code = config.version;
         this.source = config;
         this.level = config.getLayout().details.status;
         this.expiryMillis = config.getSourceText().timestamp;
         long expiry = this.resolveExpiry(config);
         BookConfig.LayoutSettings.LicenseSettingsDetails.Detail detail = config.getLayout().details.detail;
         if (detail != null) {
            String value = detail.value;
            // The key is kept only when the value is neither empty nor blank under both helpers.
            // Otherwise rawKey stays null.
            if (!StringUtils2.isEmpty(value) && !ShieldTextHelper.isBlank(value)) {
               this.rawKey = value;
            }
         }

         // An expiry of 0 means none was found, so graceMillis stays 0 instead of becoming the end
         // of the epoch's day.
         if (expiry != 0L) {
            this.graceMillis = toEndOfDay(expiry).getTimeInMillis();
         }

         if (this.expiryMillis != 0L) {
            this.expiryMillis = toEndOfDay(this.expiryMillis).getTimeInMillis();
         }

      }
   }

   /**
    * Prefers the date stored for ValidLicense in the layout's license list. It falls back to
    * layout.expiry when the list is null or has no such entry.
    */
   private long resolveExpiry(BookConfig config) {
      LicenseList licenses = config.getLayout().licenses;
      if (licenses != null) {
         Date date = (Date)licenses.getDatesByStatus().get(LicensingStatus.ValidLicense);
         return date != null ? date.getTime() : config.getLayout().expiry;
      } else {
         return config.getLayout().expiry;
      }
   }

   /**
    * Year, month and day (Calendar fields 1, 2 and 5) are read in the zone built from the byte
    * table, but the returned GregorianCalendar uses the default zone and has milliseconds set to
    * 0.
    */
   private static Calendar toEndOfDay(long time) {
      Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone(decodeString(-encodedData[40], encodedData[28], encodedData[46])));
      calendar.setTimeInMillis(time);
      int year = calendar.get(1);
      int month = calendar.get(2);
      int day = calendar.get(5);
      return new GregorianCalendar(year, month, day, 23, 59, 59);
   }

   /**
    * Builds a snapshot that carries only the given code. text becomes the empty string instead of
    * null, and source, rawKey and both dates stay empty.
    */
   public LicenseInfoSnapshot(int craft) {
      this.text = null;
      this.code = 0;
      this.level = 0;
      this.expiryMillis = 0L;
      this.rawKey = null;
      this.graceMillis = 0L;
      this.text = "";
      this.code = craft;
      this.level = 0;
      this.expiryMillis = 0L;
   }

   /**
    * This is the end-of-day source text timestamp, not a size.
    */
   @Override
   public long getSize() {
      return this.expiryMillis;
   }

   @Override
   public String getKey() {
      return this.text;
   }

   @Override
   public int getVersion() {
      return this.level;
   }

   /**
    * The end-of-day expiry from resolveExpiry, or 0 when none was found.
    */
   @Override
   public long getTimestamp() {
      return this.graceMillis;
   }

   @Override
   public BookConfig getEntry() {
      return this.source;
   }

   @Override
   public String getName() {
      return this.rawKey;
   }

   /**
    * Each decoded label is followed by one field. Both dates are formatted in the default locale
    * and zone, and level is rendered through LicenseUtils.decodeKey.
    */
   @Override
   public String toString() {
      DateFormat dateFormat = DateFormat.getDateTimeInstance();
      int offset = seed & 32;
      String label1 = decodeString(offset, offset | 27, encodedData[65]);
      String text1 = this.text;
      String label2 = decodeString(encodedData[65], encodedData[58], encodedData[53]);
      int code1 = this.code;
      byte base3 = encodedData[65];
      String label3 = decodeString(base3, base3 | 89, encodedData[12]);
      String key = LicenseUtils.decodeKey(this.level);
      String label5 = decodeString(encodedData[65], -encodedData[6], encodedData[11]);
      String label6 = dateFormat.format(new Date(this.expiryMillis));
      byte base7 = encodedData[65];
      String label7 = decodeString(base7, base7 | 74, encodedData[12]);
      String name = this.rawKey;
      byte base9 = encodedData[65];
      String label9 = decodeString(base9, base9, encodedData[10]);
      String label10 = dateFormat.format(new Date(this.graceMillis));
      String label11 = decodeString(encodedData[65], encodedData[15], encodedData[108]);
      BookConfig entry = this.source;
      int mask = seed & 349;
      String label12 = decodeString(-encodedData[90], mask, encodedData[48]);
      return label1 + text1 + label2 + code1 + label3 + key + label5 + label6 + label7 + name + label9 + label10 + label11 + entry + label12;
   }

   // Decodes one string from the obfuscated byte table
   private static String decodeString(int delta, int shiftFlag, int count) {
      byte[] data = encodedData;
      int index = 44 + delta;
      int carry = 93 - shiftFlag;
      // A count of 22 gives an empty buffer and the first write then throws, so count must be
      // below 22.
      int length = 22 - count;
      byte[] buffer = new byte[length];
      int position = 0;
      if (data == null) {
         int temp = carry;
         carry++;
         index = temp + index - 1;
      }

      while(true) {
         // Each byte after the first is the previous byte plus a table entry minus 1, with entries
         // read from index 93 - shiftFlag onward.
         buffer[position++] = (byte)index;
         if (position == length) {
            // Each byte is widened with a high byte of 0, and the result is interned so repeated
            // calls share one instance.
            return (new String(buffer, 0)).intern();
         }

         index = data[carry++] + index - 1;
      }
   }

   private static final byte[] encodedData = new byte[]{
   105, -62, -29, 111, -11, 78, -13, 14, -2, -5, 3, 10, 6, -13, -16, 38, -8, -10, -39, -11, 78, -13, 18, 3, -2, 8, -12, -4, 2, 14, -28, 30, -5, -46, 30, -5, 3, 10, 6, -13, -27, 38, -7, 10, -78, 60, 19, -13, 21, -13, 14, -8, -7, 12, -46, -11, 78, -24, 22, -5, 9, -5, 16, -48, 45, 0, 7, -14, 10, 7, -54, -11, 78, -13, 7, 14, 1, -2, 4, -52, -11, 78, -13, 24, -20, 12, -2, -4, -15, 28, -49, 7, 8, -11, 78, -13, 7, 20, -7, -6, 10, -16, 20, -10, 7, 0, -25, 22, 5, -7, -39
   };
   /**
    * Read only by toString, as a mask for decode arguments.
    */
   private static int seed = 251;
}
