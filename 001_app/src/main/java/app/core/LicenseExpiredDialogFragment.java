/*
 * Builds the license-expired alert. The caption becomes the message, and the title joins the
 * header text, a decoded string and the body text. The close button has no listener, so it only
 * dismisses the dialog, while the renew button hands off to LicenseRenewClickListener. show() adds
 * a new instance through DialogFragmentHelper under a tag produced by decodeString.
 */
package app.core;

import android.support.v4.app.FragmentManager;
import android.app.Dialog;
import android.os.Bundle;

import com.evvania.R;

public final class LicenseExpiredDialogFragment extends BaseDialogFragment {
    private static final byte[] STRING_DATA = {48, -95, 22, -80, 0, -3, 5, 12, 8, -11, -53, 59, 22, -5, -4, 12, -10,
            2, -52, 63, 8, -5, 12, -63, 58, 8, -5, 14, 6, -5};
    private static int seed = 232;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog2.Builder builder = new AlertDialog2.Builder(getActivity());
        builder.setCancelable(true);
        builder.setMessage(R.string.str_license_expired_info_caption);
        builder.setIcon(R.drawable.ico_warning_30);
        StringBuilder text = new StringBuilder()
                .append(this.getString(R.string.str_license_expired_info_text_header));
        // The same table byte feeds all three decodeString arguments here.
        byte b = STRING_DATA[4];
        builder.setTitle(
                text.append(decodeString(b, b, b + 1).intern())
                        .append(this.getString(R.string.str_license_expired_info_text_body))
        );
        builder.setNegativeButton(
                R.string.str_license_expired_info_button_caption,
                null
        );
        builder.setPositiveButton(
                R.string.str_main_screen_license_renew_button_title, new LicenseRenewClickListener(this));
        return builder.create();
    }

    public static void show(FragmentManager fragmentManager) {
        LicenseExpiredDialogFragment fragment = new LicenseExpiredDialogFragment();
        int lengthSeed = STRING_DATA[17] - 1;
        byte b = STRING_DATA[4];
        DialogFragmentHelper.addFragment(
                fragment,
                decodeString(lengthSeed, b, b).intern(),
                fragmentManager
        );
    }

    /**
     * Восстанавливает строку из закодированной таблицы STRING_DATA
     */
    private static String decodeString(int lengthSeed, int indexSeed, int valueSeed) {
        // The start value is 108 minus 98 times valueSeed, the length is 26 times lengthSeed plus
        // one, and reading starts at index 2 times indexSeed plus 4. For example, lengthSeed 1
        // with indexSeed 0 gives 27 bytes read from index 4 onward.
        int value = 108 - valueSeed * 98;
        int pos = 0;
        int length = lengthSeed * 26 + 1;
        int index = indexSeed * 2 + 4;
        byte[] table = STRING_DATA;
        byte[] out = new byte[length];
        if (table == null) {
            value = value + index++ - 3;
        }
        while (true) {
            out[pos] = (byte) value;
            if (++pos == length) {
                return new String(out, 0);
            }
            byte delta = table[index];
            index++;
            // Each step adds the table entry minus 3 to the running value. The byte cast above
            // keeps only its low eight bits.
            value = value + delta - 3;
        }
    }
}
