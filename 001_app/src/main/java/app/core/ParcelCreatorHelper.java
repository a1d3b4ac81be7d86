/*
 * Reads and writes ParcelableStringPair in the SafeParcel layout: a header followed by fields
 * tagged by id, with 1 for the key, 2 for the value and 1000 for the version code. writeValues
 * emits the fields and parseFromParcel reads them back by id, so field order does not matter when
 * reading. The two Parcelable.Creator methods only delegate to the typed ones.
 */
package app.core;

import com.google.android.gms.common.internal.safeparcel.ParcelWriter;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.zza;

public class ParcelCreatorHelper
        implements Parcelable.Creator {
    private static final byte[] encodedBytes = {48, -95, 22, -80, 32, -24, 6, -7, -20, -11, -4, -75, 58, 4, -7, -4, 1,
            -25, -8, -75, 76, -17, 10, -28, -76, 62, 2, -17, -46};
    private static int seed = 220;

    static void writeValues(ParcelableStringPair paramParcelableStringPair, Parcel paramParcel, int paramInt) {
        // The position returned here must be passed to finishHeader after the last field is
        // written.
        int i = ParcelWriter.beginHeader(paramParcel);
        ParcelWriter.writeString(paramParcel, 1, paramParcelableStringPair.getKey(), false);
        ParcelWriter.writeInt(paramParcel, 1000, paramParcelableStringPair.versionCode);
        ParcelWriter.writeString(paramParcel, 2, paramParcelableStringPair.getValue(), false);
        ParcelWriter.finishHeader(paramParcel, i);
    }

    public ParcelableStringPair parseFromParcel(Parcel paramParcel) {
        // i is the end position of this object's data, taken from its header, and the loop reads
        // field headers until dataPosition reaches it.
        int i = zza.zzau(paramParcel);
        // Any field missing from the parcel keeps its default, which is version 0 and null for
        // both strings.
        int j = 0;
        String k = null;
        String m = null;
        while (paramParcel.dataPosition() < i) {
            int n = zza.zzat(paramParcel);
            switch (zza.zzca(n)) {
                case 1:
                    k = zza.zzp(paramParcel, n);
                    break;
                case 2:
                    m = zza.zzp(paramParcel, n);
                    break;
                case 1000:
                    j = zza.zzg(paramParcel, n);
                    break;
                default:
                    // Unknown ids go to zza.zzb(parcel, n), which has to move past the field or
                    // the loop never ends.
                    zza.zzb(paramParcel, n);
            }

        }
        // Ending past i means a field overran the object, and this is reported with the expected
        // end position appended to the message.
        if (paramParcel.dataPosition() != i) {
            int offset = encodedBytes[16] - 1;
            throw new zza.zza(decodeString(offset, offset, offset).intern() + i, paramParcel);
        }
        return new ParcelableStringPair(j, k, m);
    }

    public ParcelableStringPair[] createArray(int paramInt) {
        return new ParcelableStringPair[paramInt];
    }

    @Override
    public Object createFromParcel(Parcel paramParcel) {
        return parseFromParcel(paramParcel);
    }

    @Override
    public Object[] newArray(int paramInt) {
        return createArray(paramInt);
    }

    // Rebuilds a string from the running differences stored in encodedBytes.
    private static String decodeString(int lengthKey, int indexKey, int valueKey) {
        // The result has 26 - 2*lengthKey bytes (lengthKey 1 gives 24), reading starts at index 4
        // - 3*indexKey, and the first byte is 79 - 3*valueKey. Each next byte is the previous one
        // plus source[j] plus 7.
        int i = 26 - lengthKey * 2;
        int j = 4 - indexKey * 3;
        int k = 79 - valueKey * 3;
        byte[] source = encodedBytes;
        byte[] result = new byte[i];
        int m = 0;
        i = i + -1;
        if (source == null) {
            k = i + k + 7;
            j++;
        }
        while (true) {
            result[m] = ((byte) k);
            if (m == i) {
                break;
            }
            m++;
            k += source[j];
            j++;
            k = k + 7;
        }
        return new String(result, 0);
    }
}
