/*
 * Produces the ad manager object (zzs) for a context, feedback item, string and adapter creator,
 * preferring one built in a remote process and falling back to a local one. When DeviceState
 * reports the context enabled, loadRemoteManager asks the zzg base class for the remote creator
 * and wraps the binder it returns as zzs. On a null from that path, each public method logs and
 * builds zzk or zzf locally. Log texts and the name given to the base class come from
 * decodeString.
 */
package app.core;

import android.content.Context;
import android.os.IBinder;
import android.os.RemoteException;

import com.google.android.gms.ads.internal.client.zzs;
import com.google.android.gms.ads.internal.client.zzt;
import com.google.android.gms.ads.internal.zzf;
import com.google.android.gms.ads.internal.zzk;
import com.google.android.gms.dynamic.zzd;
import com.google.android.gms.dynamic.zze;
import com.google.android.gms.dynamic.zzg;
import com.google.android.gms.internal.zzel;

@Keep
public class AdManagerCreator
        extends zzg {
    private static final byte[] encodedText = {42, 110, -49, -50, -30, 10, -5, 7, 71, -34, -31, -13, 0, 9, -13, 49,
            -35, 23, -20, -13, 13, -6, 2, -13, 82, -70, -12, 3, 2, 77, -84, 12, 3, 69, -67, -9, 3, 4, -9, -6, 84, -74,
            9, -17, 68, -30, 10, -5, 7, 71, -41, -37, -6, 15, -13, -1, -1, 11, -11, 11, 8, -11, 43, -35, 23, -20, -13,
            13, -6, 2, -13, 82, -70, -12, 3, 2, 77, -84, 12, 3, 69, -67, -9, 3, 4, -9, -6, 84, -74, 9, -17, 68, -44, -6,
            9, 8, 68, -78, -1, -5, 84, -67, -15, 13, 4, -19, 15, 69, -82, 13, -8, -2, -5, 15, 69, -33, -35, 23, -20,
            -13, 13, -6, 2, -13, 68, -12, 2, 63, -57, -8, 0, 8, -5, 7, 55, -51, -13, 10, -14, 3, 6, 5, 54, -57, -6, -6,
            69, -51, -3, -15, 69, -19, -35, 23, -20, -13, 13, -6, 2, -13, 47, -47, 13, 4, -19, 5, -3, 41, -36, -3, 4};
    private static int seed = 79;

    public AdManagerCreator() {
        // The base class receives a name built at run time by decodeString, and intern returns the
        // pooled copy of it.
        super(decodeString(121, 16, encodedText[20]).intern());
    }

    public zzs createDefaultManager(Context paramContext, FeedbackItem paramFeedbackItem, String paramString, zzel adapterCreator) {
        if (DeviceState.getInstance().isEnabled(paramContext)) {
            // Mode 2 is passed through to the remote call, while createManager passes 1; these
            // values are the only thing that separates the two remote paths.
            zzs remoteCreator = loadRemoteManager(paramContext, paramFeedbackItem, paramString, adapterCreator, 2);
            if (remoteCreator != null) {
                return remoteCreator;
            }
        }
        Log2.warn(decodeString(encodedText[167], encodedText[13], -encodedText[138]).intern());
        // Both numeric slots get the same 8115000 that the remote call uses, so the local manager
        // is configured alike.
        AdConfig2 adConfig = new AdConfig2(8115000, 8115000, true);
        return new zzk(paramContext, paramFeedbackItem, paramString, adapterCreator, adConfig, ServiceLocator2.create());
    }

    @Override
    protected Object zzd(IBinder paramIBinder) {
        // The base class calls this to turn the remote binder into an interface;
        // getRemoteAdsCreator is protected and can be overridden to change that conversion.
        return getRemoteAdsCreator(paramIBinder);
    }

    protected zzt getRemoteAdsCreator(IBinder paramIBinder) {
        return zzt.zza.zzj(paramIBinder);
    }

    public zzs createManager(Context paramContext, FeedbackItem paramFeedbackItem, String paramString, zzel adapterCreator) {
        if (DeviceState.getInstance().isEnabled(paramContext)) {
            zzs remoteCreator = loadRemoteManager(paramContext, paramFeedbackItem, paramString, adapterCreator, 1);
            if (remoteCreator != null) {
                return remoteCreator;
            }
        }
        Log2.debug(decodeString(encodedText[12], encodedText[13], encodedText[60]).intern());
        AdConfig2 adConfig = new AdConfig2(8115000, 8115000, true);
        return new zzf(paramContext, paramFeedbackItem, paramString, adapterCreator, adConfig, ServiceLocator2.create());
    }

    private zzs loadRemoteManager(Context context, FeedbackItem paramFeedbackItem, String paramString, zzel adapterCreator, int paramInt) {
        try {
            zzd wrappedContext = zze.zzC(context);
            // zzaB obtains the remote creator through the base class, which runs zzd above on its
            // binder. The wrapped context, the arguments, 8115000 and the mode go across, and the
            // binder that comes back is wrapped as zzs.
            return zzs.zza.zzi(((zzt) zzaB(context)).難經本義(wrappedContext, paramFeedbackItem, paramString, adapterCreator, 8115000, paramInt));
        } catch (RemoteException | zzg.zza e) {
            byte key = encodedText[12];
            Log2.debug(decodeString(88, key, key).intern(), e);
            // Returning null tells both callers that the remote path failed, so they build the
            // local manager instead.
            return null;
        }
    }

    // Rebuilds a string from the running differences stored in encodedText.
    private static String decodeString(int i, int key, int length) {
        // The output has length + 34 bytes, so a length of 10 yields 44. The first byte is 67 +
        // 2*key, and each later byte subtracts encodedText[j], where j starts at i + 4 and
        // advances once per byte.
        int cipher = length + 34;
        byte[] value = encodedText;
        byte[] temp = new byte[cipher];
        int j = 4 + i;
        int k = 0;
        int m = 67 + (key << 1);
        if (value == null) {
            m = cipher + -j;
            j = j + 1;
        }
        for (; ; ) {
            temp[k] = (byte) m;
            k = k + 1;
            if (k == cipher) {
                // String(byte[], int hibyte) with hibyte 0 maps each byte to the char 0..255 given
                // by its unsigned value.
                return new String(temp, 0);
            }
            m = m + -value[j];
            j = j + 1;
        }
    }
}
