/*
 * Receives package broadcasts and checks whether the action equals a string built by decode. On a
 * match it passes the package name from the intent's data URI to PackageEventHandler; any other
 * action is ignored.
 */
package com.norsavia.antivirus.appmonitor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;


/**
 * Broadcast receiver, which passes the package name of a matching package broadcast to the package event handler
 */
public class ApplicationReceiver extends BroadcastReceiver
{
    private static final byte[] encodedStrings = new byte[]{
            4, 66, -93, 114, 18, -5, 19, 2, -1, 0, -49, 64, 10, 11, -10, 14, 11,
            -65, 56, 7, 22, -6, 11, 4, -59, 39, -10, 7, 13, -5, 11, 3, 31, -25, 8, 5, 6, 4
    };

    private static int decodeKey = 77;

    // Decodes a string from the encoded table.
    private static String decode(int lengthSeed, int valueSeed, int offsetSeed) {
        byte[] table = encodedStrings;
        // Offset grows by three and length by two per seed step. lengthSeed n gives 2n + 35 bytes,
        // starting from 97 - 2 * valueSeed, and each next byte adds table[offset] - 5.
        int offset = offsetSeed * 3 + 4;
        int length = lengthSeed * 2 + 35;
        int position = 0;
        int value = 97 - valueSeed * 2;
        byte[] out = new byte[length];
        if (table == null) {
            value = offset + length - 5;
            offset++;
        }

        while (true) {
            int index = position;
            position++;
            out[index] = (byte) value;
            if (position == length) {
                return new String(out, 0);
            }

            value = value + table[offset] - 5;
            offset++;
        }
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        String action = intent.getAction();
        byte seed = encodedStrings[9];
        // One table byte serves as all three seeds.
        if (decode(seed, seed, seed).intern().equals(action))
        {
            Uri uri = intent.getData();
            // For package: URIs, the scheme-specific part is the package name itself.
            String packageName = uri.getEncodedSchemeSpecificPart();
            PackageEventHandler.handlePackageEvent(packageName);
        }
    }
}
