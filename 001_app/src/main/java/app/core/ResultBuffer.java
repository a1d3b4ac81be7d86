/*
 * Row buffer over a DataHolder that also carries a status. The constructor reads the holder's
 * status code once into a Status2, and getResult returns that object. buildItem hands row creation
 * to createRow, so a subclass can override createRow to supply another BatchEntry type. By default
 * each row is a HolderRow over the inherited holder field for the given row and count.
 */
package app.core;

import com.google.android.gms.common.data.DataHolder;

public class ResultBuffer
        extends BufferedDataRows
        implements ValueSupplier {
    private final Status2 status;

    public ResultBuffer(DataHolder dataHolder) {
        super(dataHolder);
        this.status = new Status2(dataHolder.getStatusCode());
    }

    @Override
    protected String getSourceText() {
        // The text is rebuilt on every call and interned, so equal results share one String
        // instance.
        return decodeText(0, -1, 0).intern();
    }

    @Override
    protected Object buildItem(int row, int count) {
        return this.createRow(row, count);
    }

    protected BatchEntry createRow(int row, int count) {
        return new HolderRow(this.zzahi, row, count);
    }

    @Override
    public Status2 getResult() {
        return this.status;
    }

    // Rebuilds an encoded string from the byte table.
    private static String decodeText(int scale, int start, int base) {
        // The output length is 4 - scale * 4, so scale 0 gives four bytes. Each byte after the
        // first adds the next table entry plus 2 to the running value.
        byte[] table = encodedName;
        byte[] out = new byte[4 - scale * 4];
        int pos = 0;
        int index = start + 4;
        int value = 112 - base * 4;
        int end = out.length - 1;
        if (table == null) {
            value = end + index + 2;
        }
        while (true) {
            out[pos] = (byte) value;
            if (pos == end) break;
            ++index;
            ++pos;
            value = value + table[index] + 2;
        }
        return new String(out, 0);
    }

    private static final byte[] encodedName;
    private static int seed;

    static {
        encodedName = new byte[]{77, -13, -106, -13, -17, 17, -14};
        seed = 206;
    }
}
