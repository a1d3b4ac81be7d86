/*
 * Wraps a remote ad loader: AdLoaderBuilder registers listener adapters on a zzq builder, build()
 * asks it for a zzp, and AdLoader2 then sends requests through that zzp. A request flows from
 * loadAd to sendAdRequest, where AdConfig builds the remote request from the stored context and
 * the source's zzaa. Remote failures never propagate; they are logged, and build() then returns
 * null, so callers must check its result before loading.
 */
package app.core;

import android.content.Context;
import android.os.RemoteException;

import com.google.android.gms.ads.internal.client.zzaa;
import com.google.android.gms.ads.internal.client.zzc;
import com.google.android.gms.ads.internal.client.zzp;
import com.google.android.gms.ads.internal.client.zzq;
import com.google.android.gms.internal.zzdb;
import com.google.android.gms.internal.zzdc;
import com.google.android.gms.internal.zzel;

public class AdLoader2 {
    private static final byte[] ENCODED = {86, -22, 103, -74, -25, -6, -1, 9, 3, 70, -82, 7, 81, -74, -1, 16, -1, 70, -63, -1, 56};
    private static int seed = 172;
    private final AdConfig adConfig;
    private final zzp loader;
    private final Context context;

    /**
     * Each with-method returns this, so registrations chain and reach the remote builder in call
     * order.
     */
    public static class AdLoaderBuilder {
        private static final byte[] ENCODED = {14, 76, 39, 82, -29, -10, -5, 5, -1, 66, -86, 3, 77, -67, -5, -2, 66, -69, -14, -1, -8, 13, -11, -8, 82, -67, -5, 66, -78, 1, -12, -3, 13, -11, 7, -15, -29, -10, -5, 5, -1, 66, -86, 3, 77, -67, -5, -2, 66, -67, -17, -2, 78, -75, -7, -7, -3, 17, -13, -2, 74, -67, -5, 66, -78, 1, -12, -3, 13, -11, 7, -15, -29, -10, -5, 5, -1, 66, -86, 3, 77, -85, 1, 9, 0, -8, 1, -21, 87, -80, 11, -21, 9, -15, 15, 67, -67, -5, 66, -81, -3, -6, 9, -8, -1, -7, -29, -10, -5, 5, -1, 66, -86, 3, 77, -85, 12, -17, 82, -35, -37, 22, -31, -12, -3, 13, -11, 7, -15, 66, -29, -10, -5, 5, -1, 66, -86, 3, 77, -68, -21, 10, -5, 6, 66, -35, -37, 22, -37, 12, -5, -3, -15, 66};
        private static int seed = 183;
        private final zzq loaderBuilder;
        private final Context context;

        AdLoaderBuilder(Context context, zzq zzq) {
            this.context = context;
            this.loaderBuilder = zzq;
        }

        public AdLoaderBuilder(Context context, String str) {
            // The zzq comes from RemoteAdsCreator using the context, the given string and a new
            // zzel instance.
            this(context, RemoteAdsCreator.getAdManager(context, str, new zzel()));
        }

        // Rebuilds a string from the delta table above.
        private static String decodeString(int offsetKey, int valueKey, int lengthKey) {
            byte[] table = ENCODED;
            // Start byte and length come from the keys: valueKey 1 gives a first byte of 74 and
            // lengthKey 0 gives 25 bytes; each later byte is the previous one minus the next table
            // entry minus 2.
            int value = valueKey * 4 + 70;
            int length = lengthKey * 2 + 25;
            int pos = 0;
            // offset is incremented before each write, so offsetKey 10 starts at 109 and the first
            // table read is at index 110.
            int offset = 129 - offsetKey * 2;
            byte[] out = new byte[length];
            if (table == null) {
                value = offset + -value - 2;
            }
            while (true) {
                offset++;
                out[pos++] = (byte) value;
                if (pos == length) {
                    // The two-argument String constructor puts each byte into the low 8 bits of a
                    // char with a zero high byte; intern() returns the shared instance.
                    return new String(out, 0).intern();
                }
                value = value + -table[offset] - 2;
            }
        }

