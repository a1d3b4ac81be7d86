/*
 * Produces FlagConfig instances. Each get asks the ModelFactory for a new one, hands it with a
 * decoded string to a static method of o.OY, and returns the result.
 */
package app.core;

import dagger.internal.Factory;


public final class ModelCProvider implements Factory {

    private static final boolean assertionsDisabled =
            !ModelCProvider.class.desiredAssertionStatus();

    private static final byte[] encodedName = {102, -44, -120, -75, -31, -14, -1, -2, -6, 83, -83, 12, -16, -2, 2, 3, 77, -79, -8, 8, -1, 75, -71, -13, 2, 1, 76, -66, 64, -79, -2, 0, 64, -20, -15, -40, 8, -1, 10, -2, -11, 6, 68, -33, -17, -35, 2, -8, 12, 4, -2, -15, 82, -78, 7, -16, 11, -8, 10};
    private static int seed = 157;

    private final ModelFactory source;

    public ModelCProvider(ModelFactory source) {
        // Asserted only when assertions are enabled; otherwise a null source surfaces as an
        // exception from loadModelC.
        if (!assertionsDisabled && source == null) {
            throw new AssertionError();
        }
        this.source = source;
    }

    public FlagConfig loadModelC() {
        try {
            FlagConfig instance = source.newModelC();
            // The first argument is the table offset here, unlike in the other two providers.
            String message = decodeString(encodedName[6], encodedName[31], encodedName[31]).intern();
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
            return (FlagConfig) checked;
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    public static Factory<FlagConfig> wrap(ModelFactory source) {
        return new ModelCProvider(source);
    }

    /**
     * The length grows by 3 per lengthIndex step, not 4 as in the PrefsStore variant. src is
     * advanced before each read, so bytes offset+5 through offset+length+3 are used and must
     * exist. Each next char is the previous key minus that byte minus one.
     */
    private static String decodeString(int offset, int keyIndex, int lengthIndex) {
        int key = keyIndex * 4 + 67;
        int src = offset + 4;
        int pos = 0;
        byte[] data = encodedName;
        int length = lengthIndex * 3 + 56;
        byte[] decoded = new byte[length];
        int last = length - 1;
        if (data == null) {
            key = last + -key - 1;
        }
        while (true) {
            decoded[pos] = (byte) key;
            if (pos == last) {
                return new String(decoded, 0);
            }
            src++;
            pos++;
            key = key + -data[src] - 1;
        }
    }

    @Override
    public Object get() {
        // This factory caches nothing; every call builds a new instance.
        return loadModelC();
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
