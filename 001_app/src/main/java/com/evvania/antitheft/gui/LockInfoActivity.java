/*
 * Opens a layout and, on first creation only, shows an AlertDialogFragment filled from four string
 * extras of the launching intent. The extra keys and the fragment tag are built at runtime by
 * decodeFromTable. When the activity is recreated, savedInstanceState is non-null and no second
 * dialog is added.
 */
package com.evvania.antitheft.gui;

import android.content.Intent;
import android.os.Bundle;

import com.evvania.R;

import app.core.AlertDialogFragment;
import app.core.CloseFlagActivity;

public class LockInfoActivity extends CloseFlagActivity {
    private static final byte[] encodedTable = {43, -6, 41, 95, -5, 10, -10, -22, 20, -7, 6, -11, -18, 23, -14, 15,
            -8, -8, 6, -11, -8, -13, 9, 17, -8, -21, 2, 0, 15, 0, -5, -21, -1, -2, 3, -1, 13, -7, -7, -12, 4, 2, -12,
            -2, 18, -7, -7, 6, -13, -5, 6, -21, 2, 0, 15, 0, -16, 6, -16, -2, 16, -8, 0, -21, 2, 0, 15, 0, -23, 9,
            -13, 6, 5, -21, 2, 0, 15, 0, -5, -21, -1, -2, 3, -1, 13, -21, 11, -16, 12, -17, 19, -19, 5, -7};
    /**
     * Only used as decodeKey & 0x175, which is 69 for 207, giving the tag's offset 73 - 69 = 4.
     */
    private static int decodeKey = 207;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lock_info);
        if (savedInstanceState == null) {
            Intent intent = getIntent();
            // -encodedTable[32] is 1, so all four keys share seedC and start with the same first
            // byte; this first key has length 0 + 11 = 11 and starts reading at offset 73 - 10 =
            // 63.
            String str = decodeFromTable(encodedTable[27], encodedTable[5], -encodedTable[32]);
            AlertDialogFragment.newInstance(intent.getStringExtra(str), intent.getStringExtra(decodeFromTable(encodedTable[26], -encodedTable[7], -encodedTable[32])), intent.getStringExtra(decodeFromTable(encodedTable[60], encodedTable[60] | 32, -encodedTable[32])), intent.getStringExtra(decodeFromTable(encodedTable[86], encodedTable[27], -encodedTable[32]))).show(getSupportFragmentManager(), decodeFromTable(encodedTable[86], decodeKey & 0x175, encodedTable[27]));
        }
    }

    // Rebuilds an encoded string from the byte table.
    private static String decodeFromTable(int seedA, int seedB, int seedC) {
        // Length is seedA+11, the first byte is seedC*25+76, and each later byte is the previous
        // one minus table[offset] minus 2, with offset starting at 73-seedB. The result is
        // interned.
        int index = 0;
        byte[] table = encodedTable;
        int length = seedA + 11;
        int offset = 73 - seedB;
        int decodeBase = seedC * 25 + 76;
        byte[] output = new byte[length];
        if (table == null) {
            decodeBase = offset + -decodeBase - 2;
            offset++;
        }
        while (true) {
            output[index] = (byte) decodeBase;
            if (++index == length) {
                return new String(output, 0).intern();
            }
            decodeBase = decodeBase + -table[offset] - 2;
            offset++;
        }
    }
}
