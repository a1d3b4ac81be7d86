/*
 * Static helpers over the license manager's current query and the layout settings. They cover
 * serial and type lookups, validity and timing checks, a trial install timestamp, and extracting a
 * value from a string. Lookups walk from query to details, info and entry, stopping at the first
 * null. Keys and delimiters come from decode over the byte table. extendTrial and getGraceMillis
 * share the stored install time: the first sets it five hours ahead, and the second clears it once
 * it has passed.
 */
package app.core;

import com.dorrarex.components.licensing.LicensingStatus;
import com.evvania.kmsshared.KMSApplication;

public final class LicenseUtils {
    // region fields
    private static final byte[] CombinedContext = new byte[]{(byte) 82, (byte) 110, (byte) -19, (byte) 5, (byte) 13, (byte) 10, (byte) 33, (byte) 21, (byte) 7, (byte) 5, (byte) 42, (byte) 5, (byte) 14, (byte) 7, (byte) 8, (byte) 27, (byte) 13, (byte) 10, (byte) 33, (byte) 21, (byte) 7, (byte) 5, (byte) 42, (byte) -12, (byte) 28, (byte) 14, (byte) 16, (byte) 8, (byte) 29, (byte) 29, (byte) 4, (byte) 18, (byte) -3, (byte) 33, (byte) 0, (byte) 31, (byte) 29, (byte) -3, (byte) 13, (byte) 20, (byte) 12, (byte) 27, (byte) 13, (byte) 10, (byte) 33, (byte) 21, (byte) 7, (byte) 5, (byte) 42, (byte) -12, (byte) 28, (byte) 14, (byte) 16, (byte) 8, (byte) 29, (byte) 1, (byte) 22, (byte) 8, (byte) 27, (byte) 13, (byte) 10, (byte) 33, (byte) 21, (byte) 7, (byte) 5, (byte) 42, (byte) -13, (byte) 19, (byte) 31, (byte) -3, (byte) 45, (byte) 10, (byte) 18, (byte) 25, (byte) 21, (byte) 2, (byte) -1, (byte) 53, (byte) 7, (byte) 5, (byte) 30, (byte) -53, (byte) 46, (byte) 13, (byte) 10, (byte) 33, (byte) 21, (byte) 7, (byte) 5, (byte) 42, (byte) -12, (byte) 28, (byte) 14, (byte) 16, (byte) 8, (byte) 29, (byte) 29, (byte) 4, (byte) 18, (byte) -3, (byte) 33, (byte) 0, (byte) 31, (byte) 9, (byte) 13, (byte) 19, (byte) 17, (byte) 24, (byte) 7};
    private static int seed = 106;
    // endregion

    // region statics

    public static String getSerial() {
        // Returns null when the query, details or info is missing, instead of throwing.
        LicenseQuery query = KMSApplication.getInstance().getLicenseManager().getQuery();
        String serialNumber = null;
        if (query != null) {
            LicenseDetails licenseDetails = query.getDetails();
            if (licenseDetails != null) {
                LicenseDetails.LicenseInfo2 lic = licenseDetails.getInfo();
                if (lic != null) {
                    serialNumber = lic.getKey();
                }
            }
        }
        return serialNumber;
    }

    public static int getLicenseType() {
        BookConfig lic;
        BookConfig.LayoutSettings lic2;
        LicenseDetails details;
        LicenseDetails.LicenseInfo2 licenseInfo;

        // Any missing link falls back to the LicenseBase version parsed as an int.
        LicenseQuery query = KMSApplication.getInstance().getLicenseManager().getQuery();
        details = query != null ? query.getDetails() : null;
        licenseInfo = details != null ? details.getInfo() : null;
        lic = licenseInfo != null ? licenseInfo.getEntry() : null;
        lic2 = lic != null ? lic.getLayout() : null;


        BookConfig.LayoutSettings.LicenseSettingsDetails.LicenseSettingsValue value = lic2 != null && lic2.details != null ? lic2.details.value : null;

        String strId = LicenseBase.getVersion();
        // The version text is parsed on every call, even when a settings value exists, so a
        // non-numeric version makes Integer.valueOf throw NumberFormatException regardless.
        int id = Integer.valueOf(strId);

        return value != null ? value.amount : id;
    }

    /**
     * Ids 1, 2, 3, 6 and 7 each have their own decode arguments. Any other id, including 0 and
     * negatives, uses the default arguments.
     */
    public static String decodeKey(int id) {
        switch (id) {
            case 1:
                return decode(61, CombinedContext[26], 38);
            case 2:
                return decode(CombinedContext[70] - 1, CombinedContext[56], 38);
            case 3:
                return decode(99, CombinedContext[7], 38);
            case 6: {
                byte first = CombinedContext[6];
                byte second = CombinedContext[34];
                return decode(first, second, second | 0x26);
            }
            case 7:
                return decode(87, CombinedContext[8], 38);
            default:
                return decode(CombinedContext[34], CombinedContext[15], CombinedContext[82] + 1);
        }
    }

