/*
 * Holds a fixed copy of a BatchEntry's count and asset, taken once in the constructor, so later
 * reads don't go back to the source entry. toString picks one of three text segments by count (1,
 * 2 or anything else) and joins it with fixed segments and the asset's own text.
 */
package app.core;

public class ConnectionInfo implements BatchEntry {
    private static final byte[] encodedBytes = { 119, -25, -29, -62, 92, -13, 67,
-4, 18, -20, 7, 10, -16, 7, -49, -8, -4, 2, 0, 7, -10, 4,
-8, 12, -8, -3, -2, 0, 6, -8, 14, -16, -2, 28, 18, -20, -29,
48, -18, 8, 5, -48, 40, 5, -12, 10, 4, 1, -92, 83, 4, -10,
-12, -41};
	private static int shift = 79;

	private int typeCode;
	private ResourceInfo payload;

	public ConnectionInfo(BatchEntry entry) {
		typeCode = entry.getCount();
        // The asset is passed through asObject and then cast, so a source whose asset does not
        // yield a ResourceInfo fails here with a ClassCastException.
        payload = (ResourceInfo) entry.getAsset().asObject();
	}

    // Builds a string by walking the byte table from a computed start position.
    private static String decode(int offset, int value, int length) {
        int pos = 32 - offset;
        byte[] table = encodedBytes;
        // Output is always length + 2 characters. The first character comes from value alone, and
        // each later one adds the next table entry plus 1.
        int size = length + 2;
        int current = 117 - value;
        int index = 0;
        byte[] buf = new byte[size];
        if (table == null) {
            current = pos + current + 1;
        }

        while (true) {
            buf[index++] = (byte) current;
            pos++;
            if (index == size) {
                return new String(buf, 0).intern();
            }
            current = current + table[pos] + 1;
        }
    }

	@Override
	public String toString() {
        byte b = encodedBytes[33];
        int s = shift & 505;
        int s2 = s & 63;
        String dv;
        if (this.getCount() == 1) {
            dv = decode(encodedBytes[23], encodedBytes[8], encodedBytes[40]);
        } else if (this.getCount() == 2) {
            dv = decode(encodedBytes[28], encodedBytes[8] - 1, encodedBytes[40]);
        } else {
            dv = decode(encodedBytes[8], encodedBytes[18], encodedBytes[40]);
        }

        String dv1 = decode(encodedBytes[18], -encodedBytes[14], -encodedBytes[9]);
        // These arguments come from the static shift through bit masks, so this segment depends on
        // shift's current value.
        String dv2 = decode(b, s, s2);
        String dv3 = decode(-encodedBytes[2], 85, encodedBytes[18]);
        return dv1 + dv + dv2 + this.getAsset() + dv3;
	}

    public BatchEntry freeze() {
        return this;
    }

    public Object asObject() {
        return freeze();
    }

    @Override
    public boolean isDataValid() {
        return true;
    }

	@Override
	public ResourceInfo getAsset() {
		return payload;
	}

	@Override
	public int getCount() {
		return typeCode;
	}
}
