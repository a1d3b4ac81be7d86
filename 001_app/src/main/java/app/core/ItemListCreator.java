/*
 * Reads and writes ItemList2 objects in the SafeParcel layout. A header bounds the object, field 1
 * holds an int status code, and field 2 holds a typed list of ParcelablePayload. writeToParcel
 * writes the same ids that createItemList reads, so the two must change together.
 */
package app.core;

import com.google.android.gms.common.internal.safeparcel.ParcelWriter;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

import java.util.ArrayList;

public class ItemListCreator implements Parcelable.Creator<ItemList2> {
    
    private static int seed = 242;
    private static final byte[] encodedTable = {44, 47, -126, -90, 32, -24, 6, -7, -20, -11, -4, -75, 58, 4, -7, -4, 1, -25, -8, -75, 76, -17, 10, -28, -76, 62, 2, -17, -46};

    // Rebuilds a string from the obfuscated byte table.
    private static String decode(int valueKey, int offsetKey, int lengthKey) {
        // Output holds 26 - 2*lengthKey bytes. The first is 79 - 2*valueKey, and each later one
        // adds the table entry at position, plus 7, to the one before. Reading starts at index 4 -
        // 4*offsetKey, so that start plus length - 1 must stay within the table's 29 entries.
        int position = 4 - offsetKey * 4;
        int count = 0;
        byte[] table = encodedTable;
        int value = 79 - valueKey * 2;
        int length = 26 - lengthKey * 2;
        byte[] out = new byte[length];
        int last = length - 1;
        if (table == null) {
            position++;
            value = last + value + 7;
        }
        while (true) {
            out[count] = (byte) value;
            if (count++ == last) {
                return new String(out, 0);
            }
            byte next = table[position];
            position++;
            value = value + next + 7;
        }
    }
    
    @Override
    public ItemList2 createFromParcel(Parcel parcel) {
        return createItemList(parcel);
    }

    public ItemList2 createItemList(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        ArrayList<ParcelablePayload> items = null;
        int statusCode = 0;
        // Each header gives a field id and size. Unknown ids are skipped, so extra fields still
        // parse, and absent fields keep 0 and null.
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            switch (SafeParcelReader.getFieldId(header)) {
                case 1:
                    statusCode = SafeParcelReader.readInt(parcel, header);
                    break;
                case 2:
                    items = SafeParcelReader.createTypedList(parcel, header, ParcelablePayload.CREATOR);
                    break;
                default:
                    SafeParcelReader.skipUnknownField(parcel, header);
                    break;
            }
        }

        // A field whose size ran past end leaves the position beyond it. That raises
        // ParseException, with the end offset appended to the decoded text.
        if (parcel.dataPosition() == end) {
            return new ItemList2(statusCode, items);
        }
        int key = encodedTable[16] - 1;
        throw new SafeParcelReader.ParseException(decode(key, key, key).intern() + end, parcel);
    }

    public ItemList2[] newItemListArray(int size) {
        // Every slot starts null, as Parcelable.Creator expects.
        return new ItemList2[size];
    }

    @Override
    public ItemList2[] newArray(int size) {
        return newItemListArray(size);
    }

    static void writeToParcel(ItemList2 itemList, Parcel parcel, int flags) {
        // finishHeader back-fills the size from headerStart, which gives createItemList the end it
        // reads.
        int headerStart = ParcelWriter.beginHeader(parcel);
        ParcelWriter.writeInt(parcel, 1, itemList.statusCode);
        ParcelWriter.writeParcelableList(parcel, 2, itemList.items, false);
        ParcelWriter.finishHeader(parcel, headerStart);
    }
}
