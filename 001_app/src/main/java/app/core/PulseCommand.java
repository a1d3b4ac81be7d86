/*
 * Carries one change notification: a kind value, a PulseAddress payload, an action code and two
 * int arguments. dispatch turns the action code into one call on a ListenerHolder.Listener.
 * toString renders the record with readable labels for action and argA via typeLabel and labelFor.
 * Parcel writing and reading both go through ComplexRecordCreator. Every label and log string
 * comes from decodeText, which rebuilds it at run time from encodedTable.
 */
package app.core;

import com.google.android.gms.common.internal.safeparcel.SafeParcelable;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

public final class PulseCommand implements SafeParcelable {

    public static final Parcelable.Creator<PulseCommand> CREATOR = new ComplexRecordCreator();
    private static final byte[] encodedTable = new byte[]{46, -55, 112, -126, -15, 81, 2, -12, -14, -43, 6, 0, 1, -17, 23, -16, -16, -7, 15, -7, -4, 14, -16, -16, 5, -1, 2, -18, 23, -31, 6, 0, 1, -17, 22, -6, 0, -2, 5, -12, -81, 81, 2, -12, -14, -46, -29, -15, 62, 12, -3, -46, 42, -3, -6, 0, -50, 41, -14, -2, -43, -15, 64, 2, -10, 10, -3, -12, 4, -50, 2, -10, 10, -3, -12, 4, 16, -31, 6, 0, 1, -17, -4, 34, -10, 10, -3, -12, 4, -42, 46, -20, 6, 3, -39, 14, 14, -18, -1, 4, -14, -2, 7, -10, -13, 24, -20, 10, -2, -13, 3, -4, -46, 41, -14, -2, -43, -15, 64, 6, 0, 1, -17, -22, 16, -7, 15, -7, -4, -52, 2, -1, 2, -4, 8, -31, 6, 0, 1, -17, -4, 6, 0, 1, -17, 23, -16, -16, -7, 15, -7, -4, 14, -22, 0, -15, -5, 8, 16, -31, 6, 0, 1, -17, 6, 0, 1, -17, 23, -16, -16, -7, 15, -7, -4, 14, -20, -2, 0, -8, -15, 8, 34, -10, 10, -3, -12, 4, -42, 46, -20, 6, 3, -39, 14, 14, -18, -1, 4, -14, -2, 7, -10, 6, 0, 1, -17, 23, -16, -16, -7, 15, -7, -4, 14, -30, 2, 7, -19, 9, -4, -3, -12, -5, 14, -18, -4, 2, -10, 10, -3, -12, 4, 16, -19, -2, -14, 6, -12, -4, 3, -4, -7, 2, -4, 8, -31, 6, 0, 1, -17, -4};
    private static int seed = 118;

    final int kind;
    final PulseAddress payload;
    final int action;
    final int argA;
    final int argB;

    PulseCommand(int kind, PulseAddress payload, int action, int argA, int argB) {
        this.kind = kind;
        this.payload = payload;
        this.action = action;
        this.argA = argA;
        this.argB = argB;
    }

    /**
     * Maps argA codes 0 to 3 to fixed labels and prints any other value as its decimal number, so
     * toString still works on unexpected codes.
     */
    private static String labelFor(int code) {
        switch (code) {
            case 0:
                return decodeText(encodedTable[76], 76, 26);
            case 1:
                return decodeText(encodedTable[65], 37, 26);
            case 2:
                return decodeText(encodedTable[65], 230, 26);
            case 3:
                return decodeText(encodedTable[49] - 1, 99, 26);
            default:
                return Integer.toString(code);
        }
    }

    /**
     * Uses the same codes 1 to 4 that dispatch handles. Any other code, including 0, is shown as
     * its decimal form.
     */
    private static String typeLabel(int code) {
        switch (code) {
            case 1:
                return decodeText(encodedTable[34] - 1, -encodedTable[104], (-encodedTable[104]) << 1);
            case 2:
                return decodeText(encodedTable[34] - 1, 170, 26);
            case 3:
                return decodeText(encodedTable[14], 110, -encodedTable[91]);
            case 4:
                return decodeText(encodedTable[34], encodedTable[11], encodedTable[21]);
            default:
                return Integer.toString(code);
        }
    }

    // Rebuilds an obfuscated string from running sums over encodedTable.
    private static String decodeText(int lengthOffset, int positionOffset, int start) {
        // The output length is 35 - lengthOffset, and the first value is 93 - start.
        int size = 35 - lengthOffset;
        // position is incremented before the table is read, so reading starts at index 240 -
        // positionOffset. For example, labelFor's case 0 with positionOffset 76 starts at index
        // 164.
        int position = 239 - positionOffset;
        int value = 93 - start;
        int index = -1;
        byte[] table = encodedTable;
        byte[] out = new byte[size];
        int last = size - 1;
        if (table == null) {
            value = last + value + 3;
        }
        while (true) {
            index++;
            // Only the low 8 bits of the running value reach the output because of the byte cast.
            out[index] = (byte) value;
            position++;
            if (index == last) {
                return new String(out, 0).intern();
            }
            // Each further byte is the previous value plus the current table entry plus 3.
            value = value + table[position] + 3;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        // kind and argB are printed as raw numbers. payload goes through PulseAddress.toString, or
        // appears as null if absent.
        return decodeText(encodedTable[11], encodedTable[11] | 0x9d, 26) + kind
                + decodeText(encodedTable[105] + 1, 179, 49) + payload
                + decodeText(28, seed << 1, 49) + typeLabel(action)
                + decodeText(encodedTable[34] - 1, seed + 5, (seed + 5) & 0xb5) + labelFor(argA)
                + decodeText(-encodedTable[91], 193, 49) + argB
                + decodeText(encodedTable[83], 206, encodedTable[11]);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ComplexRecordCreator.writeToParcel(this, dest, flags);
    }

    /**
     * Routes by action. Code 1 calls onRemove with only the payload, and codes 2, 3 and 4 pass the
     * payload with argA and argB to onInsert, onChange and onMove. Any other code makes no
     * listener call and only logs a warning.
     */
    public void dispatch(ListenerHolder.Listener scn) {
        switch (action) {
            case 1:
                scn.onRemove(payload);
                break;
            case 2:
                scn.onInsert(payload, argA, argB);
                break;
            case 3:
                scn.onChange(payload, argA, argB);
                break;
            case 4:
                scn.onMove(payload, argA, argB);
                break;
            default:
                // Both the tag and the message prefix come from decodeText. The numeric action is
                // appended so the log shows which code was not handled.
                Log.w(decodeText(-encodedTable[104], 58, 26), decodeText(encodedTable[34] - 1, 206, encodedTable[134]) + action);
                break;
        }
    }
}
