/*
 * Injects a TicketStore by assigning its state field from the stored provider; injectMembers casts
 * and delegates to injectGr, and newInjector only wraps the constructor. A null target gets a
 * NullPointerException whose message comes from decode.
 */
package app.core;

/**
 * Sets TicketStore.state from the provider given at construction.
 */
public final class GrInjector implements MembersInjector2 {
    private static final byte[] encodedBytes = {28, 24, -5, 61, 31, 14, 1, 2, 6, -83, 74, 6, -3, -4, -1, 18, -83, 78, -7, 9, -10, 4, 14, 2, -82, 74, 6, 7, -4, -78, 66, -64, 79, 8, -8, 1, -75, 83, -12, 2, 0, 14, -12, 10, -10, 3};
    private static int seed = 115;
    private final Provider<Holder<ProductHost>> provider;
    private static final boolean assertionsDisabled;
    static {
        // True when assertions are disabled for this class, so the constructor rejects a null
        // provider only when they are enabled.
        assertionsDisabled = !GrInjector.class.desiredAssertionStatus();
    }
    @Override
    public void injectMembers(Object gr) {
        // An argument that is not a TicketStore fails here with ClassCastException.
        injectGr((TicketStore) gr);
    }

    public GrInjector(Provider<Holder<ProductHost>> gk) {
        if (!assertionsDisabled && gk == null) {
            throw new AssertionError();
        }
        this.provider = gk;
    }

    public static MembersInjector2<TicketStore> newInjector(
            Provider<Holder<ProductHost>> gk) {
        return new GrInjector(gk);
    }

    public void injectGr(TicketStore instance) {
        if (instance == null) {
            byte b;
            throw new NullPointerException(decode(b = encodedBytes[40], b, b).intern());
        }
        instance.state = provider.get();
    }

    private static String decode(int key, int offset, int length)
    {
        // Builds 43 + 4*key bytes: the first is 67 + 2*offset, and each later byte adds
        // buffer[index] - 1 to the previous one, reading the table from 4 - 2*length.
        int stringLength = 43 + key * 4;
        int output = 67 + offset * 2;
        int index = 4 - length * 2;
        int byteIndex = 0;
        byte[] buffer = encodedBytes;
        byte[] result = new byte[stringLength];
        if (buffer == null) {
            output = stringLength + index - 1;
            index++;
        }
        while (true) {
            {
                result[byteIndex++] = (byte)output;
                if (byteIndex == stringLength) {
                    break;
                }
                output = output + buffer[index] - 1;
                index++;
            }
        }
        return new String(result, 0);
    }
}
