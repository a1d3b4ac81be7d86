/*
 * Posted by AdRequestTask2 when the ad manager is not yet initialized. It initializes the manager
 * with the wrapped context, the request, the app id, the adapter's zzhx listener and the ad unit
 * id. The owner registered itself on that listener, and its onReady, reached through zzgN, is the
 * path in AdRequestTask2 that issues the load after initialization. A RemoteException is logged
 * with the owner's ad tag appended and reported to the owner as failure code 0, which sets its
 * failed state and wakes the owner's waiting thread.
 */
package app.core;

import com.google.android.gms.ads.internal.client.AdRequestParcel;
import android.os.RemoteException;

import com.google.android.gms.dynamic.zze;
import com.google.android.gms.internal.zzey;
import com.google.android.gms.internal.zzhx;

class InitRunnable implements Runnable {
    final zzey adService;
    final AdRequestParcel request;
    final zzhx listener;
    final AdRequestTask2 owner;

    InitRunnable(AdRequestTask2 owner, zzey adService, AdRequestParcel request, zzhx listener) {
        this.owner = owner;
        this.adService = adService;
        this.request = request;
        this.listener = listener;
    }

    @Override
    public void run() {
        try {
            adService.zza(
                    zze.zzC(owner.context), request,
                    owner.appId,
                    listener, owner.adUnitId);
        } catch (RemoteException e) {
            // The log text is a prefix rebuilt from encodedBytes followed by the ad tag.
            AppLog.verbose(decodeString(0, 0, 0).intern() + owner.adTag, e);
            owner.onFailure(owner.adTag, 0);
        }
    }



            private static int seed = 246;
            private static final byte[] encodedBytes = new byte[] {
               115,
               -94,
               27,
               -73,
               -26,
               -7,
               -2,
               77,
               -83,
               6,
               80,
               -72,
               -4,
               6,
               -10,
               12,
               9,
               -10,
               4,
               -16,
               22,
               70,
               -64,
               -2,
               4,
               -14,
               -3,
               16,
               -12,
               83,
            };
            
            /**
             * Builds 27+offset*3 bytes. It starts from 70+fullSize*2 with index at 3-range*4.
             * Index advances before each step, and each next byte is the previous one minus
             * data[index] plus 1.
             */
            private static String decodeString(int offset, int fullSize, int range) {
                byte[] data = encodedBytes;
                byte[] byteName = new byte[27+offset*3];
                int index = 3-range*4;
                int value = 70+fullSize*2;
                if (data == null) {
                    value = index + (-value) + 1;
                }
                for (int i = 0; ; i++) {
                    byteName[i] = (byte)value;
                    int tmp = i + 1;
                    if (tmp == byteName.length) {
                        return new String(byteName,0);
                    }
                    index++;
                    value = value + (-data[index]) + 1;
                }
                
            }
        }
