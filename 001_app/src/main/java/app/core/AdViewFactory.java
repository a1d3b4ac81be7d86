package app.core;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.ads.internal.request.AdRequestInfoParcel;
import com.google.android.gms.ads.internal.request.zza;
import com.google.android.gms.ads.internal.request.zzb;
import com.google.android.gms.ads.internal.request.zzm;
import com.google.android.gms.internal.zzan;
import com.google.android.gms.internal.zzif;
import com.google.android.gms.internal.zzim;

@ReportScope
public class AdViewFactory {
    private static final byte[] keyBytes = new byte[]{104, 53, -1, -97, -15, 7, -12, 13, -7, 14, 0, -20, 20, -14, 13, 4, -17, 13, -19, 5, -3, 19, -19};
    private static int magic = 180;

    /**
     * Picks the renderer by whether the request extras hold a nested bundle under the decoded key.
     * The renderer is scheduled before it is returned.
     */
    // The renderers are the library's request tasks (zzm, zzb), so the arguments are its types.
    public zzim createRenderer(Context context, AdRequestInfoParcel.zza requestInfo, zzan clickUrlHandler, ResultListener resultListener) {
        // The extras must be non-null, or the getBundle call below throws.
        Bundle bundle = requestInfo.zzHt.extras;
        // Entry 10 is 0, so decodeString starts at key 115 and position 4 and builds 20 chars.
        byte b = keyBytes[10];
        zzim renderer;
        if (bundle.getBundle(AdViewFactory.decodeString(b, b, b).intern()) != null) {
            renderer = new zzm(context, requestInfo, resultListener);
        } else {
            renderer = new zzb(context, requestInfo, clickUrlHandler, resultListener);
        }
        renderer.zzhn();
        return renderer;
    }

    // Rebuilds a string from the running-difference table above.
    private static String decodeString(int offsetSeed, int lengthSeed, int keySeed) {
        byte[] table = keyBytes;
        int key = 115 - keySeed * 3;
        int pos = offsetSeed * 3 + 4;
        // With zero seeds, 19 reads from position 4 end at index 22, the last entry of the 23-byte
        // table.
        int limit = lengthSeed * 4 + 20;
        int i = 0;
        byte[] bytes = new byte[limit];
        if (table == null) {
            key += pos;
            pos++;
        }
        while (true) {
            bytes[i++] = (byte)key;
            if (i == limit) return new String(bytes, 0);

            key += table[pos++];
        }
    }

    public static interface ResultListener extends zza.zza {
        public void onResult(zzif.zza listener);

        /** The library task's result callback: same as onResult. */
        @Override
        default void zza(zzif.zza listener) {
            onResult(listener);
        }
    }

}
