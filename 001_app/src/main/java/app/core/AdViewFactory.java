package app.core;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.ads.internal.request.zzb;

@ReportScope
public class AdViewFactory {
    private static final byte[] keyBytes = new byte[]{104, 53, -1, -97, -15, 7, -12, 13, -7, 14, 0, -20, 20, -14, 13, 4, -17, 13, -19, 5, -3, 19, -19};
    private static int magic = 180;

    /**
     * Picks the renderer by whether the request extras hold a nested bundle under the decoded key.
     * The renderer is scheduled before it is returned.
     */
    public BackgroundTask createRenderer(Context context, AdConfig.RequestInfo requestInfo, ClickUrlHandler clickUrlHandler, ResultListener resultListener) {
        // The extras must be non-null, or the getBundle call below throws.
        Bundle bundle = requestInfo.request.extras;
        // Entry 10 is 0, so decodeString starts at key 115 and position 4 and builds 20 chars.
        byte b = keyBytes[10];
        BackgroundTask renderer;
        if (bundle.getBundle(AdViewFactory.decodeString(b, b, b).intern()) != null) {
            renderer = new NativeRenderer(context, requestInfo, resultListener);
        } else {
            renderer = new zzb(context, requestInfo, clickUrlHandler, resultListener);
        }
        renderer.schedule();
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

    public static interface ResultListener {
        public void onResult(AdRequests.AdRequestListener listener);
    }

}
