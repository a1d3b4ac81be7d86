/*
 * Provider whose get and load return a Session3. load takes a factory session from RawInput and a
 * message built at run time, and hands both to a static method of a class that DexLoader11 looks
 * up by name, invoked by reflection. The reflection wrapper is removed so the target's own
 * exception propagates. Any throwable, checked or not, leaves load undeclared through sneakyThrow.
 * create is a static factory equivalent to the constructor.
 */
package app.core;


public final class ReflectiveResultProvider implements ProviderFactory {
    private static final byte[] encodedTable = {83, 110, -93, 75, -31, -14, -1, -2, -6, 83, -83, 12, -16, -2, 2,
            3, 77, -79, -8, 8, -1, 75, -71, -13, 2, 1, 76, -66, 64, -79, -2, 0, 64, -20, -15, -40, 8, -1, 10, -2, -11,
            6, 68, -33, -17, -35, 2, -8, 12, 4, -2, -15, 82, -78, 7, -16, 11, -8, 10};
    private static int unusedFlag = 107;
    private final RawInput source;

    @Override
    public Object get() {
        return load();
    }

    public ReflectiveResultProvider(RawInput source) {
        // The assert runs only when assertions are enabled, so in normal runs a null source is
        // stored and fails later in load.
        assert source != null;
        this.source = source;
    }

    public Session3<DialogFactory> load() {
        try {
            Session3<DialogFactory> session = this.source.createFactory();
            byte b = encodedTable[31];
            String message = decodeResString(b, b, b).intern();
            Object result;
            try {
                // invoke receives null as its receiver, so the target method must be static and
                // accept an Object and a String.
                result = DexLoader11.findClass("o.OY").getMethod("\u96e3\u7d93\u672c\u7fa9", new Class[]{Object.class, String.class}).invoke(null, new Object[]{session, message});
            } catch (Throwable e) {
                // Reflection wraps the target's exception in InvocationTargetException, and its
                // cause is rethrown here.
                throw e.getCause();
            }
            // A result of any other type fails here with ClassCastException.
            return (Session3) result;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public static ProviderFactory<Session3<DialogFactory>> create(RawInput source) {
        return new ReflectiveResultProvider(source);
    }

    /**
     * Builds a string of first * 2 + 56 bytes starting from third * 3 + 67, subtracting each next
     * table entry and 1, with reads starting at index 4 - second * 3.
     */
    private static String decodeResString(int first, int second, int third) {
        int pos = -1;
        int index = 4 - second * 3;
        int value = third * 3 + 67;
        byte[] table = encodedTable;
        int length = first * 2 + 56;
        byte[] buffer = new byte[length];
        int last = length - 1;
        if (table == null) {
            value = index + -last - 1;
            index++;
        }
        while (true) {
            pos++;
            buffer[pos] = (byte) value;
            if (pos == last) {
                return new String(buffer, 0);
            }
            value = value + -table[index] - 1;
            index++;
        }
    }

    // Rethrows a checked throwable without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
