/*
 * Fills the validator field of a BaseRequest with whatever the supplied provider returns at
 * injection time. newInjector and the constructor only store the provider, and each injectGi call
 * asks it again. injectMembers is the untyped entry point and casts its argument, so anything
 * other than a BaseRequest throws ClassCastException.
 */
package app.core;

public final class GiInjector implements MembersInjector2 {
    private static final byte[] encodedBytes = {115, -75, -115, 114, -31, -14, -1, -2, -6, 83, -74, -6, 3, 4, 1, -18, 83, -78, 7, -9, 10, -4, -14, -2, 82, -74, -6, -7, 4, 78, -66, 64, -79, -8, 8, -1, 75, -83, 12, -2, 0, -14, 12, -10, 10, -3};
    private static int seed = 39;
    private final Provider<Holder<ProductHost>> provider;
    private static final boolean assertionsDisabled;
    static {
        assertionsDisabled = !GiInjector.class.desiredAssertionStatus();
    }
    @Override
    public void injectMembers(Object gr) {

        injectGi((BaseRequest) gr);
    }

    public GiInjector(Provider<Holder<ProductHost>> gk) {
        // The null check runs only when assertions are enabled for this class. Otherwise a null
        // provider is stored and fails at provider.get() in injectGi.
        if (!assertionsDisabled && gk == null) {
            throw new AssertionError();
        }
        this.provider = gk;
    }

    public static MembersInjector2<BaseRequest> newInjector(
            Provider<Holder<ProductHost>> gk) {
        return new GiInjector(gk);
    }

    public void injectGi(BaseRequest gi) {
        if (gi == null) {
            byte b;
            throw new NullPointerException(decode(b = encodedBytes[40],  b,  b).intern());
        }
        gi.validator = provider.get();
    }

    /**
     * Produces 43 - 2 * length bytes, starting at 67 - 2 * offset. It reads encodedBytes from
     * index 4 - 4 * key onward, and at each step subtracts that value plus 1 from the running
     * byte.
     */
    private static String decode(int key, int offset, int length)
    {
        int stringLength = 43 - length * 2;
        int output = 67 - offset * 2;
        int index = 3 - key * 4;
        int byteIndex = -1;
        byte[] buffer = encodedBytes;
        byte[] result = new byte[stringLength];
        int last = stringLength - 1;
        if (buffer == null) {
            output += -index - 1;
        }
        while (true) {
            {
                ++byteIndex;
                result[byteIndex] = (byte)output;
                ++index;
                if (byteIndex == last) {
                    break;
                }
                output += -buffer[index] - 1;
            }
        }
        return new String(result, 0);
    }
}
