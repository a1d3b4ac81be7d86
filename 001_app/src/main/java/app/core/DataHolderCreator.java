/*
 * Writes a DataHolder into a Parcel and reads it back in the safe-parcel field format: field 1 is
 * a string array, 2 a CursorWindow array, 3 the status code, 4 a Bundle and 1000 another int.
 * readFromParcel walks fields up to the end position from the object header, keeps the last value
 * seen for each id and skips unknown ids. It rejects a stream that ends past that position. The
 * Parcelable.Creator methods delegate to readFromParcel and newHolderArray.
 */
package app.core;

import com.google.android.gms.common.internal.safeparcel.ParcelWriter;
import android.database.CursorWindow;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.data.DataHolder;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public class DataHolderCreator
        implements Parcelable.Creator
{

    /**
     * Builds a string of second * 4 + 26 bytes starting from first * 4 + 79, adding each next
     * table entry plus 7, with table reads starting at third + 5.
     */
    private static String decodeResString(int first, int second, int third)
    {
        int index = third + 4;
        int value = first * 4 + 79;
        int length = second * 4 + 26;
        byte[] table = encodedTable;
        int pos = 0;
        byte[] buffer = new byte[length];
        final int last = length - 1;
        if (table == null)
        {
            value = value + last + 7;
        }
        while (true)
        {
            index++;
            buffer[pos] = (byte) value;
            if (pos == last)
            {
                return new String(buffer, 0);
            }
            pos++;
            value = value + table[index] + 7;
        }
    }


    public static void writeToParcel(DataHolder dataholder, Parcel parcel, int i)
    {
        // beginHeader reserves the object header and returns its position; finishHeader needs that
        // same position after every field is written so the payload length gets filled in.
        int j = ParcelWriter.beginHeader(parcel);

        ParcelWriter.writeStringArray(parcel, 1, dataholder.難經本義卷上(), false);
        ParcelWriter.writeInt(parcel, 1000, dataholder.僅輸入原文());
        ParcelWriter.writeParcelableArray(parcel, 2, dataholder.一難(), i, false);
        ParcelWriter.writeInt(parcel, 3, dataholder.getStatusCode());
        ParcelWriter.writeBundle(parcel, 4, dataholder.論寸口脈與經經脈榮衛度數(), false);
        ParcelWriter.finishHeader(parcel, j);
    }

    @Override
    public Object createFromParcel(Parcel parcel)
    {
        return readFromParcel(parcel);
    }


    @Override
    public Object[] newArray(int i)
    {
        return newHolderArray(i);
    }


    public DataHolder readFromParcel(Parcel parcel)
    {
        // validateObjectHeader returns the absolute end position of this object's payload, which
        // bounds the loop below.
        int i = SafeParcelReader.validateObjectHeader(parcel);
        // Fields missing from the stream keep these defaults: zero for both ints and null for the
        // arrays and the bundle.
        int j = 0;
        String as[] = null;
        CursorWindow acursorwindow[] = null;
        int k = 0;
        Bundle bundle = null;

        while (parcel.dataPosition() < i)
        {
            int l = SafeParcelReader.readHeader(parcel);
            switch (SafeParcelReader.getFieldId(l))
            {
                case 1: // '\001'
                    as = SafeParcelReader.createStringArray(parcel, l);
                    continue;

                case 2: // '\002'
                    acursorwindow = SafeParcelReader.createTypedArray(parcel, l, CursorWindow.CREATOR);
                    continue;

                case 3: // '\003'
                    k = SafeParcelReader.readInt(parcel, l);
                    continue;

                case 4: // '\004'
                    bundle = SafeParcelReader.createBundle(parcel, l);
                    continue;

                case 1000:
                    j = SafeParcelReader.readInt(parcel, l);
                    continue;

                default:
                    // Unknown ids are skipped by their encoded size, so extra fields do not stop
                    // parsing.
                    SafeParcelReader.skipUnknownField(parcel, l);
                    continue;
            }
        }
        // Finishing past the declared end means a field overran the object; the message has the
        // expected end position appended.
        if (parcel.dataPosition() != i)
        {
            int key = encodedTable[16] - 1;
            throw new SafeParcelReader.ParseException(decodeResString(key, key, -encodedTable[16]).intern() + i, parcel);
        }
        DataHolder dataholder = new DataHolder(j, as, acursorwindow, k, bundle);
        // The holder receives one more call on itself before it is returned.
        dataholder.難經本義();
        return dataholder;
    }

    public DataHolder[] newHolderArray(int i)
    {
        return new DataHolder[i];
    }
    private static int unusedFlag = 250;
    private static final byte encodedTable[] = {
            37, 113, -47, -75, 32, -24, 6, -7, -20, -11, -4, -75, 58, 4, -7, -4,
            1, -25, -8, -75, 76, -17, 10, -28, -76, 62, 2, -17, -46
    };
}