        public AdLoaderBuilder withAdListener(InstallOptions installOptions) {
            try {
                this.loaderBuilder.難經本義(new AdListenerAdapter(installOptions));
            } catch (RemoteException e) {
                // On RemoteException the adapter is not registered; only a verbose log is written
                // and the builder is still returned.
                Log2.verbose(decodeString(-ENCODED[4], ENCODED[84], ENCODED[7]), e);
            }
            return this;
        }

        public AdLoaderBuilder withAdEventListener(EmptyPulseListener emptyPulseListener) {
            try {
                this.loaderBuilder.難經本義(new zzc(emptyPulseListener));
            } catch (RemoteException e) {
                Log2.verbose(decodeString(ENCODED[116], ENCODED[84], ENCODED[84]), e);
            }
            return this;
        }

        public AdLoader2 build() {
            AdLoader2 adLoader2 = null;
            try {
                // The remote builder supplies the zzp that the new loader sends its requests
                // through.
                return new AdLoader2(this.context, this.loaderBuilder.難經本義());
            } catch (RemoteException e) {
                Log2.error(decodeString(ENCODED[84], ENCODED[84], ENCODED[84]), e);
                // adLoader2 is still null here, so a failed build returns null.
                return adLoader2;
            }
        }

        public AdLoaderBuilder withContentAdListener(Report.Listener listener) {
            try {
                this.loaderBuilder.難經本義(new zzdb(listener));
            } catch (RemoteException e) {
                Log2.verbose(decodeString(47, ENCODED[84], ENCODED[143]), e);
            }
            return this;
        }

        public AdLoaderBuilder withListItemListener(ListItemModel.Listener listener) {
            try {
                this.loaderBuilder.難經本義(new zzdc(listener));
            } catch (RemoteException e) {
                Log2.verbose(decodeString(63, ENCODED[84], ENCODED[84] + 4), e);
            }
            return this;
        }
    }

    // Rebuilds a string from the delta table above.
    private static String decodeString(int offsetKey, int lengthKey, int valueKey) {
        // Table reads start at 4 - offsetKey*4 and advance one entry per byte; lengthKey 0 gives
        // 18 bytes and valueKey 0 a first byte of 70.
        int offset = 4 - offsetKey * 4;
        byte[] table = ENCODED;
        int value = valueKey * 4 + 70;
        int length = lengthKey * 3 + 18;
        int pos = 0;
        byte[] out = new byte[length];
        int last = length - 1;
        if (table == null) {
            value = last + -offset++ + 2;
        }
        while (true) {
            out[pos] = (byte) value;
            if (pos++ == last) {
                return new String(out, 0);
            }
            byte delta = table[offset];
            offset++;
            // A byte of 70 followed by a table entry of 3 gives 70 - 3 + 2 = 69.
            value = value + -delta + 2;
        }
    }

    public void loadAd(AdRequestSource2 adRequestSource2) {
        // The source only supplies the zzaa; AdConfig turns it into the remote request in
        // sendAdRequest.
        sendAdRequest(adRequestSource2.getRequest());
    }

    AdLoader2(Context context, zzp zzp) {
        // Takes its AdConfig from AdConfig.getInstance(); the three-argument form lets a different
        // one be supplied.
        this(context, zzp, AdConfig.getInstance());
    }

    AdLoader2(Context context, zzp zzp, AdConfig adConfig) {
        this.context = context;
        this.loader = zzp;
        this.adConfig = adConfig;
    }

    private void sendAdRequest(zzaa clientConfig2) {
        try {
            // The request is rebuilt on each call from the stored context, so one loader can send
            // several requests.
            this.loader.難經本義(this.adConfig.buildRequest(this.context, clientConfig2));
        } catch (RemoteException e) {
            int key = ENCODED[6] + 1;
            // A failure is only logged at error level; the caller gets no signal and nothing is
            // retried.
            Log2.error(decodeString(key, key, key).intern(), e);
        }
    }
}
