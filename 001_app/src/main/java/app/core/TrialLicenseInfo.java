/*
 * License provider for a trial mode that gives fixed answers. A DefaultLicenseState supplies the
 * details, name, count and serial, most numeric getters return constants, and hasFlag turns off a
 * fixed set of options. The constructor reads the stored start time from the layout settings. When
 * that time is 0 it records the current time and saves it, so later instances reuse the same
 * start.
 */
package app.core;

import com.dorrarex.components.ucp.UcpLicenseInfoItem;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.SimpleTimeZone;

public class TrialLicenseInfo extends LicenseProvider {
   private final DefaultLicenseState state = new DefaultLicenseState();
   private final long startMillis;

   public TrialLicenseInfo() {
      AppSettings settings = OptionRegistry.getLayoutOptions();
      long time = settings.getDuration();
      if (time == 0L) {
         // A GregorianCalendar built with only a zone holds the current time, so getTimeInMillis
         // returns now whatever the zone.
         Calendar calendar = new GregorianCalendar(new SimpleTimeZone(0, decodeString(encodedBytes[4], encodedBytes[5], encodedBytes[4]).intern()));
         time = calendar.getTimeInMillis();
         settings.setDuration(time);
         settings.saveAll();
      }

      this.startMillis = time;
   }

   @Override
   public int getYinYangMethod() {
      return 9;
   }

   @Override
   public LicenseDetails getDetails() {
      return this.state;
   }

   @Override
   public String getName() {
      // Goes through DefaultLicenseState to NullLicenseInfo, so this returns null.
      return this.state.getInfo().getKey();
   }

   @Override
   public boolean hasFlag(int option) {
      // Option 19 follows the pulse options' compact setting. The listed options are off, and
      // every other option is on.
      switch(option) {
      case 1:
      case 2:
      case 7:
      case 10:
      case 17:
      case 18:
      case 21:
      case 22:
      case 36:
      case 39:
         return false;
      case 19:
         return OptionRegistry.getPulseOptions().isCompact();
      default:
         return true;
      }
   }

   @Override
   public void checkYinYang() {
   }

   @Override
   public int getCount() {
      // Always 8, the version reported by NullLicenseInfo.
      return this.state.getInfo().getVersion();
   }

   @Override
   public int getPriority() {
      return Integer.MAX_VALUE;
   }

   @Override
   public long getSerial() {
      // Always 0, NullLicenseInfo's timestamp.
      return this.state.getInfo().getTimestamp();
   }

   @Override
   public long getDuration() {
      return this.startMillis;
   }

   @Override
   public int getFive() {
      return 9;
   }

   @Override
   public UcpLicenseInfoItem[] getLicenseItems() {
      return null;
   }

   @Override
   public int getWeight() {
      return 9;
   }

   @Override
   public int getSix() {
      return 9;
   }

   @Override
   public int getRetries() {
      return Integer.MAX_VALUE;
   }

   @Override
   public boolean isEnabled() {
      return false;
   }

   @Override
   public boolean isLocked() {
      return false;
   }

   @Override
   public boolean isRevoked() {
      return false;
   }

   // Decodes the time zone id from the obfuscated byte table
   private static String decodeString(int indexOffset, int shiftFlag, int secret) {
      int bufferIndex = 0;
      int dataIndex = shiftFlag + 4;
      int shift = 71 - indexOffset * 3;
      // The single caller passes the same table entry as indexOffset and secret, so both the start
      // value and the length depend on it.
      int length = 3 - secret * 2;
      byte[] data = encodedBytes;
      byte[] buffer = new byte[length];
      int last = length - 1;
      if (data == null) {
         shift = last + -shift + 6;
      }

      while (true) {
         buffer[bufferIndex] = (byte)shift;
         if (bufferIndex++ == last) {
            return new String(buffer, 0);
         }

         dataIndex++;
         // Each next byte subtracts the following table entry and adds 6, with the first read at
         // index shiftFlag + 5.
         shift = shift + -data[dataIndex] + 6;
      }
   }

   private static int seed = 195;
   private static final byte[] encodedBytes = new byte[]{82,110,-19,5,0,-1};
}
