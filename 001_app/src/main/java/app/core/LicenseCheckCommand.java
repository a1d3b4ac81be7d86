/*
 * Produces a ProtectionSetting session by post-processing one built from RawInput. getSession
 * first asks the input for a session, then decodes a string from its own byte table. It passes
 * both to a static method that it finds by reflection on a class loaded through DexLoader11, and
 * returns that method's result cast back to the session type. Any throwable is unwrapped to its
 * cause and rethrown unchecked.
 */
package app.core;

import app.core.DexLoader11;

public final class LicenseCheckCommand implements ProviderFactory {
    private final RawInput input;

    public LicenseCheckCommand(RawInput input) {
        // Checked only when Java assertions are enabled. Otherwise a null input fails later,
        // inside getSession.
        assert input != null;
        this.input = input;
    }

    @Override
    public Object get() {
        return getSession();
    }


    public Session3<ProtectionSetting> getSession() {
        try {
            Session3<ProtectionSetting> session = this.input.createProtectionSetting();
            // The same table byte serves as the pass, offset and length index, so all three
            // parameters of decode take one value.
            byte index = encodedBytes[31];
            String argument = decode(index, index, index).intern();
            Object result;
            try {
                // The reflective method takes (Object, String), so the session goes first and the
                // decoded text second.
                Object[] args = new Object[2];
                args[1] = argument;
                args[0] = session;
                // The target is resolved and invoked reflectively.
                result = DexLoader11.findClass("o.OY").getMethod("\u96e3\u7d93\u672c\u7fa9", Object.class, String.class)
                        .invoke(null, args);
            } catch (Throwable e) {
                // Reflection wraps the target's own exception in InvocationTargetException.
                // getCause rethrows the exception that the invoked method threw.
                throw e.getCause();
            }
            return (Session3<ProtectionSetting>) result;
        } catch (Throwable thrown) {
            // sneakyThrow lets checked throwables leave a method that declares none. The throw in
            // front only tells the compiler that this path ends here.
            throw sneakyThrow(thrown);
        }
    }

    public static ProviderFactory<Session3<ProtectionSetting>> create(RawInput input) {
        return new LicenseCheckCommand(input);
    }

    private static int seed = 162;
    private final static byte encodedBytes[] = new byte[]{48, -95, 22, -80, -31, -14, -1, -2, -6, 83, -83, 12, -16, -2, 2, 3, 77, -79, -8, 8, -1, 75, -71, -13, 2, 1, 76, -66, 64, -79, -2, 0, 64, -20, -15, -40, 8, -1, 10, -2, -11, 6, 68, -33, -17, -35, 2, -8, 12, 4, -2, -15, 82, -78, 7, -16, 11, -8, 10};

    // Decodes an obfuscated string from the byte table.
    private static String decode(int pass, int offset, int lengthIndex) {
        // The first character is pass * 2 + 67. The length is 56 - 4 * lengthIndex, and the table
        // reads start at offset * 3 + 4.
        int t = pass * 2 + 67;
        int i = 56 - lengthIndex * 4;
        int k = -1;
        int m = offset * 3 + 4;
        byte[] encbytes = encodedBytes;
        byte data[];
        data = new byte[i];
        int dx = i - 1;
        if (encbytes == null) {
            int previous = m;
            m++;
            t = previous + (-dx) - 1;
        }
        while (true) {
            k++;
            data[k] = (byte) t;
            if (k == dx) {
                return new String(data, 0);
            }
            byte value = encbytes[m];
            m++;
            // Each next character subtracts the table byte and 1 from the previous one. A length
            // of n uses n - 1 table bytes.
            t = t + (-value) - 1;
        }
    }

    // Rethrows any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and T is inferred as RuntimeException, so any throwable
        // passes through without a declaration.
        throw (T) thrown;
    }

}
