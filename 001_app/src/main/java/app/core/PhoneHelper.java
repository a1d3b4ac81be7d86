package app.core;

import android.app.ActivityManager;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.telephony.PhoneNumberUtils;
import android.telephony.TelephonyManager;

import java.lang.reflect.Method;
import java.util.Iterator;
import java.util.Set;

/**
 * Helper methods for work with phone numbers, and for cancelling notifications and stopping
 * processes and telephony operations through system services.
 */
public final class PhoneHelper {
    /**
     * Every string this class passes to system services or appends is rebuilt from this table by
     * decodeString; changing an entry changes every string whose range covers it.
     */
    private static final byte[] decodeTable = {118, 22, 95, -35, -13, 1, 62, -52, -14, 9, -15, 2, 5, 4, 53, -64, -1,
            -7, -80, -4, 81, -3, -18, 10, -14, 12, -12, -6, -77, 2, -3, 5, 68, 1, -16, 42, -12, -18, -8, 6, -12, 7, -8,
            0, -12, 7, -8, 0, 8, -14, 9, -15, 2, 5, 4, 53, -71, 14, -8, 6, -12, 7, -8, 0, -12, 74, -39, -18, -8, 6, -12,
            7, -8, 0, -12, 43, -21, -14, 12, -7, 1, -14, -2, -6, 10, 2, -4, 5, 1, -20, 10, -7, 0, 1, -14, 10, -3, -8,
            30, -29, -11, -1, 13, 0, 32, -31, -12, -1, -8, 36, -34, -6, 10, 2, -4, 5, 1, -20, 10, -7, 0};
    /**
     * Not final, yet its shifts and masks pick decodeString arguments: 92 >>> 2 = 23, 92 & 0x3F =
     * 28, 92 - 4 = 88. Changing it changes those strings.
     */
    private static int seed = 92;

    /**
     * Returns false for null, non-numeric or out-of-int-range input, because n stays 0 when
     * parsing fails; "-0" also gives false.
     */
    public static boolean isNegativeNumber(String number) {
        int n = 0;
        try {
            n = Integer.parseInt(number);
        } catch (NumberFormatException ex) {
        }
        return n < 0;
    }

    /**
     * This method returns string that contains only digits and plus signs from the network
     * portion of the given phone number.
     *
     * @param number phone number that user wants to extract network portion
     * @return string that contains digits and plus signs from number; null if null was provided,
     * empty string if number does not have any
     */
    public static String extractDigits(final String number) {
        // Null in gives null out, so callers can tell a missing number from one with no digits
        // (empty string).
        if (number == null) {
            return null;
        }
        final String networkPart = PhoneNumberUtils.extractNetworkPortion(number);
        final StringBuffer digits = new StringBuffer();
        // A '+' is kept wherever it appears, not only at the start: "+1 555-0100" gives
        // "+15550100".
        for (int i = 0; i < networkPart.length(); ++i) {
            final char c = networkPart.charAt(i);
            if (c == '+') {
                digits.append(c);
            } else if ((c >= '0') && (c <= '9')) {
                digits.append(c);
            }
        }
        return digits.toString();
    }

    /**
     * Cancels notification 6 and stops the processes of a package, killing its background
     * processes on API 8 and above and restarting the package below that.
     */
    public static void restartApps(final Context context) {
        ((NotificationManager)context.getSystemService(decodeString(-decodeTable[28], -decodeTable[100], 78))).cancel(6);
        final int apiLevel = Build.VERSION.SDK_INT;
        final ActivityManager am = (ActivityManager)context.getSystemService(decodeString(-decodeTable[34], decodeTable[41], 65));
        final String packageName = decodeString(decodeTable[16], decodeTable[57], decodeTable[32] - 1);
        // killBackgroundProcesses exists from API 8 on. The call lives in ProcessKiller2, so it is
        // resolved only when that class is loaded, which happens only on this branch.
        if (apiLevel >= 8) {
            ProcessKiller2.killProcesses(am, packageName);
        } else {
            restartPackage(am, packageName);
        }
    }

    /** Decodes a string from the encoded table. */
    private static String decodeString(int index, int length, int value) {
        // Produces length + 1 chars. The first is value + 32, and each later one is the previous
        // minus table[position] minus 1, reading from index + 5 up to index + 4 + length. That
        // range must stay inside the table.
        int position = index + 4;
        int current = value + 32;
        byte[] table = decodeTable;
        int size = length + 1;
        int count = 0;
        byte[] result = new byte[size];
        if (table == null) {
            current = size + -current - 1;
        }
        while (true) {
            position++;
            result[count] = (byte) current;
            if (++count == size) {
                // The hibyte constructor maps each byte b to char (b & 0xff), so negative bytes
                // become chars 128 to 255. Results are interned.
                return new String(result, 0).intern();
            }
            current = current + -table[position] - 1;
        }
    }

