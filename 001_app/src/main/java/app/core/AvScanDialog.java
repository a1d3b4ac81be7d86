/*
 * Shows a cancelable dialog that lists every scan type with a title and a description, plus a
 * cancel button. Tapping a row passes the chosen type to ScanTypeClickListener, which posts that
 * type's scan event and dismisses the dialog. The static show method creates the fragment and
 * shows it under a tag that decodeString builds from the byte table at runtime.
 */
package app.core;

import android.support.v4.app.FragmentManager;

import android.app.Dialog;
import android.os.Bundle;

import com.evvania.R;
import com.evvania.antivirus.AntivirusScanType;

public final class AvScanDialog extends BaseDialogFragment {
    /**
     * decodeString reads this table in order, starting at an offset worked out from its arguments.
     */
    private static final byte[] encodedData = {
            42, 110, -49, -50, -9, 5, 20, -58, 61, 12, 14, 7, 11, -7, 20, -62,
            62, 12, -1, 18, 10, -1};
    private static int scanMenuId = 87;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog2.Builder builder = new AlertDialog2.Builder(getActivity());
        builder.setCancelable(true);
        builder.setMessage(R.string.str_main_menu_av_scan_dial_title);
        builder.setNegativeButton(R.string.str_main_menu_av_scan_dial_cancel, null);
        // The title and summary arrays use the same indices as scanTypes, so the listener's which
        // index maps back to the row's type.
        AntivirusScanType[] scanTypes = AntivirusScanType.values();
        CharSequence[] title = new CharSequence[scanTypes.length];
        CharSequence[] summary = new CharSequence[scanTypes.length];
        for (int i = 0; i < scanTypes.length; i++) {
            title[i] = getString(scanTypes[i].getNameResId());
            summary[i] = getString(scanTypes[i].getDescriptionResId());
        }
        TwoLineAdapter adapter = new TwoLineAdapter(getActivity(), title, summary, R.layout.kl_select_dialog_item_with_subtitle);
        builder.setAdapter(adapter, new ScanTypeClickListener(this, scanTypes));
        return builder.create();
    }

    public static void show(FragmentManager callback) {
        AvScanDialog avScanDialog = new AvScanDialog();
        // One value, taken from a table entry plus one, is passed as all three decodeString
        // arguments.
        int index = encodedData[18] + 1;
        String invoked = decodeString(index, index, index);
        avScanDialog.show(callback, invoked.intern());
    }

    // Rebuilds an obfuscated string from the encoded table.
    private static String decodeString(int seed, int a, int b) {
        // The start offset is 3a+4 and the result length is 3*seed+19. For example, seed 0 and a 0
        // give 19 bytes, built from entries 4 through 21, which is the last index of the table.
        int currentIndex = (a * 3) + 4;
        int returnStringLength = (seed * 3) + 19;
        int returnStringIndex = 0;
        byte[] arrayOfByte = encodedData;
        // The first output byte is 115 minus 2b. Each later byte adds (entry minus 7) to the
        // running value.
        int meanB = (115 - b*2);
        byte[] returnStringBytes = new byte[returnStringLength];
        returnStringLength--;
        if(arrayOfByte == null) {
            meanB += currentIndex + -7;
            currentIndex++;
        }
        while(true) {
            returnStringBytes[returnStringIndex] = (byte)meanB;
            // The post-increment writes the final byte before the loop stops, so a result of n
            // bytes reads n-1 table entries.
            if(returnStringIndex++ == returnStringLength) {
                break;
            }
            meanB += (arrayOfByte[currentIndex] + -7);
            currentIndex++;
        }

        // The hibyte constructor sets each char to the byte masked with 0xff and uses a zero high
        // byte.
        return new String(returnStringBytes, 0);
    }
}
