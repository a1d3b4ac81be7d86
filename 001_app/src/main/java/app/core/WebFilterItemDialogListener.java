/*
 * Handles a choice in the per-item options dialog of the exclusion list pane, acting on the entry
 * at the stored position in the shared ExclusionList. Choice 0 opens WebFilterEditItemActivity
 * from the pane's fragment, passing the entry's URL, name, position and several boolean flags
 * under keys that decode builds at run time. Choice 1 removes the entry, saves the list and
 * refreshes the adapter. Choice 2 passes error code 1 to the pane.
 */
package app.core;

import android.content.DialogInterface;
import android.content.Intent;

import com.dorrarex.components.urlfilter.ExclusionList;
import com.evvania.custom.webcontrol.gui.WebFilterEditItemActivity;
import com.evvania.kmsshared.KMSApplication;

class WebFilterItemDialogListener implements android.content.DialogInterface.OnClickListener {
    /**
     * Signed deltas read by decode; each call walks one run of entries from a computed start
     * index.
     */
    private static final byte[] stringTable = {25, -87, 101, -87, 13, -1, -62, 62, -9, 19, -2, -10, 14, 2, -7,
            15, -74, 62, 10, 0, -68, 74, -17, -2, 5, 4, 4, 9, -14, 14, -8, 6, -6, -56, 58, 15, -11, -58, 70, -10, 8, 9,
            -23, 8, 4, 4, 9, -14, 14, -18, 4, 11, 4, -11, 9, -11, 18, -14, 7, -1, -9, 12, -14, 10, -12, 13, -7, 13, -1,
            -62, 62, -9, 19, -2, -10, 14, 2, -7, 15, -74, 62, 10, 0, -68, 74, -17, -2, 5, 4, 4, 9, -14, 14, -8, 6, -6,
            -56, 58, 15, -11, -58, 60, 6, -9, 2, 20, 13, -1, -62, 62, -9, 19, -2, -10, 14, 2, -7, 15, -74, 62, 10, 0,
            -68, 74, -17, -2, 5, 4, 4, 9, -14, 14, -8, 6, -6, -56, 58, 15, -11, -58, 70, 2, -18, 18, 3, -20, 8, 13, -2,
            -1, -13, 4, 11, 4, -11, 9, -11, 18, -14, 7, -1, 13, -1, -62, 62, -9, 19, -2, -10, 14, 2, -7, 15, -74, 62,
            10, 0, -68, 74, -17, -2, 5, 4, 4, 9, -14, 14, -8, 6, -6, -56, 58, 15, -11, -58, 66, 0, -1, 14, -25, 5, 19,
            -2, 1, -12, 10, 7, -20, 18, -14, 7, -1, -2, -5, 13, -1, -62, 62, -9, 19, -2, -10, 14, 2, -7, 15, -74, 62,
            10, 0, -68, 74, -17, -2, 5, 4, 4, 9, -14, 14, -8, 6, -6, -56, 58, 15, -11, -58, 66, 2, -10, 10, -14, 18,
            -14, 7, -1, -5, 11, 6, -14, 4, 17, -2, 9, -3, -13, 14};
    private static int tableKey = 6;
    final ExclusionListPane pane;
    /**
     * Index of the entry this dialog acts on, shared by the edit and remove branches.
     */
    final int position;

    WebFilterItemDialogListener(ExclusionListPane exclusionlistpane, int i) {
        super();
        pane = exclusionlistpane;
        position = i;
    }

    @Override
    public void onClick(DialogInterface dialoginterface, int i) {
        // The value is the index of the tapped choice; anything other than 0, 1 or 2 does nothing.
        switch(i) {
            case 0: {
                Intent intent = new Intent(pane.context, WebFilterEditItemActivity.class);
                byte offset = stringTable[13];
                byte size = stringTable[19];
                intent.putExtra(decode(offset, size, size),
                        ExclusionList.getInstance(KMSApplication.appContext).get(position).getUrl());
                intent.putExtra(decode(154, stringTable[24], stringTable[203]),
                        ExclusionList.getInstance(KMSApplication.appContext).get(position).getName());
                intent.putExtra(decode(147, 37, stringTable[27]), position);
                intent.putExtra(decode(53, 49, stringTable[27]), true);
                intent.putExtra(decode(108, 53, stringTable[27]), false);
                byte base = stringTable[19];
                intent.putExtra(decode(base, base | 0x34, stringTable[27]), false);
                intent.putExtra(decode(210, tableKey | 0x30, stringTable[27]), false);
                pane.fragment.startActivity(intent);
                break;
            }

            case 1:
                ExclusionList.getInstance(KMSApplication.appContext).removeAt(position);
                // Saving right after removeAt keeps the removal, and notifyDataSetChanged then
                // redraws the list without the entry.
                ExclusionList.getInstance(KMSApplication.appContext).save();
                pane.adapter.notifyDataSetChanged();
                break;

            case 2:
                pane.onError(1);
                break;

            default:
                break;
        }
    }

    // Decodes an obfuscated string from the table.
    private static String decode(int offset, int size, int start) {
        // Builds size + 3 bytes; the first is 117 - 2 * start, and each later one adds
        // table[index] - 1 to the running value as index moves up from 213 - offset. For example,
        // offset 147 with size 37 starts at index 66 and yields 40 bytes, reading entries 67 to
        // 105.
        int index = 213 - offset;
        int value = 117 - start * 2;
        byte[] table = stringTable;
        int length = size + 3;
        int count = 0;
        byte[] out = new byte[length];
        int last = length - 1;
        if (table == null) {
            value = index + last - 1;
        }
        while (true) {
            out[count] = (byte) value;
            if (count++ == last) {
                // With a high byte of 0, this constructor maps each byte to a char from 0 to 255;
                // intern returns the shared canonical instance.
                return new String(out, 0).intern();
            }
            index++;
            value = value + table[index] - 1;
        }
    }
}
