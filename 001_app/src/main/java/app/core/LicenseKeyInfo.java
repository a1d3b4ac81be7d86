/*
 * Adapts license data read from LicenseManager3 to the BaseLicenseProvider accessors: expiry, key
 * serial number and license type. Each read holds the LicenseManager3 class lock. A
 * LicenseException is printed and leaves the default of 0 or null in place. The expiry value is
 * multiplied by 1000, so it is treated as seconds. getTimestamp also moves that instant to
 * 23:59:59.999 of its day.
 */
package app.core;

import com.evvania.license.legacy.LicenseException;

import java.util.GregorianCalendar;
import java.util.TimeZone;

public class LicenseKeyInfo extends BaseLicenseProvider {
    private static final byte[] STRING_DATA = new byte[]{(byte) 4, (byte) 66, (byte) -93, (byte) 114, (byte) 0, (byte) 1};
    private static int seed = 35;

    /**
     * Returns the expiry in milliseconds without the end-of-day adjustment, or 0 when the read
     * fails.
     */
    @Override
    public long getSize() {
        long licenseExpireDate = 0;
        // Every LicenseManager3 call in this class locks the same class object, so these reads
        // never run at the same time from different accessors.
        synchronized (LicenseManager3.class) {
            try {
                licenseExpireDate = LicenseManager3.getLicenseExpireDate();
            } catch (LicenseException e) {
                e.printStackTrace();
            }
        }
        return 1000 * licenseExpireDate;
    }

    @Override
    public String getKey() {
        String keySerialNumber = null;
        synchronized (LicenseManager3.class) {
            try {
                // Reads the serial of key index 0 and returns null if that read throws.
                keySerialNumber = LicenseManager3.getKeySerialNumber(0);
            } catch (LicenseException e) {
                e.printStackTrace();
            }
        }
        return keySerialNumber;
    }

    @Override
    public int getVersion() {
        int version = 0;
        synchronized (LicenseManager3.class) {
            try {
                version = LicenseManager3.getKeyLicenseType(0);
            } catch (LicenseException e) {
                e.printStackTrace();
            }
        }
        // Remaps LicenseManager3 type codes as 1→2, 2→4, 3→3, 4→1 and 5→6. Any other code,
        // including the 0 left by a failed read, becomes 0.
        switch (version) {
            case 1:
                version = 2;
                break;
            case 2:
                version = 4;
                break;
            case 3:
                version = 3;
                break;
            case 4:
                version = 1;
                break;
            case 5:
                version = 6;
                break;
            default:
                version = 0;
                break;
        }
        return version;
    }

    @Override
    public long getTimestamp() {
        long licenseExpireDate = 0;
        synchronized (LicenseManager3.class) {
            try {
                licenseExpireDate = LicenseManager3.getLicenseExpireDate();
            } catch (LicenseException e) {
                e.printStackTrace();
            }
        }
        // For example, an expiry of 1,700,000,000 becomes 1,700,000,000,000 ms before endOfDay
        // sets its time of day.
        return endOfDay(1000 * licenseExpireDate);
    }

    /**
     * The calendar starts in the zone named by the decoded string. Fields 11–14 are
     * Calendar.HOUR_OF_DAY, MINUTE, SECOND and MILLISECOND, so each clamp below sets 23:59:59.999.
     */
    private static long endOfDay(long time) {
        GregorianCalendar instance = new GregorianCalendar(TimeZone.getTimeZone(decode(STRING_DATA[4], STRING_DATA[4], STRING_DATA[4]).intern()));
        instance.setTimeInMillis(time);
        instance.set(11, 23);
        instance.set(12, 59);
        instance.set(13, 59);
        instance.set(14, 999);
        TimeZone defaultTz = TimeZone.getDefault();
        // Adds the default zone's raw offset, plus its DST saving when the shifted instant is in
        // daylight time, before the fields are clamped a second time.
        instance.add(14, defaultTz.getRawOffset());
        if (defaultTz.inDaylightTime(instance.getTime())) {
            instance.add(14, defaultTz.getDSTSavings());
        }
        instance.set(11, 23);
        instance.set(12, 59);
        instance.set(13, 59);
        instance.set(14, 999);
        // The default zone is set before getTimeInMillis computes the returned value.
        instance.setTimeZone(defaultTz);
        return instance.getTimeInMillis();
    }

    // Decodes a string from the byte table.
    private static String decode(int offsetSeed, int charSeed, int lengthSeed) {
        // Output length is lengthSeed * 2 + 3 and the first character is 71 - charSeed * 2. Each
        // next character adds the table byte at the running offset plus 6, starting at index 4 -
        // offsetSeed * 3.
        int length = lengthSeed * 2 + 3;
        int ch = 71 - charSeed * 2;
        byte[] data = STRING_DATA;
        int offset = 4 - offsetSeed * 3;
        int index = 0;
        byte[] out = new byte[length];
        int last = length - 1;
        if (data == null) {
            ch = last + ch + 6;
            offset++;
        }
        while (true) {
            out[index] = (byte) ch;
            if (index == last) {
                return new String(out, 0);
            }
            index++;
            ch = ch + data[offset] + 6;
            offset++;
        }
    }

    @Override
    public String getName() {
        // This provider always reports an empty name.
        return "";
    }
}
