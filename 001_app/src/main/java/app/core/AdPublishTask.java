/*
 * Runnable that passes the stored form object to a method reached through the stored ads object,
 * and logs any RemoteException with a message rebuilt at run time from the byte table.
 */
package app.core;

import android.os.RemoteException;

import com.google.android.gms.ads.internal.formats.zzd;
import com.google.android.gms.ads.internal.zzn;

public class AdPublishTask implements Runnable {
    private static final byte[] encodedData = {78, 116, -37, -77, -47, -9, 6, 5, 65, -81, -4, -8, 81, -70, -1, -14, -3, 73, -50, -34, 42, -50, -3, 36, -40, -8, -4, 16, -14, -3, 40, -38, 21, -38, 11, -6, -4, -2, 21, -32, -13, -4, 12, -12, 6, -16, 65, -68, -2, 42, -50, -3, 36, -40, -8, -4, 16, -14, -3, 40, -38, 21, -38, 11, -6, -4, -2, 57, -4, -8};

    private static int keySeed = 229;

    final zzn adsInternal;
    final zzd formData;

    public AdPublishTask(zzn ads, zzd data) {
        this.adsInternal = ads;
        this.formData = data;
    }

    @Override // java.lang.Runnable
    public void run() {
        try {
            this.adsInternal.二難.論寸口脈平而死者.難經本義(this.formData);
        } catch (RemoteException e) {
            // The table entry plus one becomes one seed passed as all three decodeString
            // arguments.
            int i = 1 + encodedData[14];
            NukeResult.verbose(decodeString(i, i, i).intern(), e);
        }
    }

    /**
     * The first byte is 4*valueSeed+67, and each later byte subtracts the next table entry plus 3;
     * seed 0 gives 67 bytes read from indexes 4 through 69, the table's last entry.
     */
    private static String decodeString(int lengthSeed, int valueSeed, int indexSeed) {
        int keyIndex = 4 - (indexSeed * 2);
        byte[] table = encodedData;
        int length = (lengthSeed * 4) + 67;
        int index = 0;
        int value = (valueSeed * 4) + 67;
        byte[] buffer = new byte[length];
        if (table == null) {
            keyIndex++;
            value = value - length - 3;
        }
        while (true) {
            int current = index;
            index++;
            buffer[current] = (byte) value;
            if (index == length) {
                // The hibyte constructor turns each byte into one char from 0 to 255.
                return new String(buffer, 0);
            }
            byte key = table[keyIndex];
            keyIndex++;
            value = value - key - 3;
        }
    }
}
