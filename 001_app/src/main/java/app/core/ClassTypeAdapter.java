/*
 * Gson adapter for java.lang.Class that accepts only nulls. A null writes a JSON null, and a JSON
 * null reads back as null. Writing a real Class throws UnsupportedOperationException, with a
 * message built from two decode results placed around the class name. Reading any other token also
 * throws.
 */
package app.core;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;
import java.io.IOException;

final class ClassTypeAdapter extends TypeAdapter<Class> {
    private static final byte[] encodedBytes = {80, 79, -12, 101, -51, 0, 15, -8, -3, -4, 15, 1, 68, -84, 5, 79, -83, 14, -13, 9, 8, -11, 3, -17, 21, 69, -74, 9, -21, 21, 51, -62, 11, -13, 7, 57, -21, -41, 11, -18, 0, 57, 26, 14, -38, -41, -3, 11, -8, -5, 84, -84, 5, 79, -82, 13, -2, -2, -10, -1, 15, -13, 82, -65, 65, -84, -5, 9, 11, 69, -65, -3, 3, -15, -4, 15, -13, 51};
    private static int seed = 157;

    ClassTypeAdapter() {
    }

    @Override
    public void write(JsonWriter jsonWriter, Class cls) throws IOException {
        if (cls == null) {
            jsonWriter.nullValue();
            return;
        }
        // The decode arguments come from fixed array entries, so only the class name varies
        // between messages.
        byte b = encodedBytes[5];
        byte b2 = encodedBytes[11];
        byte b3 = encodedBytes[5];
        throw new UnsupportedOperationException(decode(b, b, b2).intern() + cls.getName() + decode(b2, b2, b3).intern());
    }

    // Decodes an obfuscated string from encodedBytes.
    private static String decode(int valueSeed, int indexSeed, int lengthSeed) {
        byte[] b = encodedBytes;
        int index = 0;
        // The seeds set three things: the starting key offset (indexSeed * 39 + 4), the output
        // length (lengthSeed * 4 + 36) and the first byte (65 - valueSeed * 19). Each later byte
        // is the previous one minus the next key byte.
        int keyIndex = indexSeed * 39 + 4;
        int length = lengthSeed * 4 + 36;
        int value = 65 - valueSeed * 19;
        byte[] retVal = new byte[length];
        int last = length - 1;
        if (b == null) {
            value += -keyIndex++;
        }
        while (true) {
            retVal[index] = (byte) value;
            // The loop returns after filling index last, so exactly length bytes are produced.
            // String(bytes, 0) turns each byte into one char with a zero high byte.
            if (index == last) {
                return new String(retVal, 0);
            }
            byte keyPart = b[keyIndex];
            index++;
            keyIndex++;
            value += -keyPart;
        }
    }

    @Override
    public Class read(JsonReader jsonReader) throws IOException {
        if (jsonReader.peek() == JsonToken.NULL) {
            jsonReader.nextNull();
            return null;
        }
        throw new UnsupportedOperationException();
    }
}
