/*
 * Sets the holderValue field of an AntiSpamMigrator.StorageHolder from a Session3<IntCallback>
 * provider fixed at construction. inject reads the provider once per call, and injectMembers
 * reaches inject through a cast. A null holder throws NullPointerException with a message from
 * decode.
 */
package app.core;

public final class NestedWrapperInjector implements MembersInjector2 {
    private static final byte[] ENCODED = {102, -44, -120, -75, -31, -14, -1, -2, -6, 83, -74, -6, 3, 4, 1, -18, 83, -78, 7, -9, 10, -4, -14, -2, 82, -74, -6, -7, 4, 78, -66, 64, -79, -8, 8, -1, 75, -83, 12, -2, 0, -14, 12, -10, 10, -3};
    private static int seed = 253;
    /**
     * Inverse of the desired assertion status, so the constructor's provider null check applies
     * only with assertions enabled.
     */
    private static final boolean ASSERTIONS_DISABLED;
    private final Provider<Session3<IntCallback>> provider;

    static {
        boolean disabled = !NestedWrapperInjector.class.desiredAssertionStatus();
        ASSERTIONS_DISABLED = disabled;
    }

    @Override
    public void injectMembers(Object instance) {
        // The cast is unchecked, so any other type throws ClassCastException.
        inject((AntiSpamMigrator.StorageHolder) instance);
    }

    public NestedWrapperInjector(Provider<Session3<IntCallback>> provider) {
        if (!ASSERTIONS_DISABLED && provider == null) {
            throw new AssertionError();
        }
        this.provider = provider;
    }

    public static MembersInjector2<AntiSpamMigrator.StorageHolder> create(Provider<Session3<IntCallback>> provider) {
        return new NestedWrapperInjector(provider);
    }

    public void inject(AntiSpamMigrator.StorageHolder storageHolder) {
        if (storageHolder == null) {
            throw new NullPointerException(NestedWrapperInjector.decode(NestedWrapperInjector.ENCODED[40], NestedWrapperInjector.ENCODED[40], NestedWrapperInjector.ENCODED[40]).intern());
        }
        storageHolder.holderValue = this.provider.get();
    }

    // Rebuilds an obfuscated string constant from ENCODED.
    private static String decode(int positionKey, int lengthKey, int valueKey) {
        byte[] source = ENCODED;
        int value = 67 - valueKey * 2;
        int length = lengthKey * 4 + 43;
        int index = -1;
        int position = 4 - positionKey * 2;
        byte[] result = new byte[length];
        int last = length - 1;
        if (source == null) {
            value = value + -position++ - 1;
        }
        // index begins at -1 and rises before each write. Each next value is the previous minus
        // the table byte at position minus one. Reading starts at 4 minus twice positionKey.
        do {
            ++index;
            result[index] = (byte) value;
            if (index == last) {
                return new String(result, 0);
            }
            byte delta = source[position];
            ++position;
            value = value + -delta - 1;
        } while (true);
    }
}
