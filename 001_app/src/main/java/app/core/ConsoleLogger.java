/*
 * Implements the analytics Logger interface with a stored log level. Its message methods discard
 * what they are given. The first setLogLevel call also writes one info line to the Android log.
 * That line is tagged with the value of AnalyticsConfig.textSetting and wrapped in two texts that
 * decodeText builds from a byte table. An initialized flag keeps the line from being written
 * again.
 */
package app.core;

import android.util.Log;

import com.google.android.gms.analytics.Logger;

class ConsoleLogger implements Logger {
   private static int unusedCode = 207;
   private static final byte[] encodedMessages = new byte[]{(byte)82, (byte)-34, (byte)-54, (byte)54, (byte)-34, (byte)1, (byte)5, (byte)-17, (byte)16, (byte)-33, (byte)10, (byte)2, (byte)4, (byte)-11, (byte)84, (byte)-71, (byte)-8, (byte)85, (byte)-66, (byte)1, (byte)-9, (byte)0, (byte)15, (byte)4, (byte)4, (byte)-17, (byte)17, (byte)3, (byte)56, (byte)16, (byte)-50, (byte)-25, (byte)81, (byte)-67, (byte)-7, (byte)15, (byte)1, (byte)-8, (byte)9, (byte)71, (byte)-66, (byte)1, (byte)5, (byte)-17, (byte)16, (byte)73, (byte)-74, (byte)-1, (byte)10, (byte)2, (byte)0, (byte)-3, (byte)9, (byte)61, (byte)14, (byte)-78, (byte)6, (byte)9, (byte)6, (byte)-16, (byte)16, (byte)71, (byte)-80, (byte)-1, (byte)9, (byte)54, (byte)50, (byte)-85, (byte)-1, (byte)4, (byte)68, (byte)-81, (byte)13, (byte)5, (byte)-5, (byte)2, (byte)78, (byte)-81, (byte)16, (byte)-13, (byte)6, (byte)0, (byte)5, (byte)1, (byte)82, (byte)-74, (byte)-1, (byte)10, (byte)59, (byte)-68, (byte)21, (byte)-4, (byte)59};
   private boolean initialized;
   private int level;

   ConsoleLogger() {
      // The level starts at 2 until setLogLevel replaces it.
      this.level = 2;
   }

   // Rebuilds an obfuscated string from the running deltas in encodedMessages
   private static String decodeText(int start, int base, int lengthFactor) {
      // Builds lengthFactor*79 + 6 bytes. The first byte is start*44 + 32. Each later byte
      // subtracts the table entry at the running index and adds two, starting from index 9 -
      // 5*base. For example, a value of 40 followed by an entry of 3 gives 39. base must keep that
      // starting index inside the table.
      byte[] source = encodedMessages;
      int written = 0;
      int length = lengthFactor * 79 + 6;
      int value = start * 44 + 32;
      int index = 9 - base * 5;
      byte[] result = new byte[length];
      int last = length - 1;
      if(source == null) {
         value = value + -index++ + 2;
      }

      while(true) {
         result[written] = (byte)value;
         // The exit test comes before the next read, so exactly length bytes are written and only
         // length - 1 table entries are read.
         if(written == last) {
            return new String(result, 0);
         }

         ++written;
         byte delta = source[index];
         ++index;
         value = value + -delta + 2;
      }
   }

   @Override
   public int getLogLevel() {
      return this.level;
   }

   @Override
   public void verbose(String message) {
   }

   @Override
   public void error(String message) {
   }

   @Override
   public void error(Exception exception) {
   }

   @Override
   public void info(String message) {
   }

   @Override
   public void warn(String message) {
   }

   @Override
   public void setLogLevel(int level) {
      // The level is stored before the flag check, so repeated calls still update it even though
      // the log line appears once.
      this.level = level;
      if(!this.initialized) {
         // Both texts take their arguments from table entries 5 and 21, so those entries and the
         // table must change together.
         String prefix = decodeText(encodedMessages[5], encodedMessages[21], encodedMessages[5]).intern();
         String suffix = decodeText(encodedMessages[21], encodedMessages[5], encodedMessages[21]).intern();
         Log.i((String)AnalyticsConfig.textSetting.getValue(), prefix + (String)AnalyticsConfig.textSetting.getValue() + suffix);
         this.initialized = true;
      }
   }
}
