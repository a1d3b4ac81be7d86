/*
 * Packs a metadata map into a DataItem. The map is encoded into a tree plus a list of ResourceSpec
 * objects. The tree's bytes become the item's data, and each object is attached to the item under
 * its list index. Instances come only from fromString, which builds the target item from a path
 * and starts with empty metadata that callers fill through getMetadata before calling loadItem.
 */
package app.core;

import android.util.Log;

public class ContentLoader {
    private final DataItem item;
    private final BundleMap metadata;

    /**
     * Metadata is always a new BundleMap, with the given map's entries copied in through putAll,
     * so a null argument just leaves it empty.
     */
    private ContentLoader(DataItem dataItem, BundleMap bundleMap) {
        this.item = dataItem;
        this.metadata = new BundleMap();
        if (bundleMap != null) {
            this.metadata.putAll(bundleMap);
        }
    }

    // Rebuilds a string from the encoded table.
    private static String decode(int i, int i2, int i3) {
        // The output is 32 - i2 bytes long and its first byte is 32 + i. Each later byte adds the
        // table entry at the next index, counting up from 84 - i3, and subtracts 5. The loop ends
        // once the last index has been filled, and the string is interned.
        int i4 = 32 - i2;
        int i5 = 84 - i3;
        byte[] bArr = tableBytes;
        int i6 = 32 + i;
        byte[] bArr2 = new byte[i4];
        int i7 = i4 - 1;
        if (bArr == null) {
            i6 = (i6 + i7) - 5;
        }
        int i8 = 0;
        int i9 = i5;
        int i10 = i6;
        while (true) {
            i9++;
            bArr2[i8] = (byte) i10;
            if (i8 == i7) {
                return new String(bArr2, 0).intern();
            }
            i8++;
            i10 = (i10 + bArr[i9]) - 5;
        }
    }

    /**
     * Path validation happens in DataItem.fromString, which throws IllegalArgumentException for an
     * empty or wrongly prefixed path before any loader exists.
     */
    public static ContentLoader fromString(String mainData) {
        return new ContentLoader(DataItem.fromString(mainData), null);
    }

    /**
     * The returned DataItem is the same instance on every call. Calling again resets its data and
     * puts each index key again, replacing earlier entries with the same key.
     */
    public DataItem loadItem() {
        NodeCodec.Result2 dataMap = NodeCodec.encode(this.metadata);
        this.item.setData(com.google.android.gms.internal.zzsu.toByteArray(dataMap.tree));
        // Objects are keyed by their decimal position, so a list of three specs is stored under
        // "0", "1" and "2", in list order.
        int size = dataMap.objects.size();
        for (int i = 0; i < size; i++) {
            String num = Integer.toString(i);
            ResourceSpec spec = dataMap.objects.get(i);
            if (num == null) {
                throw new IllegalStateException(decode(seed & 0x1d7, tableBytes[13], tableBytes[27]) + spec);
            } else if (spec == null) {
                throw new IllegalStateException(decode(seed & 0x1d7, tableBytes[13], 1 + tableBytes[25]) + num);
            } else {
                // Level 3 is Log.DEBUG, so each key/spec pair is logged only when this tag is
                // enabled at debug level.
                if (Log.isLoggable(decode(36, tableBytes[27], 1 + tableBytes[26]), 3)) {
                    Log.d(decode(36, tableBytes[27], 1 + tableBytes[26]), decode(seed & 0x1d7, 1 + tableBytes[26], 1 + tableBytes[26] | 56) + num + decode(1 + tableBytes[26], 31 | (1 + tableBytes[26]), 1 + tableBytes[25]) + spec);
                }
                this.item.putItem(num, spec);
            }
        }
        return this.item;
    }

    public BundleMap getMetadata() {
        return this.metadata;
    }

    static {
        // The static block assigns seed and the table before any decode call can run. seed is not
        // final, and loadItem masks it with 0x1d7 on every call rather than once.
        seed = 105;
        tableBytes = new byte[]{(byte) 118, (byte) 22, (byte) 95, (byte) -35, (byte) 23, (byte) 5, (byte) -9, (byte) 20, (byte) -79, (byte) 72, (byte) 3, (byte) 18, (byte) 5, (byte) 6, (byte) 10, (byte) -79, (byte) 71, (byte) 8, (byte) -64, (byte) 83, (byte) 12, (byte) -4, (byte) 5, (byte) -45, (byte) -21, (byte) 80, (byte) -1, (byte) 25, (byte) -55, (byte) 23, (byte) -30, (byte) 42, (byte) 4, (byte) -43, (byte) 34, (byte) 24, (byte) -14, (byte) -10, (byte) 24, (byte) 17, (byte) 9, (byte) -11, (byte) 19, (byte) 6, (byte) -53, (byte) -21, (byte) 70, (byte) 8, (byte) 5, (byte) 10, (byte) 10, (byte) -2, (byte) -66, (byte) 70, (byte) 23, (byte) 5, (byte) -9, (byte) 20, (byte) -53, (byte) -21, (byte) 23, (byte) 5, (byte) -9, (byte) 20, (byte) -79, (byte) 80, (byte) -1, (byte) 25, (byte) -84, (byte) 72, (byte) 3, (byte) 18, (byte) 5, (byte) 6, (byte) 10, (byte) -79, (byte) 71, (byte) 8, (byte) -64, (byte) 83, (byte) 12, (byte) -4, (byte) 5, (byte) -45, (byte) -21, (byte) 34, (byte) 24, (byte) -14, (byte) -15, (byte) 25, (byte) 20};
    }

    /**
     * The static block above can assign this field even though it is declared later, because a
     * simple assignment to a static field is allowed before its declaration.
     */
    private static final byte[] tableBytes;
    private static int seed;
}
