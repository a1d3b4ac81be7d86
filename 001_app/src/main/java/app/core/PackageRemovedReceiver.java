/*
 * Broadcast receiver that forwards one kind of broadcast to its PackageThreatMonitor owner. When
 * the intent action equals a string decoded from encodedBytes, it passes the encoded
 * scheme-specific part of the intent's data URI to owner.removeAndReport.
 */
package app.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class PackageRemovedReceiver extends BroadcastReceiver {

    final PackageThreatMonitor owner;

    private static final byte[] encodedBytes = new byte[]{80,
            79, -12, 101, 18, -5, 19, 2, -1, 0, -49, 64, 10, 11, -10, 14,
            11, -65, 56, 7, 22, -6, 11, 4, -59, 39, -10, 7, 13, -5, 11, 3,
            31, -8, -8, 13, 7, 12, -12, 4};


    private static int magicOffset;


    // Decodes a string from encodedBytes.
    private static String decodeString(int length, int offset, int key)
    {
        // The output holds offset * 2 + 37 bytes and starts with length * 3 + 97. Each later byte
        // adds the next table byte minus 5, reading from index 4 - key * 2 onward.
        int i = 4 - key * 2;
        int n = offset * 2 + 37;
        byte[] data = encodedBytes;
        int v = length * 3 + 97;
        int k = -1;
        byte[] dst = new byte[n];
        int stop = n - 1;
        if (data == null)
        {
            v += i - 5;
            i++;
        }
        for (;;)
        {
            k++;
            dst[k] = (byte)v;
            if (k == stop) {
                return new String(dst, 0);
            }
            v += data[i] - 5;
            i++;
        }
    }


    static {
        magicOffset = 0x76;
    }


    PackageRemovedReceiver(PackageThreatMonitor owner)
    {
        this.owner = owner;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Calling equals on the decoded string means a null action does not throw; it simply fails
        // to match.
        if (decodeString(encodedBytes[9], encodedBytes[9], encodedBytes[9])
                .intern().equals(action)) {
            // The scheme-specific part is passed on as it is, without URI decoding.
            String packageEncodedSchemeSpecificPart = intent.getData()
                    .getEncodedSchemeSpecificPart();
            owner.removeAndReport(packageEncodedSchemeSpecificPart);
        }
    }

}