    public static boolean isValid() {
        return KMSApplication.getInstance().getLicenseManager().isLicensed();
    }

    public static boolean isExpiredNow() {
        KMSApplication kmsApplication = KMSApplication.getInstance();
        // True when the app is licensed and the query serial, compared as a millisecond time, is
        // at or before now.
        return kmsApplication.getLicenseManager().isLicensed()
                && kmsApplication.getLicenseManager().getQuery().getSerial() <= System.currentTimeMillis();
    }

    public static boolean isLicenseUsable() {
        LicenseQuery query = KMSApplication.getInstance().getLicenseManager().getQuery();
        // A null query returns false before isValid is consulted.
        return query != null && isValid() && isWithinWeek(query.getSerial());
    }

    public static boolean isStatusValid(LicenseQuery query) {
        LicensingStatus status = query.getDetails().getStatus();
        // For an unknown status, the result is true only when the details are active and the
        // serial has been reached. Any other status counts only if it is GracePeriod.
        if (status == LicensingStatus.UnknownStatus) {
            return query.getDetails().isActive() && query.getSerial() <= System.currentTimeMillis();
        }

        return status == LicensingStatus.GracePeriod;
    }

    public static boolean isNearExpiry(LicenseQuery query) {
        // True when the details' expiry time is later than the query serial.
        return query.getDetails().getExpiryMillis() > query.getSerial();
    }

    public static boolean isStatusFour() {
        return OptionRegistry.getLayoutOptions().getCounter() == 4;
    }

    public static boolean isCurrentlyActive() {
        // Delegates to the flags of the license source registered in AppRoot.
        return AppRoot.getLicenseSource().getInfo().isEnabled();
    }

    /**
     * Checks an open window of one week (604,800,000 ms) on each side of serial. For example,
     * serial = now + 3 days is inside and now + 8 days is not. Exactly serial - week and exactly
     * serial + week are both excluded.
     */
    public static boolean isWithinWeek(long serial) {
        long now = System.currentTimeMillis();
        long week = 7 * 24 * 60 * 60 * 1000L;
        if (now <= serial - week)
            return false;
        return now < serial + week;
    }

    public static void extendTrial() {
        // 18,000,000 ms is five hours ahead of now; that value is stored as the install time and
        // saved.
        long diff = System.currentTimeMillis() + 18000000L;
        AppSettings layoutOptions = OptionRegistry.getLayoutOptions();
        layoutOptions.setInstallTime(diff);
        layoutOptions.saveAll();
    }

    /**
     * Returns one hour (3,600,000 ms) while now is at or before the stored install time. Once now
     * is past it, a nonzero install time is cleared and saved, and five hours is returned. An
     * install time of 0 gives five hours without a save. Right after extendTrial, one hour is
     * returned until that moment passes.
     */
    public static long getGraceMillis() {
        long snap = System.currentTimeMillis();
        AppSettings settings = OptionRegistry.getLayoutOptions();
        long installTime = settings.getInstallTime();
        if (snap > installTime) {
            if (installTime != 0L) {
                settings.setInstallTime(0L);
                settings.saveAll();
            }

            return 18000000L;
        }
        return 1000 * 60 * 60L;
    }

    /**
     * endAt, with a decoded suffix appended, is the marker searched for in startFrom. The result
     * is the text after that marker up to the next decoded delimiter, or to the end if there is
     * none. Returns null when startFrom is blank or the marker is absent.
     */
    public static String extractBetween(String endAt, String startFrom) {
        String result = null;
        if (!ShieldTextHelper.isBlank(startFrom)) {
            endAt += decode((byte) 99, CombinedContext[6], (byte) (CombinedContext[107] - 1));
            int i = startFrom.indexOf(endAt);
            if (i != -1) {
                int start = i + endAt.length();
                int length = startFrom.length();
                // When the marker ends the string, start equals length, so the result stays null
                // rather than becoming an empty string.
                if (start < length) {
                    i = startFrom.indexOf(decode((byte) 99, CombinedContext[6], CombinedContext[34]), start);
                    if (i == -1) {
                        i = length;
                    }

                    result = startFrom.substring(start, i);
                }
            }
        }

        return result;
    }

    // Decodes a string from the byte table.
    private static String decode(int start, int lengthSeed, int charSeed) {
        // Reading starts at table index 103 - start, the length is 34 - lengthSeed and the first
        // character is charSeed + 38. For example, a lengthSeed of 4 gives 30 characters. Each
        // next character adds the table byte minus 16.
        int offset = 103 - start;
        int ch = charSeed + 38;
        int length = 34 - lengthSeed;
        byte[] data = CombinedContext;
        int index = 0;
        byte[] chunk = new byte[length];
        if (data == null) {
            offset++;
            ch = ch + length - 16;
        }
        while (true) {
            int current = index;
            index++;
            chunk[current] = (byte) ch;
            if (index == length) {
                // The result is interned, so equal decodes share one String instance.
                return new String(chunk, 0).intern();
            }
            byte step = data[offset];
            offset++;
            ch = ch + step - 16;
        }
    }
    // endregion
}
