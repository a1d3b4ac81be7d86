/*
 * Runs with page text from a JavaScript bridge and cuts out the span from the first occurrence of
 * one marker to the last occurrence of another. It returns that span as an extra on the bridge
 * activity's own intent with RESULT_OK (-1) and finishes the activity. Both markers come from
 * decodeString.
 */
package app.core;

import android.content.Intent;

import com.evvania.activation.gui.RenewalValidationFormActivity;

public class UrlExtractor implements Runnable {
    private static final byte[] encodedStrings = {34, -127, 35, 16, -6, 12, -15, 25, -8, 65, -53, -6, 0, 8, 66, -67,
            14, 9, -5, 9, -12};
    private static int decodeSeed = 135;
    final RenewalValidationFormActivity.MyJavaScriptInterface bridge;
    final String pageText;

    public UrlExtractor(RenewalValidationFormActivity.MyJavaScriptInterface myJavaScriptInterface, String str) {
        this.bridge = myJavaScriptInterface;
        this.pageText = str;
    }

    @Override // java.lang.Runnable
    public void run() {
        int indexOf = this.pageText.indexOf(decodeString(encodedStrings[12], encodedStrings[17],
                encodedStrings[12] - 1).intern());
        String str = this.pageText;
        byte b = encodedStrings[12];
        int lastIndexOf = str.lastIndexOf(decodeString(b, b | 11, encodedStrings[12] - 1).intern());
        // Fails when either marker is absent or the first start marker lies after the last end
        // marker; the activity then finishes with result 0 (RESULT_CANCELED).
        if (indexOf > lastIndexOf || indexOf == -1 || lastIndexOf == -1) {
            this.bridge.activity.setResult(0);
            this.bridge.activity.finish();
            return;
        }
        // lastIndexOf gives the start of the end marker, so the + 1 keeps only its first character
        // in the extracted span.
        String str2 = new String(this.pageText.substring(indexOf, lastIndexOf + 1));
        Intent intent = this.bridge.activity.getIntent();
        int i = decodeSeed & 1;
        byte b1 = encodedStrings[12];
        // decodeSeed & 1 is 1 with decodeSeed at 135, so this key is 1 * 18 + 1 = 19 bytes long.
        intent.putExtra(decodeString(i, b1, b1 - 1).intern(), str2);
        this.bridge.activity.setResult(-1, intent);
        this.bridge.activity.finish();
    }

    // Rebuilds an obfuscated string from the encoded table.
    private static String decodeString(int sizeSeed, int valueSeed, int indexSeed) {
        // Length is sizeSeed * 18 + 1. The first byte is valueSeed + 114, and each later byte is
        // the previous one minus a table entry plus 3, starting at index indexSeed + 4.
        int value = valueSeed + 114;
        int pos = 0;
        byte[] table = encodedStrings;
        int size = sizeSeed * 18 + 1;
        int index = indexSeed + 3;
        byte[] out = new byte[size];
        int last = size - 1;
        if (table == null) {
            value = last + -index + 3;
        }
        while (true) {
            index++;
            out[pos] = (byte) value;
            if (pos == last) {
                return new String(out, 0);
            }
            pos++;
            value = value + -table[index] + 3;
        }
    }
}
