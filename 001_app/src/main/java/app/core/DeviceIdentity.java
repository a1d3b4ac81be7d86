package app.core;

import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.PowerManager;
import android.os.StatFs;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.dorrarex.components.utils.HashUtils;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.nio.charset.Charset;
import java.util.zip.ZipFile;

/**
 * Device identifiers with hashing, plus stream, zip and wake-lock helpers.
 */
public final class DeviceIdentity {

    private static String cachedDeviceId;
    private static String cachedHashId;
    private static String cachedVersionName = null;

    private static final byte[] encodedBytes = {28, 24, -5, 61, 3, -14, 3, -1, 3, -1, 3, -1, 4, 66, -68, 15, -12, 10, 9, -10,
            -1, 0, -1, -7, 11, 1, -9, 11, 1, -9, 11, 1, -9, 11, 1, -9, 11, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1,
            -12, 11, -13, 4, 7, 6, 6, -9, 6, -1, -12, 11, -13, 4, 7, 6, 55, -64, -3, 70, -36, -37, 7, 0, 16, -7, 30,
            -33, 4, 0, 12, -12, -1, 12, 5, -13, 10, 16, 15, 4, -2, -67, -5, 7, 69, -51, -8, 12, -17, 1, 69, -62, 10,
            -14, 70, -71, 12, 12, -12, 63, 2, -49, -2, 1, -13, 14, -13, 1, 9, -6, 2, 10, 2, -7, 19, -12, 12, 8, 21, -4,
            -2, 0};
    private static int seedOffset = 251;


    /**
     * Can throw SecurityException without the phone-state permission. getUniqueId catches it.
     */
    public static final String getDeviceId2(Context ctx) {
        final TelephonyManager telephonyManager = (TelephonyManager) ctx.getSystemService(decodeString(encodedBytes[56],encodedBytes[56]|16,encodedBytes[129]).intern());
        return telephonyManager.getDeviceId();
    }

    public static final String getSecureSettingValue(Context ctx) {
        final ContentResolver contentResolver = ctx.getContentResolver();
        return Settings.Secure.getString(contentResolver,decodeString(encodedBytes[130]+1,encodedBytes[130]-3,76).intern());
    }

    private static final String getSerial() {
        return Build.SERIAL;
    }

    /**
     * Computed once and cached in an unsynchronized static field. Racing first callers may each
     * hash, but they store the same value.
     */
    public static final String getHashedDeviceId(final Context context) {

        if(null == cachedDeviceId)
            cachedDeviceId = StringUtils2.toHex(HashUtils.hash(getUniqueId(context), decodeString(-encodedBytes[72],encodedBytes[130],encodedBytes[21]).intern()));
        return cachedDeviceId;
    }

    /**
     * Not cached, because the salt varies per call.
     */
    public static final String hashWithSalt(final Context context, final String salt) {
        return StringUtils2.toHex(HashUtils.hash(getUniqueId(context), salt));
    }

