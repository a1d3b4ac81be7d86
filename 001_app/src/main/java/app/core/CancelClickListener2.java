/*
 * Dialog button handler that, when clicked, passes a string rebuilt from its own byte table to the
 * owning DownloadHelper's reportWithSource. The decoder keeps no state between calls; each call
 * starts over from its three arguments and the table.
 */
package app.core;

import android.content.DialogInterface;

class CancelClickListener2 implements DialogInterface.OnClickListener {
    private static final byte[] encodedStrings = {71, 88, 12, 37, -29, 15, -12, 83, -66, 3, -12, 12, -1, -6, 8, 2, 69,
            -83, 13, 4, 70, -67, -10, -7, 10, 3, -2, 15, -2, 55};

    private static int keyOffset = 77;
    final DownloadHelper owner;

    CancelClickListener2(DownloadHelper owner) {
        this.owner = owner;
    }

    // Rebuilds a string from the encoded table, one delta per character.
    private static String decode(int charFactor, int lengthFactor, int indexFactor) {
        int current = charFactor * 2 + 85;
        int count = 0;
        // Length shrinks by 2 and the start index by 3 per unit of lengthFactor and indexFactor;
        // for example, factors of 1 give 25 bytes starting at index 0.
        int length = 27 - lengthFactor * 2;
        int position = 3 - indexFactor * 3;
        byte[] table = encodedStrings;
        byte[] out = new byte[length];
        int last = length - 1;
        if (table == null) {
            current = position + -current + 1;
        }
        while (true) {
            out[count] = (byte) current;
            position++;
            if (count == last) {
                // new String(bytes, 0) uses the high-byte constructor, so each output byte becomes
                // exactly one char in the 0–255 range.
                return new String(out, 0);
            }
            count++;
            // Each next character is the previous one minus the next table byte plus one; the
            // position advances before the read.
            current = current + -table[position] + 1;
        }
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // All three arguments come from the same table entry, so they change together, and
        // intern() returns the pooled copy of the rebuilt text.
        owner.reportWithSource(decode((1 + encodedStrings[12]), (encodedStrings[12] + 1), (1 + encodedStrings[12])).intern());
    }
}
