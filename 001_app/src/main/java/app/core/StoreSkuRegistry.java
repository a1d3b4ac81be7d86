/*
 * Registers the app's two SKUs with OpenIAB's SkuManager and builds configured OpenIabHelper
 * instances. It also checks a Purchase and maps its store name back to an AppStore. The static
 * initializer calls registerSkus once when the class loads, so the SKU mapping exists before
 * createHelper can run. getStoreFor compares against the same decoded store names used for the
 * mapping and the helper options.
 */
package app.core;

import android.app.Activity;
import android.content.Context;

import com.evvania.licensing.iapurchase.AppStore;

import org.onepf.oms.OpenIabHelper;
import org.onepf.oms.SkuManager;
import org.onepf.oms.appstore.googleUtils.Purchase;

public final class StoreSkuRegistry {
    private static final byte[] encodedStrings = { 27, -110, 114, -36, -22, 12, -1, 59, 1, -9, 8, -61, 10, 3, -5, -12,
            -22, 12, -1, 59, 1, -9, 8, -61, 10, 3, -5, -13, -12, 2, 63, -69, 18, -12, -6, -2, 7, 7, 57, -51, -15, 0, -3,
            -12, 2, 63, -57, -8, 0, 8, -5, 7, 55, -66, 4, 11, -24, 4, 0, 7, -7, -33, 41, -13, 12, -37, -4, -6, 9, -3, 2,
            34, 14, -62, 71, -18, 1, -16, 12, -1, 5, 0, -14, 12, 2, -16, 25, -9, -12, 4, 0, 7, -1, -36, 28, 8, 2, -16,
            12, 4, -47, 65, -70, 28, -31, -1, 68, -1, 0, -58, 27, 15, -32, 27, 8, 14, -50, -17, 8, 56, -51, 56, -30, 1,
            -25, 21, 3, -23, 7, -6, -4, 40, -12, 3, -22, 0, 10, -23, -1, -5, 14, 17, -26, 41, -44, 7, 23, 15, 0, -52,
            69, -58, 2, 24, -28, 47, -46, 3, 44, -6, -30, -5, -15, 65, -34, -30, -1, 42, -30, 43, -51, 32, 8, -10, 30,
            -16, -44, 42, -5, 7, 16, -55, 37, 25, -64, 8, 29, 24, -36, 19, -29, 49, -58, 6, -19, 37, -1, -34, 42, -12,
            38, -62, 57, -15, -47, 40, 25, -20, 23, -1, 1, -47, -24, 46, -33, 19, -25, 1, 65, -72, 46, -24, 55, -70, 25,
            3, 15, -46, 10, -4, 0, 62, -59, 3, 51, -46, -8, 18, 13, 19, -11, -34, 4, -9, 58, -64, 0, 24, 42, -19, 10,
            -20, 5, 28, -38, 34, -30, 10, -48, 45, -16, -33, 1, 50, -54, 19, 54, -70, 46, -34, 39, -50, 68, -52, -2, -2,
            33, -35, 37, -45, -2, 70, -5, -59, 11, 11, -11, 44, -64, 15, -13, 51, 11, -64, 55, -36, -3, 34, -36, 56,
            -67, 21, 50, -63, -3, 15, 21, -26, 49, -2, -59, 61, -68, 52, 0, 18, -19, 2, -4, 26, -4, -26, 2, -7, -1, -33,
            1, 8, -13, 31, 12, -28, 0, 49, -47, 21, -20, 13, 10, -22, 21, -20, 23, -5, 14, -43, 2, -3, 1, 43, -6, -3,
            -28, 27, -10, 3, 18, -11, -1, -26, 2, 16, -20, 0, -7, 28, -33, 70, -68, 68, -26, 8, -37, -13, 34, 34, -50,
            19, -42, 71, -65, 37, -29, 34, -43, 44, -12, -24, -11, -2, 38, 3, 30, -57, 5, -7, -8, 16, 52, -1, -21, 15,
            -17, -39, 23, -17, 51, -15, 15, -56, 28, -13, 54, -42, -12, -13, -5, 5, 31, -30, 61, -38, -24, 36, -15, -20,
            44, -6, -38, -3, 12, -6, 29, -38, -5, 33, 35, -18, -2, -45, -3, 1, 46, 5, 3, -16, 16, -1, -12, 2, 63, -51,
            -12, 12, -25, 11, 1, 64, -51, -15, 0, -3 };
    /**
     * Used only in createHelper, as key | 330, to select the decoded store key.
     */
    private static int key = 49;

