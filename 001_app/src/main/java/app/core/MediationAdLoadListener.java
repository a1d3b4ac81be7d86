/*
 * Turns mediation adapter load failures into onAdFailedToLoad calls on a remote zzez listener.
 * Both onAdFailed overloads log the error, then check zzn.zzcS().zzhJ(). When that is false, they
 * post a Runnable holding this listener and the code to zzMS and return. Otherwise they convert
 * the code with AdRequestUtils and call the listener directly, logging any RemoteException. All
 * log text is rebuilt from lookupTable by decode.
 */
package app.core;

import com.google.ads.mediation.MediationAdapter;
import android.os.RemoteException;

import com.google.ads.AdRequest;
import com.google.android.gms.internal.zzez;
import com.google.ads.mediation.MediationInterstitialAdapter;
import com.google.ads.mediation.NetworkExtras;

@Keep
public final class MediationAdLoadListener<NETWORK_EXTRAS extends NetworkExtras, SERVER_PARAMETERS> implements AdErrorListener, AdErrorListener2 {
    /**
     * Package-private so FailureNotifyTask can reach it through its owner field when it runs
     * later.
     */
    final zzez remoteListener;

    public MediationAdLoadListener(zzez serviceConnection) {
        this.remoteListener = serviceConnection;
    }

    /**
     * Yields count+1 characters. The first is 111 - base, and each next one subtracts the table
     * byte at offset+4 onward and adds 1. The result is interned.
     */
    private static String decode(int base, int offset, int count) {
        byte[] table = lookupTable;
        int value = 111 - base;
        int length = count + 1;
        int index = offset + 4;
        int pos = -1;
        byte[] out = new byte[length];
        int lastIndex = length - 1;
        if (table == null) {
            value = value + -lastIndex + 1;
            index++;
        }
        while (true) {
            pos++;
            out[pos] = (byte) value;
            if (pos == lastIndex) {
                return new String(out, 0).intern();
            }
            value = value + -table[index] + 1;
            index++;
        }
    }

    private static int stringKey = 151;
    private static final byte[] lookupTable = new byte[]{11, 85, 24, 112, -34, 4, -14, -3, 16, -12, 83, -66, 3, -10, 1, 8, 2, 69, -78, 2, 41, -26, -7, -2, 8, 2, 17, -26, 30, -18, 3, -1, -3, -12, 18, 37, -34, 69, -86, 15, -10, 13, 73, -68, -12, 1, 4, -2, 83, -43, -5, 10, 9, 69, -77, 0, -4, 85, -66, 3, -10, 1, 77, -78, 2, 46, -34, 31, -26, -7, -2, 8, 2, 17, -26, 36, -34, 15, -2, 55, 2, 41, -26, -7, -2, 8, 2, 17, -26, 30, -18, 3, -1, -3, -12, 18, 37, -34, 69, -76, -7, 3, 0, 85, -65, -2, 70, -66, 3, -10, 1, 8, 2, 69, -78, 2, 79, -83, 13, 4, 70, -76, 13, -7, -4, 79, -52, 13, 42, -83, 13, -9, 14, 5, -2, 55, -34, 4, -14, -3, 16, -12, 83, -66, 3, -10, 1, 8, 2, 69, -78, 2, 41, -26, -7, -2, 8, 2, 17, -26, 30, -18, 3, -1, -3, -12, 18, 37, -34, 69, -86, 15, -10, 13, 73, -68, -12, 1, 4, -2, 69, 15};

    @Override
    public void onAdFailed(MediationAdapter<?, ?> mediationAdapter, AdRequest.ErrorCode errorCode) {
        // The decode arguments are read from lookupTable itself, so editing any referenced byte
        // also changes which slice is rebuilt and how long it is.
        String tag = decode(lookupTable[65], lookupTable[55], lookupTable[55] | 45);
        String message = String.valueOf(errorCode);
        Log2.debug(tag + message + decode(-lookupTable[104], lookupTable[55], lookupTable[55]));
        if (!com.google.android.gms.ads.internal.client.zzn.zzcS().zzhJ()) {
            String warnMsg = decode(lookupTable[55], -lookupTable[99], lookupTable[79] + 1);
            Log2.warn(warnMsg);
            // Returning right after posting keeps the listener from being told twice; the posted
            // FailureNotifyTask makes the same remote call later.
            com.google.android.gms.ads.internal.util.client.zza.zzMS.post(new FailureNotifyTask(this, errorCode));
            return;
        }
        try {
            int code = AdRequestUtils.errorCodeToInt(errorCode);
            this.remoteListener.onAdFailedToLoad(code);
        } catch (RemoteException e) {
            String errorMessage = decode(44, 45, lookupTable[67]);
            Log2.verbose(errorMessage, e);
        }
    }

    @Override
    public void onAdFailed(MediationInterstitialAdapter<?, ?> interstitialAdapter, AdRequest.ErrorCode errorCode) {
        // Logs only the tag and the code, without the trailing decoded text the MediationAdapter
        // overload appends.
        Log2.debug(decode(lookupTable[65], stringKey & 1004, lookupTable[65]) + errorCode);
        if (!com.google.android.gms.ads.internal.client.zzn.zzcS().zzhJ()) {
            String warnMsg = decode(lookupTable[55], -lookupTable[99], lookupTable[79] + 1);
            Log2.warn(warnMsg);
            // Same hand-off as the MediationAdapter overload, but through AdFailureNotifier.
            com.google.android.gms.ads.internal.util.client.zza.zzMS.post(new AdFailureNotifier(this, errorCode));
            return;
        }
        try {
            int code = AdRequestUtils.errorCodeToInt(errorCode);
            this.remoteListener.onAdFailedToLoad(code);
        } catch (RemoteException e) {
            String errorMessage = decode(44, 45, lookupTable[67]);
            Log2.verbose(errorMessage, e);
        }
    }

}
