/*
 * Reads one serialized object from a file and tolerates some serialVersionUID mismatches.
 * ObjectFileReader is a read-only SerializedFile.StreamHandler: readFrom wraps the file stream in
 * a VersionCheckingInputStream, reads one object into value and closes the stream, while writeTo
 * always throws. VersionCheckingInputStream swaps each class descriptor in the stream for the
 * local one when the UIDs match, or when the class is the expected one and the stream's UID does
 * not exceed the allowed version. Any other mismatch fails. Callers call readFrom first and then
 * getValue.
 */
package app.core;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;

public class SerialUtils {

    SerialUtils() {
    }

    public static class ObjectFileReader implements SerializedFile.StreamHandler {
        private static final byte[] encodedMessage = {38, 6, 122, 22, -38, -10, 79, -78, -9, -8, -1, 2, -13, 3, -14,
                -11, 10, -4, 62};
        private static int messageSeed = 106;
        /**
         * Stays null until a read succeeds, and keeps its previous value when the read ends in
         * ClassNotFoundException.
         */
        private Object value;
        private final long expectedVersion;
        private final Class<?> expectedClass;

        public ObjectFileReader(long expectedVersion, Class<?> cls) {
            this.expectedVersion = expectedVersion;
            this.expectedClass = cls;
        }

        @Override
        public void writeTo(FileOutputStream fileOutputStream) {
            int seed;
            // Always throws; a single seed, encodedMessage[10]+1, fills all three decodeText
            // parameters.
            throw new UnsupportedOperationException(decodeText(seed = encodedMessage[10] + 1, seed, seed).intern());
        }

        public Object getValue() {
            return this.value;
        }

        @Override
        public void readFrom(FileInputStream fileInputStream) throws IOException {
            VersionCheckingInputStream versionCheckingInputStream = new VersionCheckingInputStream(fileInputStream, this.expectedVersion, this.expectedClass);
            try {
                try {
                    // A ClassNotFoundException is printed and swallowed, so the caller sees an
                    // unchanged value instead of an exception; an IOException still propagates.
                    this.value = versionCheckingInputStream.readObject();
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }
            } finally {
                // ObjectInputStream.close also closes the wrapped file stream, so the caller's
                // stream is closed after the read.
                versionCheckingInputStream.close();
            }
        }

        // Decodes a string from the encoded message table.
        private static String decodeText(int indexSeed, int valueSeed, int lengthSeed) {
            int pos = -1;
            byte[] table = encodedMessage;
            int value = valueSeed * 2 + 78;
            int length = lengthSeed * 2 + 16;
            // The output holds lengthSeed*2+16 bytes: the first is valueSeed*2+78, and each later
            // byte subtracts encodedMessage[index] and 5, with index starting at 4-indexSeed*4.
            int index = 4 - indexSeed * 4;
            byte[] out = new byte[length];
            int last = length - 1;
            if (table == null) {
                value = index + -value - 5;
                index++;
            }
            while (true) {
                pos++;
                out[pos] = (byte) value;
                if (pos == last) {
                    return new String(out, 0);
                }
                value = value + -table[index] - 5;
                index++;
            }
        }
    }

    public static class VersionCheckingInputStream extends ObjectInputStream {
        private static final byte[] encodedTable = {79, 14, -121, -23, -13, 82, 0, -3, -14, -5, 11, -78, 82, -15,
                12, -10, -9, 10, -23, 14, 12, 0, -11, 5, -2, -26, -13, -6, -37, 28, -30, 32, -80, 75, 2, -13, -3, 10,
                -77, 66, 8, -12, 17, -1, -84, 69, 8, 2, -83, 38, -18, 12, -1, -10, -6, 4, 4, -8, -72, 82, -15, 12, -10,
                -9, 10, -4, 16, -22, -2, -69, 66, 8, -12, 17, -1, -84, 85, -18, 12, 0, -11, 5, -2, -79, 76, -5, 9, -7,
                -13, 18, -18, 4, -47, -27, 2, -13, -3, 10, -77, 82, -15, 12, -10, -9, 10, -23, 14, 12, 0, -11, 5, -2,
                -26, -13, -6, -37, 28, -30};
        private static int tableSeed = 65;
        /**
         * The highest stream-side UID still accepted for expectedClass. For example, with
         * minVersion 3 and a local UID of 5, a stream UID of 2 is accepted and a stream UID of 4
         * throws.
         */
        private final long minVersion;
        private final Class<?> expectedClass;

        public VersionCheckingInputStream(InputStream inputStream, long expectedVersion, Class<?> cls) throws IOException {
            super(inputStream);
            this.minVersion = expectedVersion;
            this.expectedClass = cls;
        }

        // A differing serialVersionUID is accepted only for the expected class and only up to minVersion.
        @Override
        protected ObjectStreamClass readClassDescriptor() throws IOException, ClassNotFoundException {
            Class<?> clsForName;
            ObjectStreamClass objectStreamClass = super.readClassDescriptor();
            try {
                clsForName = Class.forName(objectStreamClass.getName());
            } catch (ClassNotFoundException e) {
                int seed = tableSeed - 2;
                System.out.println(decodeText(seed, seed & 0xee, encodedTable[42]) + objectStreamClass.getName() + decodeText(90, encodedTable[14], encodedTable[6]) + e);
                // For a class that cannot be loaded, the stream's own descriptor is returned after
                // printing, so the failure surfaces later during normal class resolution.
                return objectStreamClass;
            }
            ObjectStreamClass objectStreamClassLookup = ObjectStreamClass.lookup(clsForName);
            // lookup returns null for classes that are not Serializable; the stream's descriptor
            // is then used as is.
            if (objectStreamClassLookup == null) {
                return objectStreamClass;
            }
            long serialVersionUID = objectStreamClassLookup.getSerialVersionUID();
            long serialVersionUID2 = objectStreamClass.getSerialVersionUID();
            if (serialVersionUID == serialVersionUID2) {
                // Returning the local descriptor makes deserialization follow the local class's
                // field layout.
                return objectStreamClassLookup;
            }
            // The bound applies to the stream's UID, not the local one, and only to the exact
            // class given at construction.
            if (clsForName == this.expectedClass && this.minVersion >= serialVersionUID2) {
                return objectStreamClassLookup;
            }
            // The message carries the local UID first and then the stream UID.
            StringBuffer stringBuffer = new StringBuffer(decodeText(45, -encodedTable[92], (-encodedTable[92]) - 3));
            stringBuffer.append(decodeText(encodedTable[6], encodedTable[84], -encodedTable[3])).append(serialVersionUID);
            stringBuffer.append(decodeText(tableSeed | 0x18, encodedTable[6], encodedTable[6] | 0x19)).append(serialVersionUID2);
            throw new InvalidClassException(stringBuffer.toString());
        }

        // Decodes a string from the encoded table.
        private static String decodeText(int indexSeed, int valueSeed, int lengthSeed) {
            // The output holds lengthSeed+2 bytes: the first is valueSeed+32, and each later byte
            // adds encodedTable[index]+1, with index counting up from 94-indexSeed.
            int length = lengthSeed + 2;
            byte[] table = encodedTable;
            int index = 94 - indexSeed;
            int pos = 0;
            int value = valueSeed + 32;
            byte[] out = new byte[length];
            if (table == null) {
                value = value + index++ + 1;
            }
            while (true) {
                int at = pos;
                pos++;
                out[at] = (byte) value;
                if (pos == length) {
                    return new String(out, 0).intern();
                }
                byte delta = table[index];
                index++;
                value = value + delta + 1;
            }
        }
    }
}
