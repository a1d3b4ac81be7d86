/*
 * Fills the mCustomLicensingGui field of a CustomLicensingGuiWrapper from a provider held since
 * construction. injectMembers casts its argument and passes it to inject. inject rejects a null
 * target with a message built by decode, and otherwise assigns provider.get().
 */
package app.core;

import com.evvania.kmsshared.KMSApplication;

public final class CustomLicensingGuiInjector implements MembersInjector2 {
    private static final byte[] ENCODED = {67, -120, 61, 91, 31, 14, 1, 2, 6, -83, 74, 6, -3, -4, -1, 18, -83, 78, -7, 9, -10, 4, 14, 2, -82, 74, 6, 7, -4, -78, 66, -64, 79, 8, -8, 1, -75, 83, -12, 2, 0, 14, -12, 10, -10, 3};
    private static int seed = 114;
    private static final boolean ASSERTIONS_DISABLED;
    private final Provider<Session3<DialogFactory>> provider;

    static {
        // Read once at class load; the constructor's null check on provider runs only when
        // assertions are enabled for this class.
        boolean disabled = !CustomLicensingGuiInjector.class.desiredAssertionStatus();
        ASSERTIONS_DISABLED = disabled;
    }

    @Override
    public void injectMembers(Object instance) {
        // Throws ClassCastException for any other type.
        inject((KMSApplication.CustomLicensingGuiWrapper) instance);
    }

    public CustomLicensingGuiInjector(Provider<Session3<DialogFactory>> provider) {
        if (!ASSERTIONS_DISABLED && provider == null) {
            throw new AssertionError();
        }
        this.provider = provider;
    }

    public static MembersInjector2<KMSApplication.CustomLicensingGuiWrapper> create(Provider<Session3<DialogFactory>> provider) {
        return new CustomLicensingGuiInjector(provider);
    }

    public void inject(KMSApplication.CustomLicensingGuiWrapper customLicensingGuiWrapper) {
        if (customLicensingGuiWrapper == null) {
            // All three decode keys come from one table entry; intern returns the pooled copy of
            // the message so repeated failures share one String.
            throw new NullPointerException(CustomLicensingGuiInjector.decode(CustomLicensingGuiInjector.ENCODED[40], CustomLicensingGuiInjector.ENCODED[40], CustomLicensingGuiInjector.ENCODED[40]).intern());
        }
        // get() is called on every inject, so whether targets share one value is up to the
        // provider.
        customLicensingGuiWrapper.mCustomLicensingGui = this.provider.get();
    }

    // Rebuilds an obfuscated string constant from ENCODED.
    private static String decode(int lengthKey, int positionKey, int valueKey) {
        // Start position, first value and length each derive linearly from a key; larger keys
        // shrink them.
        int position = 4 - positionKey * 3;
        int value = 67 - valueKey * 3;
        byte[] source = ENCODED;
        int length = 43 - lengthKey * 2;
        int index = 0;
        byte[] result = new byte[length];
        if (source == null) {
            value = length + position - 1;
            ++position;
        }
        // Each byte after the first is the previous value plus the next table byte minus one,
        // reading forward from the start position.
        do {
            result[index] = (byte) value;
            if (++index == length) {
                // The hibyte 0 constructor maps each byte to one char from 0 to 255.
                return new String(result, 0);
            }
            value = value + source[position] - 1;
            ++position;
        } while (true);
    }
}
