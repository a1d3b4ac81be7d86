/*
 * Converts BundleSnapshot objects to and from the SafeParcel field-tagged layout. writeAsset opens
 * an object header and writes the type int as field 1, the Uri as field 2, the Bundle from
 * toBundle as field 4 and the byte array as field 5. It then closes the header so the object's
 * length is recorded. readAsset walks field headers until that recorded end, keeping the last
 * value seen for each id and skipping unknown ids. Fields may therefore arrive in any order, and
 * absent ones stay 0 or null. createFromParcel and newArray are the Parcelable.Creator entry
 * points and forward to the typed methods.
 */
package app.core;

import com.google.android.gms.common.internal.safeparcel.ParcelWriter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public class AssetCreator implements Parcelable.Creator {
    /**
     * Per-step deltas that decodeString adds up to build the exception message text.
     */
    private static final byte[] encodedTable = {36, -91, -59, 86, -32, 24, -6, 7, 20, 11, 4, 75, -58, -4, 7, 4, -1, 25, 8, 75, -76, 17, -10, 28, 76, -62, -2, 17, 46};
    private static int seed = 110;  // 0x6e

    // Rebuilds an obfuscated string from encodedTable.
    private static String decodeString(int i, int i2, int i3) {
        // The first table read happens at index 4 - 4 * i2, because index is incremented before
        // each read. For example, i2 = 0 starts reading at entry 4.
        int index = 3 - (i2 * 4);
        byte[] bArr = encodedTable;
        int pos = 0;
        // The output length grows by three per unit of i3, so i3 = 0 gives 26 characters and i3 =
        // 1 gives 29.
        int length = (i3 * 3) + 26;
        // Seed for the first character. Each later character adds 7 minus the next table byte to
        // the running value, and the value is truncated to a byte when stored.
        int current = i * 2 + 79;
        byte[] bArr2 = new byte[length];
        int last = length - 1;
        if (bArr == null) {
            current = current + -index + 7;
        }
        while (true) {
            index++;
            bArr2[pos] = (byte) current;
            if (pos == last) {
                // The two-argument String constructor uses 0 as the high byte, so each stored byte
                // becomes one char in the range 0..255.
                return new String(bArr2, 0);
            }
            pos++;
            current += -bArr[index] + 7;
        }
    }

    static void writeAsset(BundleSnapshot bundleSnapshot, Parcel parcel, int i) {
        // beginHeader returns the start position that finishHeader needs to patch in the object's
        // total size, so the two calls must bracket every field write.
        int start = ParcelWriter.beginHeader(parcel);
        ParcelWriter.writeInt(parcel, 1, bundleSnapshot.type);
        // The caller's flags are passed through to the Uri's own writeToParcel.
        ParcelWriter.writeParcelable(parcel, 2, bundleSnapshot.getUri(), i, false);
        ParcelWriter.writeBundle(parcel, 4, bundleSnapshot.toBundle(), false);
        ParcelWriter.writeByteArray(parcel, 5, bundleSnapshot.getData(), false);
        ParcelWriter.finishHeader(parcel, start);
    }

    @Override
    public Object createFromParcel(Parcel parcel) {
        return readAsset(parcel);
    }

    @Override
    public Object[] newArray(int i) {
        return newTypedArray(i);
    }

    public BundleSnapshot readAsset(Parcel parcel) {
        // Reads the object header and returns the absolute position where this object's data ends.
        // The loop below must stop there.
        int end = SafeParcelReader.validateObjectHeader(parcel);
        int i2 = 0;
        Uri uri = null;
        Bundle bundle = null;
        byte[] bArr = null;
        // A repeated field id overwrites the earlier value, and an id seen only in readers of
        // other versions is skipped by length.
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            switch (SafeParcelReader.getFieldId(header)) {
                case 1:
                    i2 = SafeParcelReader.readInt(parcel, header);
                    continue;
                case 2:
                    uri = SafeParcelReader.createParcelable(parcel, header, Uri.CREATOR);
                    continue;
                case 4:
                    bundle = SafeParcelReader.createBundle(parcel, header);
                    continue;
                case 5:
                    bArr = SafeParcelReader.createByteArray(parcel, header);
                    continue;
                default:
                    SafeParcelReader.skipUnknownField(parcel, header);
                    continue;
            }
        }
        // The position must land exactly on end. Overshooting means a field's declared length ran
        // past the object.
        if (parcel.dataPosition() == end) {
            return new BundleSnapshot(i2, uri, bundle, bArr);
        }
        // The message is decodeString's text followed by the expected end offset. All three
        // arguments are derived from the same table entry.
        throw new SafeParcelReader.ParseException(
            decodeString(encodedTable[16] + 1, encodedTable[16] + 1, encodedTable[16] + 1).intern() + end, parcel);
    }

    /**
     * Returns an array of the requested size with every slot null.
     */
    public BundleSnapshot[] newTypedArray(int i) {
        return new BundleSnapshot[i];
    }
}
