/*
 * Supplies the configuration values that an update client reads through UpdaterConfig. Server URL,
 * timeout and region come from the constructor, and the data directory is a fixed subdirectory of
 * the SDK bases path. The product name comes from an explicit architecture when one is given,
 * otherwise from the device CPU ABI. Other values are read on each call from UpdateManager,
 * DatabaseInfo, ServiceStateHolder2 or the locale utility. Every fixed string is rebuilt at run
 * time by decode from the shared ENCODED table.
 */
package app.core;

import android.os.Build;
import android.util.Log;

import com.norsavia.NorsaVia;
import com.norsavia.shared.Architecture;

import java.io.File;
import java.util.Locale;

public final class BaseLocator implements UpdaterConfig {
    private static final byte[] ENCODED = {49, -91, 81, 34, -50, 4, 4, 11, 0, -4, -2, 56, -75, 10, 0, -9, 5, -1, -7, 14,
            -8, 42, -21, 5, -4, 0, -10, 10, -3, 1, -9, 0, 3, 9, -22, 2, 14, -8, -46, 9, -15, 2, 5, 4, -26, 2, -4, -2,
            -9, 8, 77, -66, -18, 14, -6, -2, -12, 14, 1, -18, -2, 2, 12, -29, -8, -4, 1, 6, 9, -2, -2, -4, -6, 8, 0, 53,
            -6, 1, -26, -6, -3, 4, -1, 0, -4, -3, 14, 0, 67, -81, -3, 2, 11, -3, -15, -1, 3, -4, 81, -66, -18, 14, -6,
            -2, -12, 14, 1, -18, -2, 2, 12, 42, 25};
    /**
     * Read only in getProductName, where it is masked to choose the offsets of the log message.
     */
    private static int seed = 84;
    private final String serverUrl;
    private final File dataDir;
    private final int timeout;
    private final String region;
    private final Architecture.ARCH_ABI architecture;

    /**
     * Initializes the locator with the bases directory under the SDK bases path;
     * the architecture is taken from the device.
     *
     * @param serverUrl server address
     * @param timeout   timeout value
     * @param region    region
     */
    public BaseLocator(final String serverUrl, final int timeout, final String region) {
        this(serverUrl, timeout, region, null);
    }

    /**
     * Initializes the locator with the bases directory under the SDK bases path
     * and a fixed architecture.
     *
     * @param serverUrl    server address
     * @param timeout      timeout value
     * @param region       region
     * @param architecture architecture to use, or null to take the device's
     */
    public BaseLocator(final String serverUrl, final int timeout, final String region, final Architecture.ARCH_ABI architecture) {
        this.serverUrl = serverUrl;
        // The subdirectory name is decoded from the table, so it does not depend on any
        // constructor argument.
        this.dataDir = new File(NorsaVia.getPathToBases(), decode(-ENCODED[44], ENCODED[8], ENCODED[29]));
        this.timeout = timeout;
        this.region = region;
        // A null architecture makes getProductName fall back to matching Build.CPU_ABI.
        this.architecture = architecture;
    }

    // Decodes a string from the table: each character is the previous one lowered by the next table value plus one.
    private static String decode(final int lengthOffset, final int startOffset, final int tableOffset) {
        final byte[] table = ENCODED;
        int index = -1;
        // The result length is 36 minus lengthOffset, so lengthOffset 32 gives 4 characters, and
        // the first character code is 117 minus startOffset.
        final int length = 36 - lengthOffset;
        // The increment before each read means character i+1 is derived using table[tableOffset +
        // 5 + i].
        int tableIndex = tableOffset + 4;
        int current = 117 - startOffset;
        final byte[] chars = new byte[length];
        final int last = length - 1;
        if (table == null) {
            current = current + -last - 1;
        }
        while (true) {
            index++;
            chars[index] = (byte) current;
            tableIndex++;
            if (index == last) {
                // The byte-array constructor with high byte 0 maps each byte to one char, and
                // interning makes repeated decodes with the same arguments return one shared
                // instance.
                return new String(chars, 0).intern();
            }
            current = current + -table[tableIndex] - 1;
        }
    }

    @Override
    public String getServerUrl() {
        return this.serverUrl;
    }

