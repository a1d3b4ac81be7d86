/*
 * Wraps a value that may be null, so callers can test it with hasValue before they read it.
 * getValue throws an AssertionError when the value is null. The message for that error is built by
 * the private decoder from the byte table.
 */
package app.core;

public class Holder<T> {
    T value;

    public Holder(T value){
        this.value = value;
    }

    public boolean hasValue(){
        return value != null;
    }

    public T getValue(){
        if(!hasValue()){
            // The message is interned, so repeated failures share one String instance.
            throw new AssertionError(decryptString(0, 0, 0).intern());
        }
        return value;
    }
    private static final byte[] encodedBytes = {11, -32, -122, -8, -40, -9, 12, -16, 9, 2, -5, -5, 66, -76, -13, 80, -81, -4, -8, 81, -68, -24, 18, -11, -6, 8, -4, -13, 4};

    // Decodes an embedded string
    private static String decryptString(int indexSeed, int keySeed, int lengthSeed) {
        // The seeds set the start index, the length and the first character code. Each next code
        // is the previous code minus the table byte minus 3. With the seeds used above, the 26
        // characters consume bytes 4 through 28, which is exactly the end of the table.
        int pos = 0;
        int index = indexSeed * 2 + 4;
        int length = lengthSeed * 3 + 26;
        byte[] data = encodedBytes;
        int key = keySeed * 2 + 73;
        byte[] result = new byte[length];
        if (data == null) {
            key = length + -index++ - 3;
        }
        while (true) {
            result[pos++] = (byte) key;
            if (pos == length) {
                // The high-byte String constructor turns each byte into one char, with 0 as the
                // upper byte.
                return new String(result, 0);
            }
            byte delta = data[index];
            index++;
            key = key + -delta - 3;
        }
    }
    private static int seed = 165;
}
