/*
 * Posted to the main handler by AdRequestTask2 when the ad manager is already initialized. It
 * issues the load call for the owner's request and ad unit id. A RemoteException is logged and
 * reported to the owner as failure code 0, which sets its failed state and wakes its wait.
 */
package app.core;

import com.google.android.gms.ads.internal.client.AdRequestParcel;
import android.os.RemoteException;

import com.google.android.gms.internal.zzey;

class AdLoadRunnable implements Runnable {
    final zzey adService;
    final AdRequestParcel request;
    final AdRequestTask2 owner;

    AdLoadRunnable(AdRequestTask2 owner, zzey adService, AdRequestParcel request) {
        this.owner = owner;
        this.adService = adService;
        this.request = request;
    }

    @Override
    public void run() {
        try {
            adService.zzb(request, owner.adUnitId);
        } catch (RemoteException e) {
            // The decode argument comes from a table entry, and decodeString rebuilds the log
            // message from encodedBytes.
            int key = encodedBytes[6] + 1;
            AppLog.verbose(decodeString(key, key, key).intern(), e);
            owner.onFailure(owner.adTag, 0);
        }
    }



    private static int seed = 240;
    private static final byte[] encodedBytes = new byte[] {
            107,
            73,
            8,
            64,
            -25,
            -6,
            -1,
            78,
            -82,
            7,
            81,
            -74,
            -1,
            16,
            -1,
            70,
            -63,
            -1,
            70,
            -68,
            -10,
            5,
            4,
            79,
            -63,
            -1,
            5,
            -13,
            -2,
            17,
            -11,
            70,
    };

    /**
     * Builds a string of 29-size*3 bytes. It starts from 70-key*4 at index 4-whole*2, and each
     * next byte is the previous one minus data[index] plus 2. The single-argument constructor
     * places each byte in a char with a zero high byte.
     */
    private static String decodeString(int size, int whole, int key) {
        byte[] data = encodedBytes;
        byte[] byteName = new byte[29-size*3];
        int index = 4-whole*2;
        int value = 70-key*4;
        int last = byteName.length - 1;
        if (data == null) {
            value = index + (-last) + 2;
            index++;
        }
        for (int i = 0; ; i++) {
            byteName[i] = (byte)value;
            if (i == last) {
                return new String(byteName,0);
            }
            value = value + (-data[index]) + 2;
            index++;
        }

    }
}
