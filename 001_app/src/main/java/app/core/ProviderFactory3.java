/*
 * Supplies a Holder<ProductHost> by taking data from a RawInput and passing it to a static method
 * looked up by reflection on a dynamically found class. A name string rebuilt from a static byte
 * table goes along with the data. get() simply delegates to provide(), and of() builds an instance
 * typed as the ProviderFactory interface. Any throwable from the source, the lookup or the invoked
 * method is rethrown unchecked, with reflective invocation failures unwrapped to their cause
 * first.
 */
package app.core;


public final class ProviderFactory3 implements ProviderFactory {
    /**
     * True when Java assertions are disabled for this class; the constructor then skips its null
     * check.
     */
    private static final boolean assertionsOff;
    private static final byte[] encodedBytes = new byte[]{102, -44, -120, -75, 31, 14, 1, 2, 6, -83, 83, -12, 16, 2, -2,
            -3, -77, 79, 8, -8, 1, -75, 71, 13, -2, -1, -76, 66, -64, 79, 2, 0, -64, 20, 15, 40, -8, 1, -10, 2, 11, -6,
            -68, 33, 17, 35, -2, 8, -12, -4, 2, 15, -82, 78, -7, 16, -11, 8, -10};
    private static int key = 92;
    private final RawInput source;

    static {
        boolean z;
        // desiredAssertionStatus reports whether assertions would be enabled, so the stored flag
        // is its negation.
        if (ProviderFactory3.class.desiredAssertionStatus()) {
            z = false;
        } else {
            z = true;
        }
        assertionsOff = z;
    }

    @Override
    public Object get() {
        return provide();
    }

    public ProviderFactory3(RawInput sourceProvider) {
        // With assertions enabled, a null source fails here with AssertionError. With them off, a
        // null source only fails once provide() calls createData.
        if (!assertionsOff && sourceProvider == null) {
            throw new AssertionError();
        }
        this.source = sourceProvider;
    }

    public Holder<ProductHost> provide() {
        try {
            Holder<ProductHost> productHostHolder = this.source.createData();
            // The same table byte is passed as all three decodeName arguments, so it sets the
            // start value, the output length and the read offset together.
            byte b = encodedBytes[31];
            String methodName = decodeName(b, b, b).intern();
            try {
                Object[] objArr = new Object[2];
                objArr[1] = methodName;
                objArr[0] = productHostHolder;
                // The receiver is null, so the method must be static, and the holder is passed
                // first and the name second to match the Object, String parameter list.
                return (Holder) DexLoader11.findClass("o.OY").getMethod("難經本義", new Class[]{Object.class, String.class}).invoke(null, objArr);
            } catch (Throwable t) {
                // Reflective invocation wraps whatever the invoked method throws, so the cause is
                // rethrown to surface that method's own exception.
                throw t.getCause();
            }
        } catch (Throwable t2) {
            // rethrow lets checked throwables escape a method that declares none.
            throw rethrow(t2);
        }
    }

    public static ProviderFactory<Holder<ProductHost>> of(RawInput host) {
        return new ProviderFactory3(host);
    }

    // Decodes a string from the byte table.
    private static String decodeName(int first, int length, int index) {
        // Writes length*2+56 bytes, starting with 67-first*2. Each later byte is the previous byte
        // plus the next table entry minus one, reading from offset index*4+4, and bytes wrap on
        // overflow.
        int pos = 0;
        int current = 67 - first * 2;
        int cursor = index * 4 + 4;
        byte[] table = encodedBytes;
        int size = length * 2 + 56;
        byte[] result = new byte[size];
        int last = size - 1;
        if (table == null) {
            current = current + cursor - 1;
            cursor++;
        }

        while (true) {
            result[pos] = (byte) current;
            if (pos++ == last) {
                // The hibyte constructor makes each byte the low eight bits of a char, with a zero
                // high byte.
                return new String(result, 0);
            }

            current = current + table[cursor] - 1;
            cursor++;
        }
    }

    // Throws any throwable without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is erased, so the original throwable is thrown unchanged; the
        // RuntimeException return type only lets callers write throw rethrow(...).
        throw (T) thrown;
    }
}
