/*
 * Handles the button in PermissionDescriptionActivity. It starts an activity with an action and a
 * URI built from encodedBytes, the URI ending in the application's package name. It then finishes
 * the description activity, so that screen does not remain behind the new one.
 */
package app.core;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.evvania.kmsshared.KMSApplication;

class PermissionSettingsClickListener implements View.OnClickListener {
    private static final byte[] encodedBytes = {78, 10, -62, -118, -15, 2, 8, -10, 6, -2, -43, 13, -10, 14, -3, -6, -5, -54, 69, -14, 15, 0, -11, 5, -7, 12, -69, 19, 15, 0, -4, -3, -6, -2, 19, -11, 6, -1, 17, -27, 1, 15, -19, 8, 3, 7, 12, -12, -14, 15, 0, -11, 5, -7, 12};
    private static int seed = 193;
    final PermissionDescriptionActivity activity;
    PermissionSettingsClickListener(PermissionDescriptionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        intent.setAction(decode(encodedBytes[40], encodedBytes[40], encodedBytes[40]).intern());
        // KMSApplication.getInstance() must already be set when the button is clicked.
        intent.setData(Uri.parse(decode(encodedBytes[21], encodedBytes[21], encodedBytes[21]).intern() + KMSApplication.getInstance().getPackageName()));
        this.activity.startActivity(intent);
        this.activity.finish();
    }

    /**
     * Produces 8 + 37 * offset bytes, the first being 112 - 15 * key. value is the read position,
     * starting at 4 + 7 * length, and each step adds encodedBytes[value] to byteIndex, the running
     * byte.
     */
    private static String decode(int key, int offset, int length)
    {
        int value = 4 + length * 7;
        int stringLength = 8 + offset * 37;
        int index = 0;
        byte[] buffer = encodedBytes;
        int byteIndex = 112 - key * 15;
        byte[] result = new byte[stringLength];
        int last = stringLength - 1;
        if (buffer == null) {
            byteIndex = value + last;
            ++value;
        }
        while (true) {
            result[index] = (byte)byteIndex;
            if (index == last) {
                break;
            }
            byteIndex += buffer[value];
            ++index;
            ++value;
        }
        return new String(result, 0);
    }
}
