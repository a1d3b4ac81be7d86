/*
 * Writes LoginResult objects into a Parcel and reads them back in the SafeParcel layout of
 * numbered fields inside an object header. writeToParcel emits fields 1 to 8. readFromParcel walks
 * fields by ID until the header's end position, then passes the collected values to the
 * LoginResult constructor. The Creator methods createFromParcel and newArray delegate to
 * readFromParcel and createArray. The writer's field IDs and the reader's case labels must stay in
 * step, or values land in the wrong constructor slots.
 */
package app.core;

import com.google.android.gms.common.internal.safeparcel.ParcelWriter;
import android.accounts.Account;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.api.Scope;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public class AccountInfoCreator implements Parcelable.Creator
{

    /**
     * Source bytes that propertyNames walks to build the parse-error message text, so editing any
     * byte changes that text.
     */
    private static final byte[] encodedData = {
        103, 96, 66, 74, -32, 24, -6, 7, 20, 11, 
        4, 75, -58, -4, 7, 4, -1, 25, 8, 75, 
        -76, 17, -10, 28, 76, -62, -2, 17, 46
    };
    private static int seed = 94;

    // Decodes an obfuscated string from encodedData.
    private static String propertyNames(int i, int j, int k)
    {
        // The first output character is 79 - 2i, reading starts just after index j + 4, and the
        // result holds 26 - 2k bytes, which must be at least 1 for the first store to fit.
        int key = 79 - i * 2;
        int position = j + 4;
        int length = 26 - k * 2;
        int index = 0;
        byte[] data = encodedData;
        byte[] result = new byte[length];
        if(data == null)
        {
            key = position + -key + 7;
        }
        // Each round stores the current key, then moves to the next table byte and sets key = key
        // - byte + 7, so every character depends on the one before it.
        while(true)
        {
            position++;
            result[index++] = (byte)key;
            if(index == length)
            {
                // The String(byte[], hibyte) constructor puts 0 in each char's high byte, so each
                // byte maps straight to a char from 0 to 255 with no charset decoding.
                return new String(result, 0);
            }
            key = key + -data[position] + 7;
        }
    }

    public AccountInfoCreator()
    {
    }

    /**
     * The flags argument i is passed through to the nested Account and Scope writes, and each
     * false argument leaves a null value out, so the reader keeps its default for that field.
     */
    static void writeToParcel(LoginResult loginresult, Parcel parcel, int i)
    {
        // beginHeader reserves the object header and returns its position, and finishHeader must
        // be called with that same position to fill in the written length.
        int j = ParcelWriter.beginHeader(parcel);
        ParcelWriter.writeInt(parcel, 1, loginresult.getCallerUid());
        ParcelWriter.writeString(parcel, 2, loginresult.getPackageName(), false);
        ParcelWriter.writeInt(parcel, 3, loginresult.getRequestCode());
        ParcelWriter.writeString(parcel, 4, loginresult.getToken(), false);
        ParcelWriter.writeParcelable(parcel, 5, loginresult.getAccount(), i, false);
        ParcelWriter.writeParcelableArray(parcel, 6, loginresult.permissions, i, false);
        ParcelWriter.writeBoolean(parcel, 7, loginresult.isConsentGiven());
        ParcelWriter.writeInt(parcel, 8, loginresult.getFlags());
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
        return createArray(i);
    }

    public LoginResult readFromParcel(Parcel parcel)
    {
        // validateObjectHeader returns the parcel position where this object ends, and the loop
        // reads fields until the cursor reaches it.
        int i = SafeParcelReader.validateObjectHeader(parcel);
        // These defaults (0, null, false) are what the result gets for any field that is absent
        // from the parcel.
        int k = 0;
        String s = null;
        int j = 0;
        String s1 = null;
        Account account = null;
        Scope parcelitem[] = null;
        boolean flag = false;
        int l = 0;
        do
        {
            if(parcel.dataPosition() >= i)
            {
                break;
            }
            int i1 = SafeParcelReader.readHeader(parcel);
            switch(SafeParcelReader.getFieldId(i1))
            {
            default:
                // Fields with unknown IDs are skipped by their length, so a parcel with extra
                // fields still parses.
                SafeParcelReader.skipUnknownField(parcel, i1);
                break;

            case 1:
                k = SafeParcelReader.readInt(parcel, i1);
                break;

            case 2:
                s = SafeParcelReader.createString(parcel, i1);
                break;

            case 3:
                j = SafeParcelReader.readInt(parcel, i1);
                break;

            case 4:
                s1 = SafeParcelReader.createString(parcel, i1);
                break;

            case 5:
                account = SafeParcelReader.createParcelable(parcel, i1, Account.CREATOR);
                break;

            case 6:
                parcelitem = SafeParcelReader.createTypedArray(parcel, i1, Scope.CREATOR);
                break;

            case 7:
                flag = SafeParcelReader.readBoolean(parcel, i1);
                break;

            case 8:
                l = SafeParcelReader.readInt(parcel, i1);
                break;
            }
        } while(true);
        // The cursor must land exactly on the end position; otherwise a field overran the object,
        // and a ParseException carrying that end position is thrown.
        if(parcel.dataPosition() != i)
        {
            byte b;
            throw new SafeParcelReader.ParseException(propertyNames(encodedData[16] + 1, b = encodedData[16], b + 1).intern() + i, parcel);
        } else
        {
            // The argument order is caller uid, package name, request code, token, account,
            // scopes, consent flag, flags, matching field IDs 1 to 8.
            return new LoginResult(k, s, j, s1, account, parcelitem, flag, l);
        }
    }

    public LoginResult[] createArray(int i)
    {
        return new LoginResult[i];
    }
}
