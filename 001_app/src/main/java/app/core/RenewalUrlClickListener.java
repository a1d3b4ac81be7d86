/*
 * Click listener that builds a URL string from a byte table and loads it into the renewal form's
 * web view. decodeString turns table entries into characters with a running sum, and onClick
 * passes entries from the same table as its start, seed and length arguments.
 */
package app.core;

import android.view.View;

import com.evvania.activation.gui.RenewalValidationFormActivity;

public class RenewalUrlClickListener implements View.OnClickListener {
    /**
     * Holds the running-sum steps that decodeString adds, and also the entries that onClick passes
     * as arguments.
     */
    private static final byte[] encodedUrl = {111, -12, -18, -18, -9, 21, -21, 18, -16, 15, -9, 7, 4, -58, 65, -21, 15, -7, -11, 17, -11, 6, -1, -78, 71, -2, 15, -21, 17, -15, 17, -17, 12, 6, -75, 1, -9, 91, -114, 96, -3, -70, 8, 55, 0, 22, -17, 2, -7, -16, 31, -27, 34, -19, 11, -4, 11, -34, 19, 9, -9, 18, -22, 11, -38, 41, 3, -5, -69, 1, 0, -9, 91, -114, 0, 109, -21, 17, -82, 70, 9, 3, -5, -77, 29, -29, 68, 11, -12, 18, -8, -8, 9, 6, -70, 56, 9, 3, -5, 6, -24, -43, 45, -34, -27, -23, 0, 109, -21, 17, -82, 65, 17, 0, -36, 19, 12, -8, 14, -83, 29, -29, 59, 2, -34, -27, -23, 0, 109, -21, 17, -82, 65, 17, 0, -28, 11, 11, 9, -16, 14, -83, 29, -29, 59, 2, -34, -50, 0, 109, -21, 17, -82, 73, 5, -10, 1, 19, -88, 29, -29, 16, 11, -50, 0, 93, 9, 3, -74, 78, -21, 17, -82, 73, -44, -13, 11, 46, -45, 42, 9, 3, -5, -63, 55, 7, -7, 8, -8, 9, 6, -1, -69, 62, -7, 9, -7, 13, -12, -45, 46, -62, 0, -2, -9, 91, -114, 0, 0, 109, -21, 17, -82, 80, -15, 17, -17, 12, -77, 29, -29, 70, 9, 3, -5, -63, 55, 7, -7, 8, -8, 9, 6, -1, -24, 14, -12, -34, -50, 0, 0, 96, -3, -70, 8, 72, -15, 17, -17, 12, -63, 54, 5, 10, -18, 1, 10, -7, -1, -68, -23, 0, 0, 115, 0, -92, 8, 72, -15, 17, -17, 12, -63, 70, 5, -9, -11, -69, 29, 0, -29, 7, 75, -17, 3, 5, 6, -72, -7, 6, 0, -6, 80, -15, 17, -17, 12, -63, 53, 5, -3, -2, 8, -6, -1, -68, 29, 0, -29, 70, -5, 11, 7, -14, -60, 0, -9, 91, -114, 0, 0, 0, 90, 12, -1, 6, -11, 5, 7, -16, -42, -50, 0, 0, 116, -116, 0, 0, 88, 17, 0, -36, 19, 12, -8, 14, -24, 14, 5, -10, 1, 19, -27, -32, 51, -15, 17, -17, 12, -63, 64, -13, 12, -8, -42, -50, 0, 0, 88, 17, 0, -28, 11, 11, 9, -16, 14, -24, 14, 5, -10, 1, 19, -27, -32, 51, -15, 17, -17, 12, -63, 72, -21, 11, 9, -16, -42, -50, 0, 0, 96, 5, -10, 1, 19, -77, 0, 16, -50, 0, 116, -116, 0, 110, -14, 5, -10, 11, 8, -73, 26, 12, -7, -1, 3, 6, -1, -38, 65, -1, -40, 41, 3, -5, -26, 34, -19, 11, -4, 11, -76, 62, 9, 3, -5, -63, 51, 2, 17, -11, 6, -1, -66, -12, 65, 17, 0, -36, 19, 12, -8, 14, -71, -12, 65, 17, 0, -28, 11, 11, 9, -16, 14, -74, 18, -50, 116, -93, 82, -13, 15, 1, -3, -4, -78, 70, -5, 11, 7, -14, -42, 66, -25, 11, -12, 18, -8, -8, 9, 6, -70, 56, 9, 3, -5, 6, -24, -43, 45, -47, 65, -1, 5, 2, -19, 11, -4, 11, -84, 29, -29, 70, 15, -7, -11, 17, -11, 6, -1, -78, 8, 1, -9, 91, -9, -13, 15, 1, -3, -4, -78, 71, -2, 15, -21, 17, -15, 17, -17, 12, 6, -75, 1, 18, -27, 93, -66, 46, -3, -70, 8, 60, 11, -12, 18, -8, -8, 9, 6, -70, 56, 9, 3, -5, 6, -24, -43, 45, -47, 65, -1, 5, 2, -19, 11, -4, 11, -76, 1, 0, 82, -23, 11, -12, 18, -8, -8, 9, 6, -70, 56, 9, 3, -5, 6, -24, -43, 45, -47, 69, 2, -19, 11, -4, 11, -76, 1, 18, 66, 0};

    private static int keySeed = 228;
    final RenewalValidationFormActivity activity;

    public RenewalUrlClickListener(RenewalValidationFormActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        decodeString(encodedUrl[22], encodedUrl[44], encodedUrl[44]).intern();
        // All three arguments are bytes from the table, so the output length computed in
        // decodeString falls between 236 and 1001.
        RenewalValidationFormActivity.getWebView(this.activity).loadUrl(decodeString(encodedUrl[22], encodedUrl[44], encodedUrl[44]).intern());
    }

    // Decodes an obfuscated string stored in encodedUrl.
    private static String decodeString(int start, int current, int lengthKey) {
        // Because of the pre-increment below, the first step is read from index start+5, not
        // start+4.
        int matchingElement = start + 4;
        // The first character is 106 minus three times current; for example, a current of 10 gives
        // 76.
        current = 106 - (current * 3);
        byte[] bs = encodedUrl;
        int i = 0;
        // Length is 617 minus three times lengthKey; for example, 100 gives 317. Byte arguments
        // from -128 to 127 keep it between 236 and 1001.
        byte[] out = new byte[617 - (lengthKey * 3)];
        if (bs == null) {
            current += out.length;
        }
        for (;;) {
            // The byte cast keeps only the low 8 bits of the running value.
            out[i++] = (byte) current;
            if (i == out.length) {
                // Unlike the ActivationHandler version, this does not intern; the caller does.
                return new String(out, 0);
            }
            // Each character is the previous one plus the next step; for example, 70 plus 5 gives
            // 75.
            current += bs[++matchingElement];
        }
    }
}
