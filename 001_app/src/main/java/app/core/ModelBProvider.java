/*
 * Same role as the PrefsStore factory, but for WebFilter. Each get creates a WebFilter through the
 * ModelFactory, passes it with a decoded string to a static method of o.OY, and returns the result
 * cast to WebFilter.
 */
package app.core;

import dagger.internal.Factory;


public final class ModelBProvider implements Factory {

    private static final boolean assertionsDisabled =
            !ModelBProvider.class.desiredAssertionStatus();

    private static final byte[] encodedName = {48, 34, 9, -48, -31, -14, -1, -2, -6, 83, -83, 12, -16, -2, 2, 3, 77, -79, -8, 8, -1, 75, -71, -13, 2, 1, 76, -66, 64, -79, -2, 0, 64, -20, -15, -40, 8, -1, 10, -2, -11, 6, 68, -33, -17, -35, 2, -8, 12, 4, -2, -15, 82, -78, 7, -16, 11, -8, 10};
    private static int seed = 51;

    private final ModelFactory source;

    public ModelBProvider(ModelFactory source) {
        // Checked only with assertions on; otherwise a null source fails on the first get.
        if (!assertionsDisabled && source == null) {
            throw new AssertionError();
        }
        this.source = source;
    }

    public WebFilter loadModelB() {
        try {
            WebFilter instance = source.newModelB();
            // All three arguments come from one table entry, and the result is interned, so equal
            // decoded strings share one instance.
            String message = decodeString(encodedName[31], encodedName[31], encodedName[31]).intern();
            Object checked;
            try {
                Object[] args = new Object[2];
                args[1] = message;
                args[0] = instance;
                checked = DexLoader11.findClass("o.OY").getMethod("\u96e3\u7d93\u672c\u7fa9", Object.class, String.class)
                        .invoke(null, args);
            } catch (Throwable e) {
                throw e.getCause();
            }
            return (WebFilter) checked;
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    public static Factory<WebFilter> wrap(ModelFactory source) {
        return new ModelBProvider(source);
    }

    /**
     * Parameter order and key formula differ from the other providers: the key starts at 67 minus
     * keyIndex*3, and each step subtracts the next table byte plus one. length-1 bytes are read
     * from index offset*2+4 on, so offset*2+length+3 must not exceed the table length.
     */
    private static String decodeString(int lengthIndex, int keyIndex, int offset) {
        byte[] encodedArray = encodedName;
        int key = 67 - keyIndex * 3;
        int pos = 0;
        int src = offset * 2 + 4;
        int length = lengthIndex * 4 + 56;
        byte[] b = new byte[length];
        if (encodedArray == null) {
            int previous = src;
            src++;
            key = previous + -length - 1;
        }

        while (true)
        {
            b[pos++] = (byte) key;
            if (pos == length) {
                return new String(b, 0);
            }
            byte step = encodedArray[src];
            src++;
            key = key + -step - 1;
        }
    }

    @Override
    public Object get() {
        return loadModelB();
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
