/*
 * Shows a confirmation dialog with a cancel button and a change button; choosing change opens
 * AntiSpamItemDialog with the DialogArgs and replace flag this dialog was created with. Those two
 * values travel through the fragment arguments under keys built by decodeString from decodeTable,
 * so newInstance and onCreate must pass identical seeds.
 */
package app.core;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import com.evvania.R;

public class AlreadyExistsDialog extends TrackedActivity implements DialogInterface.OnClickListener {

    private static final byte[] decodeTable;
    private static int decodeKey = 184;
    public static final String TAG = AlreadyExistsDialog.class.getSimpleName();
    private boolean replaceExisting;
    /**
     * Restored from the arguments in onCreate and handed on unchanged to AntiSpamItemDialog.
     */
    private AntiSpamItemDialog.DialogArgs params;

    static {
        byte[] bArr = new byte[46];
        bArr[0] = (byte) 25;
        bArr[1] = (byte) -48;
        bArr[2] = (byte) 41;
        bArr[3] = (byte) -15;
        bArr[4] = (byte) -22;
        bArr[5] = (byte) 1;
        bArr[6] = (byte) -1;
        bArr[7] = (byte) 14;
        bArr[8] = (byte) -1;
        bArr[9] = (byte) -23;
        bArr[10] = (byte) 11;
        bArr[11] = (byte) -18;
        bArr[12] = (byte) -3;
        bArr[13] = (byte) 8;
        bArr[14] = (byte) -8;
        bArr[15] = (byte) 4;
        bArr[16] = (byte) -15;
        bArr[17] = (byte) -52;
        bArr[18] = (byte) 8;
        bArr[19] = (byte) -15;
        bArr[20] = (byte) 80;
        bArr[21] = (byte) -70;
        bArr[22] = (byte) -1;
        bArr[23] = (byte) -16;
        bArr[24] = (byte) 68;
        bArr[25] = (byte) -80;
        bArr[26] = (byte) 81;
        bArr[27] = (byte) -69;
        bArr[28] = (byte) -6;
        bArr[29] = (byte) 66;
        bArr[30] = (byte) -81;
        bArr[31] = (byte) -10;
        bArr[32] = (byte) 6;
        bArr[33] = (byte) -3;
        bArr[34] = (byte) -15;
        bArr[35] = (byte) 0;
        bArr[36] = (byte) -1;
        bArr[37] = (byte) 11;
        bArr[38] = (byte) -23;
        bArr[39] = (byte) 11;
        bArr[40] = (byte) -18;
        bArr[41] = (byte) -3;
        bArr[42] = (byte) 8;
        bArr[43] = (byte) -8;
        bArr[44] = (byte) 4;
        bArr[45] = (byte) -15;
        decodeTable = bArr;
    }

    public static AlreadyExistsDialog newInstance(AntiSpamItemDialog.DialogArgs params, boolean replace) {
        AlreadyExistsDialog dialog = new AlreadyExistsDialog();

        Bundle args = new Bundle();
        // These key seeds must match those in onCreate; a mismatch makes getParcelable return null
        // and getBoolean return false.
        args.putParcelable(decodeString(decodeTable[35], decodeTable[5], decodeTable[15]).intern(), params);
        args.putBoolean(decodeString(30, decodeTable[35], decodeTable[35] + 5).intern(), replace);
        dialog.setArguments(args);

        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        if (args == null) {
            // Thrown for a fragment made without newInstance; the message text is also built by
            // decodeString.
            throw new IllegalArgumentException(decodeString(decodeTable[7] - 1, 37, decodeTable[35]).intern());
        }

        this.params = (AntiSpamItemDialog.DialogArgs) args.getParcelable(decodeString(decodeTable[35], decodeTable[5], decodeTable[15]).intern());
        // Caches the table byte so the boolean key is rebuilt from exactly the seeds newInstance
        // used.
        byte b = decodeTable[35];

        this.replaceExisting = args.getBoolean(decodeString(30, b, b + 5).intern());
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog2.Builder builder = new AlertDialog2.Builder(getActivity());
        builder.setTitle(R.string.str_antispam_list_item_already_exists_title);
        builder.setMessage(R.string.str_antispam_list_item_already_exists);
        builder.setNegativeButton(R.string.str_antispam_list_item_cancel_button, null);
        // Only the change button has a listener; cancel carries none.
        builder.setPositiveButton(R.string.str_antispam_list_item_change_button, this);
        return builder.create();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // which is ignored because this listener is attached to the positive button alone; a new
        // AntiSpamItemDialog opens under its own TAG.
        AntiSpamItemDialog.newInstance(this.params, this.replaceExisting)
                .showDialog(getFragmentManager(), AntiSpamItemDialog.TAG);
    }

    @Override
    public String getTrackingPath() {
        return getString(R.string.sn_antispam_already_exists);
    }

    // Decodes an obfuscated string from decodeTable
    private static String decodeString(int indexSeed, int valueSeed, int lengthSeed) {
        // Builds 18 - lengthSeed bytes: the first is 102 - valueSeed and each next is the previous
        // minus (table byte + 3), reading upward from index indexSeed + 4. For example, lengthSeed
        // 10 and indexSeed 0 give 8 bytes from reads of indexes 4 through 10. A lengthSeed of 18
        // or more fails on the array.
        int pos = 0;
        int index = indexSeed + 4;
        int length = 18 - lengthSeed;
        int value = 102 - valueSeed;
        byte[] table = decodeTable;
        byte[] decoded = new byte[length];
        int last = length - 1;
        if (table == null) {
            int current = index;
            index++;
            value = current + -last - 3;
        }
        while (true) {
            decoded[pos] = (byte) value;
            if (pos == last) {
                return new String(decoded, 0);
            }
            pos++;
            byte b = table[index];
            index++;
            value = value + -b - 3;
        }
    }
}
