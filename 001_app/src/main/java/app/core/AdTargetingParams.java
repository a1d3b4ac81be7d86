/*
 * Carries the targeting values for one ad request in final fields filled once by the constructor,
 * and hands them back through the PulseChecker getters, storing the date, set, location and list
 * references exactly as passed. getSizeSummary builds an InstallOptions from the optional
 * mediation data. The two flag checks look for short strings, rebuilt by decode from
 * encodedStrings, inside the test-device list.
 */
package app.core;

import android.location.Location;

import java.util.Date;
import java.util.List;
import java.util.Set;

@Keep
public final class AdTargetingParams implements PulseChecker {
    private final Date birthday;
    private final int gender;
    private final Set<String> keywords;
    private final Location location;
    private final boolean designedForChildren;
    private final int version;
    private final ThemeState mediationData;
    private final List<String> testDevices;

    private static int seed = 172;

    /**
     * Delta bytes for decode; with count 0 the decoder returns before reading any of them.
     */
    private static final byte[] encodedStrings = new byte[]{96, 48, -114, -31};

    public AdTargetingParams(Date birthday, int gender, Set<String> keywords, Location location, boolean designedForChildren, int version, ThemeState mediationData, List<String> testDevices) {
        this.birthday = birthday;
        this.gender = gender;
        this.keywords = keywords;
        this.location = location;
        this.designedForChildren = designedForChildren;
        this.version = version;
        this.mediationData = mediationData;
        this.testDevices = testDevices;
    }

    @Override
    public Date getBirthday() {
        return this.birthday;
    }

    @Override
    public int getGender() {
        return this.gender;
    }

    @Override
    public Set<String> getKeywords() {
        return this.keywords;
    }

    @Override
    public Location getLocation() {
        return this.location;
    }

    @Override
    public boolean isDesignedForChildren() {
        return this.designedForChildren;
    }

    @Override
    public int getVersion() {
        return this.version;
    }

    @Override
    public InstallOptions getSizeSummary() {
        if (this.mediationData == null) {
            return null;
        }
        InstallOptions.InstallOptionsBuilder builder = new InstallOptions.InstallOptionsBuilder();
        InstallOptions.InstallOptionsBuilder configured = builder.setRetryCount(this.mediationData.retryCount).setCheckOnly(this.mediationData.checkOnly);
        return configured.setAllowRemote(this.mediationData.allowRemote).build();
    }

    @Override
    public boolean isFlagged() {
        // A null list reads as not flagged rather than throwing. The sought string differs from
        // the one in hasExcessOrDeficiency only through the base argument, which moves its first
        // character by one.
        return this.testDevices != null && this.testDevices.contains(decode(0, 0, 0).intern());
    }

    @Override
    public boolean hasExcessOrDeficiency() {
        return this.testDevices != null && this.testDevices.contains(decode(0, 0, 1).intern());
    }

    /**
     * Emits count*4+1 characters. The first is 50 - base, and each later one subtracts the next
     * table byte from the running value, reading from index 4 - shift*3 upward because index is
     * bumped before each read. A count of 0 gives a one-character string.
     */
    private static String decode(int count, int shift, int base) {
        int value = 50 - base;
        int length = count * 4 + 1;
        byte[] table = encodedStrings;
        int index = 3 - shift * 3;
        int pos = 0;
        byte[] out = new byte[length];
        int lastIndex = length - 1;
        if (table == null) {
            value = index + -value;
        }
        while (true) {
            out[pos] = (byte) value;
            if (pos++ == lastIndex) {
                return new String(out, 0);
            }
            index++;
            value += -table[index];
        }
    }
}
