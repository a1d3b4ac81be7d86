/*
 * Click handler that starts the edit item activity through the host activity of the pane's
 * fragment. It passes three boolean extras, one true and two false, whose keys are rebuilt from
 * the byte table. Unlike the row dialog handler, it sends no URL, name or position.
 */
package app.core;

import android.content.Intent;
import android.view.View;

import com.evvania.custom.webcontrol.gui.WebFilterEditItemActivity;

class WebFilterStartListener implements android.view.View.OnClickListener {
    private static final byte[] stringTable = {54, -108, 3, -112, 13, -1, -62, 62, -9, 19, -2, -10, 14, 2, -7, 15,
            -74, 62, 10, 0, -68, 74, -17, -2, 5, 4, 4, 9, -14, 14, -8, 6, -6, -56, 58, 15, -11, -58, 70, 2, -18, 18, 3,
            -20, 8, 13, -2, -1, -13, 4, 11, 4, -11, 9, -11, 18, -14, 7, -1, 13, -1, -62, 62, -9, 19, -2, -10, 14, 2, -7,
            15, -74, 62, 10, 0, -68, 74, -17, -2, 5, 4, 4, 9, -14, 14, -8, 6, -6, -56, 58, 15, -11, -58, 66, 0, -1, 14,
            -25, 5, 19, -2, 1, -12, 10, 7, -20, 18, -14, 7, -1, 13, -1, -62, 62, -9, 19, -2, -10, 14, 2, -7, 15, -74,
            62, 10, 0, -68, 74, -17, -2, 5, 4, 4, 9, -14, 14, -8, 6, -6, -56, 58, 15, -11, -58, 66, 2, -10, 10, -14, 18,
            -14, 7, -1, -5, 11, 6, -14, 4, 17, -2, 9, -3, -13, 14};
    private static int tableKey = 145;
    final ExclusionListPane pane;

    WebFilterStartListener(ExclusionListPane exclusionlistpane) {
        super();
        pane = exclusionlistpane;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(pane.context, WebFilterEditItemActivity.class);
        byte first = stringTable[19];
        // The offset and size come from fixed table entries, and the rebuilt key is interned
        // before use.
        intent.putExtra(decode(first, first | 0x37, stringTable[19]).intern(), true);
        byte second = stringTable[19];
        intent.putExtra(decode(second, second, stringTable[25]).intern(), false);
        byte third = stringTable[19];
        intent.putExtra(decode(third, third | 0x6a, stringTable[2]).intern(), false);
        // getActivity returns null while the fragment is detached, so this call needs an attached
        // fragment.
        pane.fragment.getActivity().startActivity(intent);
    }

    // Decodes an obfuscated string from the table.
    private static String decode(int start, int offset, int size) {
        byte[] table = stringTable;
        // Reading starts at offset + 4, and the length is size + 52.
        int index = offset + 4;
        int value = 99 - start * 2;
        int length = size + 52;
        int count = 0;
        byte[] out = new byte[length];
        if (table == null) {
            value = length + value - 1;
            index++;
        }
        while (true) {
            // Each pass writes and then counts, so the loop stops after exactly length bytes. A
            // table step is added only between writes.
            out[count++] = (byte) value;
            if (count == length) {
                return new String(out, 0);
            }
            value = value + table[index] - 1;
            index++;
        }
    }
}