    @Override
    public String getProductName() {
        // An explicit architecture takes precedence over the device ABI. Arm and Armv7 share one
        // product name, X86 has its own, and any other value throws.
        if (this.architecture != null) {
            final Architecture.ARCH_ABI arm = this.architecture;
            if (arm != Architecture.ARCH_ABI.Arm) {
                final Architecture.ARCH_ABI armv7 = this.architecture;
                if (armv7 != Architecture.ARCH_ABI.Armv7) {
                    if (this.architecture != Architecture.ARCH_ABI.X86) {
                        final byte b = ENCODED[8];
                        // The message ends with the architecture's string value, so the exception
                        // shows which value was not accepted.
                        final RuntimeException ex = new RuntimeException(
                                decode(b, b | 0x20, 73) + this.architecture.getStringValue());
                        throw ex;
                    }
                    return decode(32, ENCODED[62], 70);
                }
            }
            return decode(ENCODED[3] - 1, ENCODED[75] - 1, ENCODED[17]);
        }
        // The substring checks run in order and return on the first hit, so an ABI that matches
        // the first check never reaches the later ones.
        final String productName_ABI = Build.CPU_ABI;
        final String productName = decode(ENCODED[3] - 1, ENCODED[75] - 1, ENCODED[17]);
        // Lowercasing uses Locale.ENGLISH, so the match does not change with the device locale.
        if (productName_ABI.contains(productName.toLowerCase(Locale.ENGLISH))) {
            return decode(ENCODED[3] - 1, ENCODED[75] - 1, ENCODED[17]);
        }
        if (productName_ABI.contains(decode(ENCODED[3], 61, 61))) {
            return decode(32, ENCODED[62], 70);
        }
        if (productName_ABI.contains(decode(32, 40, 58).toLowerCase(Locale.ENGLISH))) {
            return decode(32, 40, 58);
        }
        // When no ABI check matches, an error is logged and null is returned, so callers must
        // handle a missing product name.
        final String text = decode(30, ENCODED[21], 28);
        // With seed 84, 84 & 0x38 is 16, so decode receives the arguments 16, 32 and 39.
        final int stringValue = seed & 0x38;
        Log.e(text, decode(stringValue, stringValue << 1, stringValue << 1 | 7));
        return null;
    }

    @Override
    public File getDataDir() {
        return this.dataDir;
    }

    @Override
    public String getRegion() {
        return this.region;
    }

    @Override
    public String getLocale() {
        return com.evvania.kmsshared.Utils.getCurrentLocaleTag();
    }

    @Override
    public String getAppId() {
        String appId = UpdateManager.getAppId();
        // The id from UpdateManager wins, and the decoded default is used only when it returns
        // null.
        if (appId == null) {
            appId = decode(17, ENCODED[21], ENCODED[13]);
        }
        return appId;
    }

    @Override
    public String getProductVersion() {
        // This and getMaxRetries read getCurrentInfo() on each call, so they reflect the info
        // current at call time rather than a value fixed at construction.
        return UpdateManager.getCurrentInfo().getChecksum();
    }

    @Override
    public int getMaxRetries() {
        return UpdateManager.getCurrentInfo().getVersionCode();
    }

    @Override
    public int getTimeout() {
        return this.timeout;
    }

    @Override
    public String getUserId() {
        return decode(-ENCODED[63], ENCODED[75] - 1, ENCODED[3] - 1);
    }

    @Override
    public String getUpdateUrl() {
        // Returns the DatabaseInfo checksum as a decimal string.
        final long checksum = DatabaseInfo.computeChecksum();
        return Long.toString(checksum);
    }

    @Override
    public short getPort() {
        // The port is the priority held by the ServiceStateHolder2 instance, read fresh on each
        // call.
        return ServiceStateHolder2.getInstance().getPriority();
    }

    @Override
    public String getScheme() {
        return UpdateManager.getCurrentInfo().getUrl();
    }

    @Override
    public String getFallbackUrl() {
        // The table offset is formed by OR-ing the same table byte with 0x3E.
        final byte b = ENCODED[8];
        return decode(27, b, b | 0x3E);
    }
}
