/*
 * Resolves a QName against a NamespaceContext by delegating to a ResolverImpl that is created on
 * first use and kept in a static field. Loading the class also builds a JAXBPermission whose name
 * decodeString rebuilds from the byte table.
 */
package app.core;

import javax.xml.bind.JAXBPermission;

import javax.xml.namespace.NamespaceContext;
import javax.xml.namespace.QName;

public final class NamespaceResolver {

    private static final byte[] encodedData = {
            (byte) 48, (byte) 34, (byte) 9, (byte) -48, (byte) 12,
            (byte) -17, (byte) 46, (byte) -31, (byte) -21, (byte) 17,
            (byte) -21, (byte) -7, (byte) 7, (byte) 9, (byte) 32,
            (byte) -46, (byte) -1, (byte) -10, (byte) 15, (byte) -15,
            (byte) -4, (byte) 13, (byte) -15
    };

    private static int seedValue = 109;
    private static Resolver resolver = null;
    private static final JAXBPermission permission;

    static {
        int seed = encodedData[16] + 1;
        // The same seed feeds all three parameters, so the start value, the length and the read
        // position all come from one table entry.
        String string = decodeString(seed, seed, seed);
        permission = new JAXBPermission(string.intern());
    }

    private static synchronized void initResolver() {
        resolver = new ResolverImpl();
    }

    public static String resolve(QName name, NamespaceContext context) {
        // Only a call that finds the resolver still null creates one; later calls reuse it.
        if (resolver == null) {
            initResolver();
        }

        return resolver.resolve(name, context);
    }

    // Rebuilds a string from the byte table: each next character is the previous one
    // adjusted by a delta read from the table.
    private static String decodeString(int offsetSeed, int lengthSeed, int valueSeed) {
        int readpos = valueSeed * 4 + 115;
        int written = 0;
        int max = (20 - lengthSeed * 3);

        byte[] byteArray = encodedData;
        byte[] resultBytes = new byte[max];
        int index = (3 - offsetSeed * 2);

        if (byteArray == null) {
            readpos = max - index - 2;
        }

        while (true) {

            resultBytes[written++] = (byte) readpos;

            if (written == max) {
                // The String(byte[], int) constructor uses the given value as each char's high
                // byte, so with 0 every byte becomes one char from its low 8 bits.
                return new String(resultBytes, 0);
            }

            // 0xfffffffe is -2, so each step subtracts the next table byte and then subtracts 2
            // more.
            readpos += -(byteArray[++index]) + (0xfffffffe);
        }
    }
}
