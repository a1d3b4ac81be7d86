/*
 * Fills three fields of a KMSApplication: customConfig, customAlarms and requestConfig. The three
 * providers go to the constructor, directly or through create. Each inject call then reads every
 * provider exactly once, in that order. A null application throws NullPointerException with a
 * message built by decode before any provider is read.
 */
package app.core;

import com.evvania.kmsshared.KMSApplication;

public final class KMSApplicationInjector
implements MembersInjector2 {
    private static final byte[] ENCODED = {71, 75, -103, -43, 31, 14, 1, 2, 6, -83, 74, 6, -3, -4, -1, 18, -83, 78, -7, 9, -10, 4, 14, 2, -82, 74, 6, 7, -4, -78, 66, -64, 79, 8, -8, 1, -75, 83, -12, 2, 0, 14, -12, 10, -10, 3};
    private static int seed = 235;
    /**
     * Read once at class load, so the three provider null checks in the constructor run only when
     * assertions are enabled.
     */
    private static final boolean ASSERTIONS_DISABLED;
    private final Provider<Session3<FeatureFlags3>> configProvider;
    private final Provider<Session3<AlarmScheduler2>> alarmsProvider;
    private final Provider<RequestConfig> requestConfigProvider;

    static {
        boolean disabled = !KMSApplicationInjector.class.desiredAssertionStatus();
        ASSERTIONS_DISABLED = disabled;
    }

    @Override
    public void injectMembers(Object instance) {
        inject((KMSApplication) instance);
    }

    /**
     * With assertions enabled, the checks run in argument order, and the first null provider
     * aborts construction with AssertionError.
     */
    public KMSApplicationInjector(Provider<Session3<FeatureFlags3>> provider, Provider<Session3<AlarmScheduler2>> provider2, Provider<RequestConfig> provider3) {
        if (!ASSERTIONS_DISABLED && provider == null) {
            throw new AssertionError();
        }
        this.configProvider = provider;
        if (!ASSERTIONS_DISABLED && provider2 == null) {
            throw new AssertionError();
        }
        this.alarmsProvider = provider2;
        if (!ASSERTIONS_DISABLED && provider3 == null) {
            throw new AssertionError();
        }
        this.requestConfigProvider = provider3;
    }

    public static MembersInjector2<KMSApplication> create(Provider<Session3<FeatureFlags3>> provider, Provider<Session3<AlarmScheduler2>> provider2, Provider<RequestConfig> provider3) {
        return new KMSApplicationInjector(provider, provider2, provider3);
    }

    public void inject(KMSApplication kMSApplication) {
        if (kMSApplication == null) {
            throw new NullPointerException(KMSApplicationInjector.decode(KMSApplicationInjector.ENCODED[40], KMSApplicationInjector.ENCODED[40], KMSApplicationInjector.ENCODED[40]).intern());
        }
        // Providers are read in the order config, alarms, request config. If one throws, the
        // fields after it keep their previous values.
        kMSApplication.customConfig = this.configProvider.get();
        kMSApplication.customAlarms = this.alarmsProvider.get();
        kMSApplication.requestConfig = this.requestConfigProvider.get();
    }

    // Rebuilds an obfuscated string constant from ENCODED.
    private static String decode(int valueKey, int positionKey, int lengthKey) {
        int length = lengthKey * 4 + 43;
        byte[] source = ENCODED;
        int index = 0;
        int position = positionKey * 2 + 4;
        int value = 67 - valueKey * 2;
        byte[] result = new byte[length];
        if (source == null) {
            value = position + value - 1;
            ++position;
        }
        // Emits a byte, then adds the table byte at position minus one. Reading begins at 4 plus
        // twice positionKey. The loop ends when index reaches length, which here is 43 plus four
        // times lengthKey.
        do {
            result[index] = (byte) value;
            ++index;
            if (index == length) {
                return new String(result, 0);
            }
            value = value + source[position] - 1;
            ++position;
        } while (true);
    }
}
