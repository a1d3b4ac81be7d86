/*
 * Sets the mCustomConfig field of a Utils.CustomConfigWrapper from a Session3<FeatureFlags3>
 * provider. The constructor, reached directly or through create, stores the provider. Each inject
 * call reads one value from it and assigns it. A null target instead throws NullPointerException
 * whose message comes from decode.
 */
package app.core;

import com.evvania.kmsshared.Utils;

public final class CustomConfigInjector implements MembersInjector2 {
    private static final byte[] ENCODED = {86, -102, -52, 91, 31, 14, 1, 2, 6, -83, 74, 6, -3, -4, -1, 18, -83, 78, -7, 9, -10, 4, 14, 2, -82, 74, 6, 7, -4, -78, 66, -64, 79, 8, -8, 1, -75, 83, -12, 2, 0, 14, -12, 10, -10, 3};
    private static int seed = 122;
    /**
     * Inverse of the desired assertion status, so the provider null check in the constructor fires
     * only with assertions enabled.
     */
    private static final boolean ASSERTIONS_DISABLED;
    private final Provider<Session3<FeatureFlags3>> provider;

    static {
        boolean disabled = !CustomConfigInjector.class.desiredAssertionStatus();
        ASSERTIONS_DISABLED = disabled;
    }

    @Override
    public void injectMembers(Object instance) {
        // Unchecked cast: passing anything but a CustomConfigWrapper throws ClassCastException.
        inject((Utils.CustomConfigWrapper) instance);
    }

    public CustomConfigInjector(Provider<Session3<FeatureFlags3>> provider) {
        if (!ASSERTIONS_DISABLED && provider == null) {
            throw new AssertionError();
        }
        this.provider = provider;
    }

    public static MembersInjector2<Utils.CustomConfigWrapper> create(Provider<Session3<FeatureFlags3>> provider) {
        return new CustomConfigInjector(provider);
    }

    public void inject(Utils.CustomConfigWrapper customConfigWrapper) {
        if (customConfigWrapper == null) {
            throw new NullPointerException(CustomConfigInjector.decode(CustomConfigInjector.ENCODED[40], CustomConfigInjector.ENCODED[40], CustomConfigInjector.ENCODED[40]).intern());
        }
        customConfigWrapper.mCustomConfig = this.provider.get();
    }

    // Rebuilds an obfuscated string constant from ENCODED.
    private static String decode(int lengthKey, int valueKey, int positionKey) {
        int value = 67 - valueKey * 4;
        int position = 3 - positionKey * 4;
        int length = 43 - lengthKey * 2;
        int index = 0;
        byte[] source = ENCODED;
        byte[] result = new byte[length];
        int last = length - 1;
        if (source == null) {
            value = position + last - 1;
        }
        // This loop adds each table byte, less one, to the running value. Position advances before
        // the read, so the first byte used is at 4 minus four times positionKey. Output length is
        // 43 minus twice lengthKey.
        do {
            ++position;
            result[index] = (byte) value;
            if (index == last) {
                return new String(result, 0);
            }
            byte delta = source[position];
            ++index;
            value = value + delta - 1;
        } while (true);
    }
}
