/*
 * Chooses and starts one loader for an ad response by testing its flags in a fixed order: flagA,
 * then flagD, then flagB, then a feature-flag, platform and fluid-size check that picks between a
 * default loader and an overlay loader. The chosen loader is logged and started before it is
 * returned, so the caller always receives one that is already running. The factory keeps no
 * per-call state; its table and decoder only build log and error text.
 */
package app.core;

import android.content.Context;

import com.google.android.gms.ads.internal.zza;
import com.google.android.gms.ads.internal.zzp;
import com.google.android.gms.internal.zzem;

@AdsInternal
public class AdLoaderFactory {
    private static final byte[] table = {69, 76, 106, -92, -28, 49, 18, 11, 3, -13, 8, -14, -2, -43, -27, 45, 18,
            18, -12, 12, -18, -37, 34, -24, 19, 12, -14, 5, -3, 12, -69, 34, -19, 18, 8, -11, 0, 12, -14, 12, -57, -27,
            6, -10, -1, 36, 7, -22, 10, -4, -6, -69, 45, 18, 18, -12, 12, -18, -37, 34, -24, 19, 12, -14, 5, -3, 12,
            -83, 83, 4, -10, -12, -56, -15, 37, 40, 5, -8, -11, -43, -27};
    private static int key = 245;

    // Decodes a string from the encoded table.
    private static String decodeName(int offsetKey, int lengthKey, int valueKey) {
        // The three keys give the output length, the starting table index and the first byte; each
        // later byte is the previous one plus the next table byte plus one.
        int length = lengthKey + 4;
        int index = 45 - offsetKey;
        int value = valueKey + 59;
        int pos = -1;
        byte[] bytes = table;
        byte[] out = new byte[length];
        int last = length - 1;
        if (bytes == null) {
            value = last + index + 1;
            index++;
        }
        while (true) {
            pos++;
            out[pos] = (byte) value;
            if (pos == last) {
                return new String(out, 0);
            }
            value = value + bytes[index] + 1;
            index++;
        }
    }

    public AdLoader create(Context context, zza manager, ClientConfig.Snapshot adRequest,
            ClickUrlHandler clickUrlHandler, ConfigContext webView, zzem service, LoaderCallback listener,
            TimingTracker timingTracker) {
        AdResponse response = adRequest.page;
        AdLoader sizedAdLoader;
        // When several flags are set, the first matching branch wins.
        if (response.flagA) {
            sizedAdLoader = new AdRequestTask(context, adRequest, service, listener, timingTracker);
        } else if (response.flagD) {
            // The flagD branch needs the concrete zzp manager; any other type, or null, raises
            // IllegalArgumentException, whose message names the received class when there is one.
            if (manager instanceof zzp) {
                zzp managerImpl = (zzp) manager;
                AdManagerOwner adManagerOwner = new AdManagerOwner();
                sizedAdLoader = new FutureResultLoader(context, managerImpl, adManagerOwner, adRequest, clickUrlHandler, listener);
            } else {
                throw new IllegalArgumentException(decodeName(table[36], table[36] | 33, -table[11]).intern()
                        + (manager != null ? manager.getClass().getName() : decodeName(table[8], table[36], table[36] | 51).intern())
                        + decodeName((table[75] + 1), -table[23], table[36]).intern());
            }
        } else if (response.flagB) {
            sizedAdLoader = new SizedAdLoader(context, adRequest, webView, listener);
        } else if (!FeatureFlags.section21.getValue().booleanValue() || !AndroidVersion.isAtLeastKitKat() || AndroidVersion.isAtLeastLollipopLegacy() || !webView.getAdSize().fluid) {
            sizedAdLoader = new DefaultAdLoader(context, adRequest, webView, listener);
        } else {
            sizedAdLoader = new OverlayPopup(context, adRequest, webView, listener);
        }
        Log2.debug(decodeName(-table[11], table[10], table[42]).intern() + sizedAdLoader.getClass().getName());
        sizedAdLoader.start();
        return sizedAdLoader;
    }

    public interface LoaderCallback {
        void onLoaded(ClientConfig clientConfig);
    }
}
