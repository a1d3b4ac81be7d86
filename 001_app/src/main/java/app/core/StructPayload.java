package app.core;

import java.io.UnsupportedEncodingException;
import java.util.Vector;

public class StructPayload {
    private final static byte encodedTable[] = { 35, -15, -101, 105, -6, 7, 18, -18 };
    private static int seed = 160;
    public Object[] items;
    private int size;

    public StructPayload(int size) {
        // size fixes the length of items. A negative value throws NegativeArraySizeException.
        this.size = size;
        items = new Object[this.size];
    }

    private static int sizeOf(Object object) throws UnsupportedEncodingException {
        // Each item counts 8 bytes plus its value width. For example, an Integer counts 12, and
        // null or an unlisted type counts 8.
        int size = 8;

        if (object instanceof Integer) size += 4;
        if (object instanceof Boolean) size += 4;
        if (object instanceof Long) size += 8;
        if (object instanceof Byte) size++;
        if (object instanceof Character) size += 2;
        if (object instanceof Short) size += 2;
        if (object instanceof Double) size += 8;
        if (object instanceof Float) size += 4;
        if (object instanceof String) {
            String k = decodeData(0, 0, 0);
            // A string adds its byte length in the charset named by the decoded string.
            size += ((String)object).getBytes(k.intern()).length;
        }
        if (object instanceof CallbackRegistration) size += 8;
        if (object instanceof Vector) {
            @SuppressWarnings("unchecked") Vector<Object> v = (Vector<Object>) object;
            // The static type is Vector, so this calls the Vector overload. An empty Vector counts
            // 8+4 = 12.
            size += sizeOf(v);
        }
        if (object instanceof StructPayload) size += ((StructPayload)object).getSerializedSize();
        return size;
    }

    private static int sizeOf(Vector<?> items) throws UnsupportedEncodingException {
        int size = 4;
        for (int i = 0; i < items.size(); i++)
            size += sizeOf(items.elementAt(i));
        return size;
    }

    // Decodes an obfuscated string from encodedTable.
    private static String decodeData(int v, int k, int w) {
        // The result has 5-3*k bytes and starts at 85+3*v. Each later byte subtracts the table
        // entry plus 7, reading from index 4-3*w.
        int pos = 4 - w * 3;
        byte[] tab = encodedTable;
        int value = v * 3 + 85;
        int index = 0;
        int length = 5 - k * 3;
        byte[] res = new byte[length];

        final int endIndex = length - 1;

        if (tab == null) {
            value = endIndex + -pos++ - 7;
        }

        for (; ; ) {
            res[index] = (byte) value;
            if (index == endIndex) {
                return new String(res, 0);
            }
            index++;
            byte b = tab[pos];
            pos++;
            value = value + -b - 7;
        }
    }

    public int getSerializedSize() throws UnsupportedEncodingException {
        // A 4-byte count prefix. For example, one Integer and one Boolean give 4+12+12 = 28.
        int size = 4;
        for (int i = 0; i < this.size; i++)
            size += sizeOf(items[i]);
        return size;
    }

    public int getSize() {
        return size;
    }

}
