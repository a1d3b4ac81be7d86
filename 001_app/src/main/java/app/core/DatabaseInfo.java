/*
 * Reads database metadata from a folder: a serialized Index and a DatedFile, either of which may
 * be null. Each getter falls back to a fixed default when its source is missing. Static helpers
 * derive a time from ServiceStateHolder2 and a bounded number from a 32-character hex identifier.
 */
package app.core;

import com.dorrarex.components.updater.Index;

import java.io.File;
import java.util.Date;
import java.util.GregorianCalendar;

public final class DatabaseInfo {
    private static final byte[] ENCODED = {96, 48, -114, -31, 5, -10, 1, 19, 37, -11, 12, 3, 0, -13, -2, 17, -84, 72,
            -7, 18, -11, -72, 83, -10, 17, -21};
    private static int seed = 88;
    private final Index index;
    private final DatedFile status;
    private static final Date buildDate = new GregorianCalendar(2012, 4, 12, 17, 52).getTime();

    private DatabaseInfo(File folder) {
        index = (Index) SerializedFile.readObject(new File(folder,
                decodeString(ENCODED[6], ENCODED[12], ENCODED[12]).intern()));
        status = DatedFile.load(folder);
    }

    public static Date getLatestTime() {
        return new Date(ServiceStateHolder2.getInstance().getDepth());
    }

    /**
     * Uses the service state's title if it is 32 characters long, otherwise the device's hashed
     * secondary id, and throws if neither is 32 long. The id is cut into four 8-digit hex words
     * that are XORed together, so a non-hex character makes parseLong throw. The XOR, at most
     * 0xffffffff, is scaled by 0x3ffff / 0xffffffff, giving 0..262143. Example: an XOR of
     * 0xffffffff yields 0x3ffff. The product fits in a long, at under 2^50.
     */
    public static long computeChecksum() {
        String cloudUrl = ServiceStateHolder2.getInstance().getTitle();
        if (cloudUrl.length() != 32) {
            cloudUrl = DeviceIdentity.getHashedSecondaryId(SdkController.getInstance().getContext());
        }
        if (cloudUrl.length() != 32) {
            throw new IllegalStateException(decodeString(ENCODED[12], ENCODED[6], ENCODED[6]).intern());
        }

        int length = cloudUrl.length() / 4;
        long[] cloudUrlDigits = new long[4];

        for (int i = 0; i < 4; i++) {
            cloudUrlDigits[i] = Long.parseLong(cloudUrl.substring(length * i, (i + 1) * length), 16);
        }

        long crc = cloudUrlDigits[0] ^ cloudUrlDigits[1] ^ cloudUrlDigits[2] ^ cloudUrlDigits[3];
        return (crc * 0x3ffffL / 0xffffffffL);
    }

    // Decodes an obfuscated string from ENCODED.
    private static String decodeString(int positionSeed, int valueSeed, int lengthSeed) {
        int value = 105 - valueSeed * 32;
        int position = 7 - positionSeed * 4;
        byte[] data = ENCODED;
        int index = 0;
        int length = lengthSeed * 14 + 5;
        byte[] result = new byte[length];
        int last = length - 1;
        if (data == null) {
            value = position + last;
        }
        while (true) {
            result[index] = (byte) value;
            if (index == last) {
                return new String(result, 0);
            }
            position++;
            byte step = data[position];
            index++;
            value += step;
        }
    }

    public static DatabaseInfo open(File folder) {
        return new DatabaseInfo(folder);
    }

    /**
     * With no status file, the epoch is returned.
     */
    public Date getStatusDate() {
        if (status != null)
            return status.getDate();
        return new Date(0);
    }

    /**
     * With no index, returns a new Date copied from the fixed build date, so callers cannot alter
     * the shared constant.
     */
    public Date getIndexDate() {
        if (index != null)
            return index.getDate();
        return new Date(buildDate.getTime());
    }

    public int getStatusCode() {
        if (status != null)
            return status.getCount();
        return 0;
    }

    public long getThreatCount() {
        if (index != null)
            return index.getMobileThreatsCount();
        return 0;
    }

    public boolean hasStatus() {
        return status != null;
    }
}
