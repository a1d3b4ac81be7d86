/*
 * Fills the mCustomLicensing field of a CustomLicensingWrapper with a ProductHost session from a
 * provider kept since construction. injectMembers casts and delegates to inject. inject throws
 * NullPointerException for a null target, with its message produced by decode, and otherwise
 * assigns provider.get().
 */
package app.core;

import com.evvania.kmsshared.KMSApplication;

public final class CustomLicensingInjector implements MembersInjector2 {
    private static final byte[] ENCODED = {92, -117, 79, 61, -31, -14, -1, -2, -6, 83, -74, -6, 3, 4, 1, -18, 83, -78, 7, -9, 10, -4, -14, -2, 82, -74, -6, -7, 4, 78, -66, 64, -79, -8, 8, -1, 75, -83, 12, -2, 0, -14, 12, -10, 10, -3};
    private static int seed = 156;
    private static final boolean ASSERTIONS_DISABLED;
    private final Provider<Session3<ProductHost>> provider;

    static {
        // Fixed at class load; only when assertions are enabled does the constructor reject a null
        // provider.
        boolean disabled = !CustomLicensingInjector.class.desiredAssertionStatus();
        ASSERTIONS_DISABLED = disabled;
    }

    @Override
    public void injectMembers(Object instance) {
        // A target of another type throws ClassCastException here.
        inject((KMSApplication.CustomLicensingWrapper) instance);
    }

    public CustomLicensingInjector(Provider<Session3<ProductHost>> provider) {
        if (!ASSERTIONS_DISABLED && provider == null) {
            throw new AssertionError();
        }
        this.provider = provider;
    }

    public static MembersInjector2<KMSApplication.CustomLicensingWrapper> create(Provider<Session3<ProductHost>> provider) {
        return new CustomLicensingInjector(provider);
    }

    public void inject(KMSApplication.CustomLicensingWrapper customLicensingWrapper) {
        if (customLicensingWrapper == null) {
            // The three keys share one table entry; interning reuses one String instance across
            // failures.
            throw new NullPointerException(CustomLicensingInjector.decode(CustomLicensingInjector.ENCODED[40], CustomLicensingInjector.ENCODED[40], CustomLicensingInjector.ENCODED[40]).intern());
        }
        // The provider is queried afresh on each call, so nothing is cached here.
        customLicensingWrapper.mCustomLicensing = this.provider.get();
    }

    // Rebuilds an obfuscated string constant from ENCODED.
    private static String decode(int lengthKey, int positionKey, int valueKey) {
        byte[] source = ENCODED;
        // index starts at -1 because it is incremented before each write, making the first write
        // land at 0.
        int index = -1;
        int value = 67 - valueKey * 2;
        int length = 43 - lengthKey * 4;
        int position = 3 - positionKey * 4;
        byte[] result = new byte[length];
        int last = length - 1;
        if (source == null) {
            value = value + -last - 1;
        }
        do {
            ++index;
            result[index] = (byte) value;
            // position advances before the read, so the first table byte used is one past the
            // start offset.
            ++position;
            if (index == last) {
                return new String(result, 0);
            }
            // Each table byte is subtracted, along with one, from the running value.
            value = value + -source[position] - 1;
        } while (true);
    }
}
