/*
 * Dagger factory that creates a new PrefsStore from the ModelFactory on each get. It passes that
 * object, with a string decoded from the class's byte table, to a static method of o.OY and
 * returns that method's result as the PrefsStore.
 */
package app.core;

import dagger.internal.Factory;


public final class ModelAProvider implements Factory {

    private static final boolean assertionsDisabled =
            !ModelAProvider.class.desiredAssertionStatus();

    private static final byte[] encodedName = {82, -34, -54, 54, -31, -14, -1, -2, -6, 83, -83, 12, -16, -2, 2, 3, 77, -79, -8, 8, -1, 75, -71, -13, 2, 1, 76, -66, 64, -79, -2, 0, 64, -20, -15, -40, 8, -1, 10, -2, -11, 6, 68, -33, -17, -35, 2, -8, 12, 4, -2, -15, 82, -78, 7, -16, 11, -8, 10};
    private static int seed = 116;

    private final ModelFactory source;

    public ModelAProvider(ModelFactory source) {
        // Runs only when assertions are enabled for this class; otherwise a null source fails
        // later, in loadModelA.
        if (!assertionsDisabled && source == null) {
            throw new AssertionError();
        }
        this.source = source;
    }

    public PrefsStore loadModelA() {
        try {
            PrefsStore instance = source.newModelA();
            String message = decodeString(encodedName[31], encodedName[31], encodedName[6]).intern();
            Object checked;
            try {
                Object[] args = new Object[2];
                args[1] = message;
                args[0] = instance;
                checked = DexLoader11.findClass("o.OY").getMethod("\u96e3\u7d93\u672c\u7fa9", Object.class, String.class)
                        .invoke(null, args);
            } catch (Throwable e) {
                // Exceptions from the invoked method arrive wrapped by reflection; getCause throws
                // the original, and rethrow passes it on unchecked.
                throw e.getCause();
            }
            return (PrefsStore) checked;
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    public static Factory<PrefsStore> wrap(ModelFactory source) {
        return new ModelAProvider(source);
    }

    /**
     * The first char is the starting key. Each following char is the previous key minus the next
     * table byte minus one, reading indices offset+5 through offset+length+3, which must all lie
     * inside the table. String(byte[], 0) turns each byte into one char from 0 to 255.
     */
    private static String decodeString(int keyIndex, int lengthIndex, int offset) {
        int key = keyIndex * 4 + 67;
        int length = lengthIndex * 4 + 56;
        int pos = -1;
        byte[] data = encodedName;
        int src = offset + 4;
        byte[] decoded = new byte[length];
        int last = length - 1;
        if (data == null) {
            key = src + -last - 1;
        }
        while (true) {
            pos++;
            src++;
            decoded[pos] = (byte) key;
            if (pos == last) {
                return new String(decoded, 0);
            }
            key = key + -data[src] - 1;
        }
    }

    @Override
    public Object get() {
        return loadModelA();
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