    /**
     * For each entry, appends subMatch and fixed decoded text, then the entry itself. Entries with
     * digits are cut to their last ten digits, then stripped and reversed. Order follows the set's
     * iterator, and an empty set gives an empty buffer.
     */
    public static StringBuffer joinEntries(String subMatch, final Set<String> wildcards) {
        final StringBuffer fixedWildcards = new StringBuffer();
        for (final Iterator<String> wildcardIterator = wildcards.iterator(); wildcardIterator.hasNext(); ) {
            fixedWildcards.append(subMatch);
            fixedWildcards.append(decodeString((seed >>> 2), decodeTable[12],  decodeTable[43]));
            fixedWildcards.append(decodeString(decodeTable[16], decodeTable[43], decodeTable[41]));
            String wildcard = wildcardIterator.next();
            if (hasContent(wildcard)) {
                fixedWildcards.append(PhoneNumberUtils.getStrippedReversed(lastTenDigits(wildcard)));
                fixedWildcards.append(decodeString(decodeTable[16], decodeTable[43], decodeTable[12]));
            } else {
                fixedWildcards.append(wildcard);
            }
            fixedWildcards.append(decodeString(decodeTable[16], decodeTable[43], decodeTable[41]));
            // The separator goes only between entries, never after the last one.
            if (wildcardIterator.hasNext()) {
                fixedWildcards.append(decodeString(decodeTable[102], -decodeTable[21], decodeTable[43]));
            }
        }
        return fixedWildcards;
    }

    public static void restartPackage(ActivityManager am, String packageName) {
        am.restartPackage(packageName);
    }

    /**
     * Cancels notification 5 and, through reflection, invokes a method on the object obtained
     * from the telephony manager. Any failure is ignored.
     *
     * @param context context to access the telephony service
     */
    /**
     * Hangs up the ringing call: through the telecom service where the platform has one for this
     * (API 28 and later), else through the telephony service.
     */
    @SuppressWarnings("deprecation")
    public static void endCall(final Context context) {
        if (android.os.Build.VERSION.SDK_INT >= 28) {
            try {
                android.telecom.TelecomManager telecom = (android.telecom.TelecomManager) context.getSystemService(Context.TELECOM_SERVICE);
                if (telecom != null && telecom.endCall()) {
                    return;
                }
            } catch (SecurityException e) {
            }
        }
        stopTelephony(context);
    }

    public static void stopTelephony(final Context context) {
        ((NotificationManager)context.getSystemService(decodeString(-decodeTable[28], -decodeTable[100], 78))).cancel(5);
        try {
            final TelephonyManager tm = (TelephonyManager)context.getSystemService(decodeString(40, decodeTable[13], -decodeTable[18]));
            // If no declared method matches, reflected stays null and the call below throws; the
            // Throwable catch absorbs that, as it does any other failure.
            Object reflected = null;
            for (Method method : Class.forName(decodeString(decodeTable[75] + 1, decodeTable[104] + 1, 65)).getDeclaredMethods()) {
                if (method.toString().contains(decodeString(seed & 0x3F, decodeTable[25], -decodeTable[56]))) {
                    method.setAccessible(true);
                    // Every matching method is invoked, and the result of the last one wins.
                    reflected = method.invoke(tm);
                }
            }
            // getDeclaredMethod looks only at methods declared on the runtime class itself, not
            // inherited ones.
            reflected.getClass().getDeclaredMethod(decodeString(seed - 4, seed & 0x3F, decodeTable[32] - 1)).invoke(reflected);
        } catch (Throwable e) {
        }
    }

    /**
     * Null, empty, or separator-only input counts as having no content.
     */
    public static boolean hasContent(final String phoneNumber) {
        final String stripped = PhoneNumberUtils.stripSeparators(phoneNumber);
        return ((stripped != null)  && (stripped.length() > 0));
    }

    /**
     * The same phone number (PhoneNumberUtils.compare), or one whose last ten digits agree: a
     * number written with a trunk prefix other than 0 ("8 916 123-45-67") and with its country
     * code ("+79161234567"), which compare misses. number must not be null.
     */
    public static boolean sameNumber(final String number, final String other) {
        if (PhoneNumberUtils.compare(number, other)) {
            return true;
        }
        final String lastTen = lastTenDigits(number);
        return lastTen.length() == 10 && lastTen.equals(lastTenDigits(other));
    }

    public static String lastTenDigits(final String number) {
        if (number == null) {
            return null;
        }
        final String networkPart = PhoneNumberUtils.extractNetworkPortion(number);
        final StringBuffer digits = new StringBuffer();
        // Walks backwards and stops at ten digits, so "+44 20 7946 0958" gives "2079460958". Fewer
        // than ten digits returns them all, and no digits returns "".
        for (int i = networkPart.length() - 1; i >= 0; --i) {
            final char c = networkPart.charAt(i);
            if (PhoneNumberUtils.isISODigit(c)) {
                digits.insert(0, c);
                if (digits.length() == 10) {
                    break;
                }
            }
        }
        return digits.toString();
    }
}
