/*
 * Result that carries raw bytes plus a count alongside the string passed to ErrorResult; the array
 * is kept as given.
 */
package app.core;

public class BinaryMessage extends ErrorResult {
    private final int count;
    private final byte[] data;

    public BinaryMessage(String str, byte[] data, int count) {
        super(str);
        this.count = count;
        this.data = data;
    }

    public int getCount() {
        return this.count;
    }

    public byte[] getData() {
        return this.data;
    }
}
