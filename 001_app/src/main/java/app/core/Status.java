/*
 * Holds the outcome of an operation as an immutable value: a status code where 0 means success, an
 * optional PendingIntent that can resolve a failure, an optional message and a version number.
 * Parceling is handed to StatusCreator, which also serves as CREATOR. equals and hashCode use the
 * code, intent and message and ignore version. codeLabel and toString build readable text by
 * passing fixed argument triples to decodeString, so those arguments and encodedTable must change
 * together.
 */
package app.core;

import com.google.android.gms.common.internal.safeparcel.SafeParcelable;
import android.app.Activity;
import android.app.PendingIntent;
import android.content.IntentSender;
import android.os.Parcel;
import android.os.Parcelable;

public final class Status implements SafeParcelable {
    /**
     * Delta stream read by decodeString. Each argument triple in codeLabel and toString selects a
     * slice of it, so changing an entry changes every string whose slice covers it.
     */
    private static final byte[] encodedTable = new byte[]{55, 29, 116, 114, 8, 0, -9, -19, 20, -7, -19, 11, 11, -14, -6, 10, -11, 11,
            -1, 0, -15, 9, -4, -9, 5, -1, 8, 0, -9, -19, 20, -7, -19, 23, 3, -10, -5, 5, -1, 9, -6, 6, -12, -8, -1, 11,
            -16, 2, 1, -11, -1, 9, -8, -1, -19, 11, 11, -14, -6, 10, -11, 11, -1, 1, 4, -4, -11, -7, 12, -28, 26, -7, 1,
            0, -10, -22, 23, 3, -10, -5, 5, -1, -3, 17, -21, -3, 0, 46, -46, 9, -3, 6, -16, -2, 16, -8, 0, 12, -15, -6,
            11, 4, -4, -28, 25, -7, -12, 16, -3, -12, 5, -1, 12, -15, -6, 11, 4, -4, -28, 20, -7, -10, 19, -13, 1, 3,
            -4, 16, -2, -4, -16, -2, 12, -15, -6, 11, 4, -4, -28, 7, 15, -15, -3, 8, -8, -1, -19, 8, 3, 10, 1, -21, 13,
            -28, 11, 11, -14, -6, 10, -11, 11, -1, -7, -8, 13, -15, -2, -5, 3, -6, 13, -1, 12, -15, -6, 11, 4, -4, -28,
            16, 2, -12, -2, 8, -7, 5, -26, 13, 9, -15, 3, 2, -12, -2, 8, -8, -1, -17, 5, -24, 8, 5, 11, -23, 19, -10,
            -5, 9, -3, -12, 5, 12, -15, -6, 11, 4, -4, -28, 8, 3, 10, 1, -21, 9, -7, 5, 5, 1, -5, -3, -10, 7, -19, 24,
            -15, -2, 1, -5, -15, 26, -14, 9, -3, 27, -7, -10, 19, -13, 1, 3, -29, 28, -4, -2, -14, -8, 5, -8, 12, -15,
            -6, 11, 4, -4, -28, 16, 2, -12, -2, 8, -7, 5, 11, -16, 2, 1, -11, -1, 9, -8, -1, 7, -17, -5, 6, -5, 5, -22,
            24, -15, -2, 1, -5, -7, -8, 13, -15, 2, 11, -13, -21, 24, -15, -2, 1, -5, -3, -19, 15, -9, -5, -3, 9, -15,
            -15, 24, -15, -2, 1, -5};
    /**
     * Mixed into some decodeString arguments in codeLabel and toString. It is not final, so
     * assigning it changes those strings.
     */
    private static int decodeSeed = 79;

    public static final Parcelable.Creator<Status> CREATOR = new StatusCreator();
    /**
     * Shared success instance with code 0, no intent, no message and version 1.
     */
    public static final Status EMPTY = new Status(0);
    private final PendingIntent pendingIntent;
    private final String statusMessage;
    private final int statusCode;
    /**
     * Set only by constructors. The public ones always store 1; only the package-private
     * four-argument form takes another value.
     */
    final int version;

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Chains to the three-argument form with no intent and no message.
     */
    public Status(int i) {
        this(i, null, null);
    }

    Status(int i, int i2, PendingIntent pendingIntent, String str) {
        // Stores all four values as given with no checks, so any code is accepted, including
        // negative ones.
        this.version = i;
        this.statusCode = i2;
        this.pendingIntent = pendingIntent;
        this.statusMessage = str;
    }

    public Status(int i, PendingIntent pendingIntent) {
        this(i, pendingIntent, null);
    }

    public Status(int i, PendingIntent pendingIntent, String str) {
        // Fixes version at 1 for every status built through the public constructors.
        this(1, i, pendingIntent, str);
    }

