/*
 * Passes the context and storage up to SimWatchFactoryBase, together with a TelephonyImsiProvider
 * that wraps the TelephonyManager system service, whose name decodeString builds from the byte
 * table at construction time.
 */
package com.norsavia.simwatch.android;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.dorrarex.components.utils.annotations.PublicAPI;
import com.norsavia.shared.iface.ServiceStateStorage;

import app.core.SimWatchFactoryBase;
import app.core.TelephonyImsiProvider;

@PublicAPI
public class SimWatchFactoryImpl extends SimWatchFactoryBase {

    private static final byte[] encodedName = {44, 47, -126, -90, 7, -8, 0, 8};
    private static int seed = 54;

    public SimWatchFactoryImpl(ServiceStateStorage servicesStorage, Context context) {
        // encodedName[6] is 0, so decodeString gets 0, 0 and -1, which gives a length of 0*2+5 = 5
        // bytes read from index 3 onward.
        super(context, servicesStorage, new TelephonyImsiProvider((TelephonyManager)context.getSystemService(decodeString(encodedName[6], encodedName[6], encodedName[6] - 1).intern())));
    }

    // Decodes an obfuscated string from encodedName.
    private static String decodeString(int lengthSeed, int valueSeed, int indexSeed) {
        int value = 112 - valueSeed * 4;
        int length = lengthSeed * 2 + 5;
        byte[] data = encodedName;
        int index = indexSeed + 4;
        byte[] out = new byte[length];
        if (data == null) {
            value = value + -index - 1;
        }
        int pos = 0;
        while (true) {
            // Each byte after the first is the previous one minus data[index] minus 1, and the
            // index advances before it is read.
            out[pos++] = (byte)value;
            if (pos == length) {
                // The high-byte constructor with 0 maps each byte to one char in 0-255.
                return new String(out, 0);
            }
            index++;
            value = value + -data[index] - 1;
        }
    }
}