    /**
     * Gingerbread and later read Build.SERIAL. Earlier versions fall back to a reflected lookup.
     */
    public static final String getHardwareId() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            return getSerial();
        }

        return readLegacyHardwareId();
    }
    public static final String getHashedSecondaryId(final Context context) {

        if(null == cachedHashId)
            cachedHashId = StringUtils2.toHex(HashUtils.hash(getUniqueId(context), decodeString(seedOffset&46,seedOffset&29,seedOffset&44).intern()));
        return cachedHashId;
    }

    /**
     * Fallback chain: telephony id, unless empty or equal to the decoded sentinel, then hardware
     * id, then the secure setting, then the Wi-Fi MAC. When all are empty, the same sentinel is
     * returned.
     */
    public static final String getUniqueId(Context context) {
        String result = null;
        try {
            result = getDeviceId2(context);
        } catch (SecurityException ignored) {
        }
        if (StringUtils2.isEmpty(result) || result.equals(decodeString(-encodedBytes[107],-encodedBytes[54],seedOffset&350).intern())) {
            result = getHardwareId();
            if (StringUtils2.isEmpty(result)) {
                result = getSecureSettingValue(context);
                if (StringUtils2.isEmpty(result)) {
                    result = getWifiMacAddress(context);
                    if (!StringUtils2.isEmpty(result)) {
                        // String.replace removes every occurrence, not just the first.
                        result = result.replace(decodeString(encodedBytes[3],seedOffset&31,124).intern(), "");
                    }
                }
            }
        }

        return !StringUtils2.isEmpty(result) ? result : decodeString(-encodedBytes[107],-encodedBytes[54],seedOffset&350).intern();
    }

    /**
     * The first computed value is cached. A null context leaves version null and caches the
     * fallback string.
     */
    public static String getAppVersionTag(Context context) {
        if (!StringUtils2.isBlank(cachedVersionName)) {
            return cachedVersionName;
        }

        String version = null;
        try {
            PackageInfo pInfo = null;
            if (null != context) {
                pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                version = pInfo.versionName;
            }
            if (StringUtils2.isBlank(version)) {
                cachedVersionName = decodeString(-encodedBytes[107],encodedBytes[130],seedOffset&382).intern();
            } else {
                // Capacity is the version length plus the suffix length, so appending never grows
                // the builder.
                StringBuilder versionBuilder = new StringBuilder(version.length() + decodeString(seedOffset&333,seedOffset&30,-encodedBytes[93]).length());
                versionBuilder.append(version);
                // The suffix is added only when the version has fewer than three occurrences of
                // the separator.
                if (StringUtils2.countOccurrences(version, decodeString(seedOffset&333,seedOffset&31,124).intern()) < 3) {
                    versionBuilder.append(decodeString(seedOffset&333,seedOffset&30,-encodedBytes[93]).intern());
                }
                cachedVersionName = versionBuilder.toString();
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // A missing own package is rethrown unchecked, so callers see a RuntimeException.
            throw new RuntimeException(e);
        }

        return cachedVersionName;
    }

    public static final String getWifiMacAddress(final Context ctx) {
        final WifiManager wm = (WifiManager) ctx.getSystemService(decodeString(encodedBytes[21],encodedBytes[1],38).intern());
        String macAddress = null;
        final WifiInfo wifiInfo = wm.getConnectionInfo();
        if (wifiInfo != null) {
            macAddress = wifiInfo.getMacAddress();
        }
        // Only when the reported MAC equals the decoded string is the first line of a file read
        // instead. On IOException, the reported value is kept. An empty file gives null.
        if (StringUtils2.equalsNullable(macAddress, decodeString(-encodedBytes[107],encodedBytes[24],seedOffset&366).intern())) {
            BufferedReader reader = null;
            try {
                final FileInputStream fis = new FileInputStream(decodeString(seedOffset&332,encodedBytes[21],encodedBytes[21]|35).intern());
                reader = new BufferedReader(new InputStreamReader(fis, Charset.defaultCharset()));
                macAddress = reader.readLine();
            } catch (IOException ignored) {
            } finally {
                IoUtils2.closeQuietly(reader);
            }
        }

        return macAddress;
    }

    /**
     * Partial wake lock with no timeout: it stays held until releaseWakeLock. Returns null if
     * acquire throws.
     */
    public static PowerManager.WakeLock acquireWakeLock(final Context context, final String name) {
        PowerManager.WakeLock wakeLock = null;
        final PowerManager pm = (PowerManager) context.getSystemService(decodeString(encodedBytes[56],encodedBytes[56]|16,encodedBytes[12]).intern());
        wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, name);
        try {
            wakeLock.acquire();
        } catch (Exception ex) {
            wakeLock = null;
            ex.printStackTrace();
        }
        return wakeLock;
    }

    public static long getAvailableBytes(String path) {
        StatFs stat = new StatFs(path);
        // The long cast precedes the multiply. 1,000,000 blocks of 4096 bytes is 4,096,000,000,
        // which overflows int.
        return (long) stat.getAvailableBlocks() * stat.getBlockSize();
    }

    public static <T> boolean objectsEqual(final T t1, final T t2) {
        // True when both are null.
        return t1 == t2 || (t1 != null && t2 != null && t1.equals(t2));
    }

    /**
     * Neither stream is closed or flushed here. The caller owns both.
     */
    public static void copyStream(final InputStream input, final OutputStream output) throws IOException {
        final byte[] buffer = new byte[2048];

        int amountRead = -1;
        while (-1 != (amountRead = input.read(buffer))) {
            output.write(buffer, 0, amountRead);
        }
    }

    /**
     * Null counts as success. Only a throwing close returns false.
     */
    public static boolean closeQuietly(final Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
                return false;
            }
        }
        return true;
    }

    public static boolean closeZip(ZipFile zipFile) {
        if (zipFile != null) {
            try {
                zipFile.close();
            } catch (IOException ignored) {
                return false;
            }
        }
        return true;
    }

    /**
     * Releases only a held lock, so a second call does no harm. Returns false if release throws.
     */
    public static boolean releaseWakeLock(PowerManager.WakeLock wakeLock) {
        boolean result = true;
        if (wakeLock != null) {
            try {
                if (wakeLock.isHeld()) {
                    wakeLock.release();
                }
            } catch (Exception ex) {
                result = false;
                ex.printStackTrace();
            }
        }
        return result;
    }


    /**
     * Reads a value through a reflected static method.
     *
     * @return the value read, or null on failure
     */
    private static final String readLegacyHardwareId() {
        // Default value
        String value = null;

        try {
            final Class clazz = Class.forName(decodeString(encodedBytes[130]+1,encodedBytes[25],encodedBytes[13]).intern());
            final Method method = clazz.getMethod(decodeString(encodedBytes[76],encodedBytes[76]|9,124).intern(), String.class);

            value = (String) method.invoke(clazz, decodeString(encodedBytes[86],-encodedBytes[100],116).intern());
        } catch (Exception ignored) {
        }

        return value;
    }

    // Decodes an obfuscated string from encodedBytes.
    private static String decodeString(int seedOffset, int amount, int offset) {
        amount = 28 - amount;
        offset = 127 - offset;
        int seed = 119 - seedOffset;

        int x = -1;

        byte toReturn[] = new byte[amount];
        int last = amount-1;
        if( null == encodedBytes){
            seed = last + -offset + 1;
        }
        while(true){
            toReturn[++x]=(byte)(seed);
            if(x==last){
                return new String(toReturn,0).intern();
            }
            seed+=-encodedBytes[++offset]+1;
        }
    }

}
