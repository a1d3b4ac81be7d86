/*
 * Delivers a failed-load error code to the owning MediationAdLoadListener's remote listener when
 * run, after converting the AdRequest.ErrorCode to an int. MediationAdLoadListener posts it to a
 * handler in place of the direct call. A RemoteException from the remote side is logged with a
 * message rebuilt by decode.
 */
package app.core;

import android.os.RemoteException;

import com.google.ads.AdRequest;

class FailureNotifyTask implements Runnable {
    final MediationAdLoadListener owner;
    final AdRequest.ErrorCode errorCode;

    FailureNotifyTask(MediationAdLoadListener mediationAdLoadListener, AdRequest.ErrorCode errorCode) {
        this.owner = mediationAdLoadListener;
        this.errorCode = errorCode;
    }

    private static final byte[] lookupTable = new byte[]{89, 42, -17, 119, 46, 8, -7, -6, -66, 80, 3, 7, -82, 69, 0, 13, 2, -74, 81, 1, -43, 37, -28, 29, 10, 5, -5, 1, -14, 29, -33, 37, -12, 5, -52};

    private static int key = 131;

    @Override
    public void run() {
        try {
            int code = AdRequestUtils.errorCodeToInt(this.errorCode);
            this.owner.remoteListener.onAdFailedToLoad(code);
        } catch (RemoteException e) {
            // One table byte serves as length, key and base alike.
            byte b = lookupTable[14];
            String message = decode(b, b, b).intern();
            Log2.verbose(message, e);
        }
    }

    /**
     * Builds 2*length+32 bytes. The first is 67 - key*4, and each next one adds the table byte
     * read from index base*3+4 onward, then subtracts 2.
     */
    private static String decode(int length, int key, int base) {
        byte[] encoded = lookupTable;
        int strength = 67 - (key * 4);
        byte[] buffer = new byte[(length * 2) + 32];
        int totalLength = buffer.length;
        int sum = strength;
        int index = base * 3 + 4;
        if (encoded == null) {
            index++;
            sum = sum + totalLength - 2;
        }
        int i = 0;
        while (true) {
            buffer[i] = (byte) sum;
            i++;
            if (i == totalLength) {
                return new String(buffer, 0);
            }
            sum += encoded[index];
            index++;
            sum -= 2;
        }
    }
}