    static {
        // Runs on the class's first use, so OptionRegistry settings must be readable by then; an
        // exception here surfaces as ExceptionInInitializerError.
        registerSkus();
    }

    private static void registerSkus() {
        AppSettings settings = OptionRegistry.getLayoutOptions();
        // The settings' title and summary act as the two app-side SKU ids. Both are mapped for the
        // store name that getStoreFor turns into AppStore.Amazon, each to a different decoded
        // store SKU.
        String sku1 = settings.getTitle();
        String sku2 = settings.getSummary();
        SkuManager.getInstance()
            .mapSku(sku1, decodeString(encodedStrings[29], encodedStrings[55], encodedStrings[41]), decodeString(encodedStrings[41], encodedStrings[12], 432))
            .mapSku(sku2, decodeString(encodedStrings[29], encodedStrings[55], encodedStrings[41]), decodeString(encodedStrings[41], encodedStrings[12], 444));
    }

    public static OpenIabHelper createHelper(Activity activity, String tag) {
        // The only available store name, and the one given a store key, is the name getStoreFor
        // maps to AppStore.GooglePlay; verify mode 0 and search strategy 2 are passed through to
        // OpenIAB unchanged.
        OpenIabHelper.Options options = new OpenIabHelper.Options.Builder()
            .addAvailableStoreNames(decodeString(encodedStrings[29], encodedStrings[55], 405))
            .setVerifyMode(0)
            .setStoreSearchStrategy(2)
            .addStoreKey(decodeString(encodedStrings[29], encodedStrings[55], 405), decodeString(key | 330, encodedStrings[41], encodedStrings[41] | 391))
            .build();
        // A StoreHelper is returned so the caller's tag travels with the helper.
        return new StoreHelper(activity, options, tag);
    }

    public static boolean isPurchaseValid(Purchase purchase) {
        // A null purchase is invalid, and only purchase state 0 counts as valid.
        return purchase != null && purchase.getPurchaseState() == 0;
    }

    public static AppStore getStoreFor(Purchase purchase) {
        // A null purchase or store name throws NullPointerException; an unrecognised name returns
        // null, so callers must handle a null store.
        String storeName = purchase.getAppstoreName();
        AppStore store = null;
        if (storeName.equals(decodeString(encodedStrings[29], encodedStrings[55], 405))) {
            store = AppStore.GooglePlay;
        } else if (storeName.equals(decodeString(encodedStrings[29], encodedStrings[55], encodedStrings[41]))) {
            store = AppStore.Amazon;
        } else if (storeName.equals(decodeString(encodedStrings[13], encodedStrings[55], 420))) {
            store = AppStore.SamsungApps;
        }
        return store;
    }

    public static class StoreHelper extends OpenIabHelper {
        private String tag;

        public StoreHelper(Context context, Options options, String tag) {
            super(context, options);
            this.tag = tag;
        }
    }

    // Decodes an obfuscated string from the byte table.
    private static String decodeString(int off, int scale, int len) {
        // Produces off + 13 bytes. The first byte is scale * 2 + 77, and each later byte subtracts
        // encodedStrings[srcIdx], with srcIdx starting at 448 - len; a len of 405, for example,
        // starts at index 43.
        int base = 448 - len;
        int total = off + 13;
        byte[] buffer = new byte[total];
        int last = total - 1;
        byte[] src = encodedStrings;
        int value = scale * 2 + 77;
        int bufIdx = 0;
        int srcIdx = base;
        if (src == null) {
            value = base + -value;
            srcIdx++;
        }
        for (;;) {
            buffer[bufIdx] = (byte) value;
            if (bufIdx++ == last) {
                break;
            }
            value += -src[srcIdx];
            srcIdx++;
        }
        return new String(buffer, 0).intern();
    }
}