    // Returns a readable label for a status code.
    static String codeLabel(int i) {
        // Codes 0 to 11 and 13 to 19 get a fixed label. Code 12 and every other value fall through
        // to the default branch, which places the numeric code between two decoded fragments.
        switch (i) {
            case 0:
                return decodeString(121, 42, encodedTable[233]);
            case 1:
                return decodeString(253, 42, encodedTable[94]);
            case 2: {
                // n is 79 | 0x30 = 127 and n & 0xaa = 42, so this label's arguments follow
                // decodeSeed.
                int n = decodeSeed | 0x30;
                return decodeString(n, n & 0xaa, encodedTable[5]);
            }
            case 3:
                return decodeString(92, 42, encodedTable[140]);
            case 4: {
                byte b = encodedTable[18];
                return decodeString(b, b & 0x2a, encodedTable[140]);
            }
            case 5: {
                // Here 79 | 0xa0 = 239 and 239 & 0x30 = 32.
                int n = decodeSeed | 0xa0;
                return decodeString(n, n & 0x30, encodedTable[94]);
            }
            case 6:
                return decodeString(40, 41, encodedTable[68]);
            case 7:
                return decodeString(276, 37, 18);
            case 8:
                return decodeString(288, 32, encodedTable[83]);
            case 9:
                return decodeString(107, 42, encodedTable[94]);
            case 10:
                return decodeString(301, encodedTable[243], encodedTable[94]);
            case 11:
                return decodeString(58, 35, encodedTable[11]);
            case 13:
                return decodeString(-encodedTable[13], encodedTable[70], encodedTable[33]);
            case 14:
                return decodeString(34, 43, encodedTable[233]);
            case 15:
                return decodeString(157, 32, encodedTable[8]);
            case 16:
                return decodeString(192, encodedTable[233], encodedTable[94]);
            case 17: {
                int n = -encodedTable[84];
                return decodeString(n, n << 1, encodedTable[83]);
            }
            case 18:
                return decodeString(206, 42, encodedTable[140]);
            case 19:
                return decodeString(167, 42, encodedTable[24]);
            default: {
                String prefix = decodeString(221, 44, encodedTable[68]);
                int n = -encodedTable[13];
                byte b = encodedTable[5];
                return prefix + i + decodeString(n, b, b | 0x1e);
            }
        }
    }

    // Builds an interned string from the delta-encoded table.
    private static String decodeString(int n, int n2, int n3) {
        // Produces 31 - n3 bytes, so n3 must be below 31. The first byte is n2 + 41, and each
        // later byte is the previous one minus encodedTable[idx] minus 2. idx starts at n + 5
        // because it is pre-incremented from n + 4. For example, n3 = 13 gives 18 bytes and reads
        // entries n + 5 through n + 21.
        final byte[] encodedTable = Status.encodedTable;
        final int n4 = 31 - n3;
        final byte[] array = new byte[n4];
        int n5 = 0;
        int n6 = n + 4;
        int n7 = n2 + 41;
        final int n8 = n4 - 1;
        if (encodedTable == null) {
            n7 += -n6 - 2;
        }
        while (true) {
            array[n5] = (byte) n7;
            if (n5++ == n8) {
                break;
            }
            n7 += -encodedTable[++n6] - 2;
        }
        // Each byte maps to the char with the same low 8 bits. Interning returns the canonical
        // instance, so repeated calls for the same label share one String.
        return new String(array, 0).intern();
    }

    @Override
    public boolean equals(final Object o) {
        // Compares code, intent and message only, so two statuses that differ only in version are
        // equal. This matches hashCode.
        if (o == this) {
            return true;
        }
        if (!(o instanceof Status)) {
            return false;
        }
        final Status status = (Status)o;
        return this.statusCode == status.statusCode && Equality.equal(this.pendingIntent, status.pendingIntent) && Equality.equal(this.statusMessage, status.statusMessage);
    }

    public PendingIntent getPendingIntent() {
        return this.pendingIntent;
    }

    public int getStatusCode() {
        return this.statusCode;
    }

    public String getStatusMessage() {
        return this.statusMessage;
    }

    @Override
    public int hashCode() {
        return Equality.hash(this.statusCode, this.pendingIntent, this.statusMessage);
    }

    public boolean hasResolution() {
        // A resolution needs both a failing code and an intent; an intent attached to code 0 is
        // ignored.
        return this.statusCode != 0 && this.pendingIntent != null;
    }

    public boolean isSuccess() {
        return this.statusCode == 0;
    }

    public void startResolutionForResult(final Activity activity, final int n) throws IntentSender.SendIntentException {
        // Returns silently without a resolution. Otherwise it starts the intent's sender, and the
        // result comes back to the activity's onActivityResult under request code n. A cancelled
        // PendingIntent raises SendIntentException.
        if (!this.hasResolution()) {
            return;
        }
        activity.startIntentSenderForResult(this.pendingIntent.getIntentSender(), n, null, 0, 0, 0);
    }

    @Override
    public String toString() {
        final Equality.ToStringHelper stringHelper = Equality.toStringHelper(this);
        // Adds three name-value entries: the code's label from codeLabel, the intent and the
        // message. The first two names use decodeSeed-derived offsets: n = 77 and n - 3 = 74 for
        // the first, and 79 & 0x1f9 = 73 for the second.
        final int n = Status.decodeSeed - 2;
        return stringHelper.add(decodeString(n, n - 3, -Status.encodedTable[84]), codeLabel(this.statusCode)).add(decodeString(267, Status.decodeSeed & 0x1f9, -Status.encodedTable[84]), this.pendingIntent).add(decodeString(86, 68, Status.encodedTable[233]), this.statusMessage).toString();
    }

    @Override
    public void writeToParcel(final Parcel parcel, final int n) {
        // The field layout is written by StatusCreator.write. CREATOR is also a StatusCreator, so
        // both directions are handled by that one class.
        StatusCreator.write(this, parcel, n);
    }
}
