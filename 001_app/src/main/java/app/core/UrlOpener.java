/*
 * Opens a URL after passing it through ReportParams.encodeReport with the product name and the
 * license query, and falls back to the original URL when that returns null. A supplied WebView
 * loads the result only when its scheme matches one decoded scheme. Otherwise an Intent with a
 * decoded action is sent to the activity that resolves it, with debug logging.
 */
package app.core;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import com.evvania.kmsshared.KMSApplication;
import com.evvania.kmsshared.KMSLog;

public final class UrlOpener {

    public static void open(Activity activity, String url) {
        open(activity, url, null);
    }

    public static void open(Activity activity, String url, WebView webView) {
        LicenseQuery applicationInfo = AppRoot.getLicenseController().getLicenseQuery();
        String productName = applicationInfo.getName();
        // The URL is percent-decoded before encoding, but the fallback keeps the undecoded
        // original.
        String updatedUrl = ReportParams.encodeReport(Uri.decode(url), productName, applicationInfo);
        if (updatedUrl == null) {
            updatedUrl = url;
        }
        Uri data = Uri.parse(updatedUrl);
        // With no WebView, or with any other scheme, control goes to the Intent branch.
        if (webView != null && decodeString(lookupBytes[84], lookupBytes[26] + 1, -lookupBytes[6]).equals(data.getScheme())) {
            webView.loadUrl(updatedUrl);
        } else {
            Intent intent = new Intent(decodeString(23, 61, flags), data);
            byte tagIndex = lookupBytes[30];
            String tag = decodeString(tagIndex, tagIndex | 0x56, -lookupBytes[14]);
            byte messageIndex = lookupBytes[30];
            KMSLog.debug(tag, decodeString(22, messageIndex, messageIndex) + updatedUrl);
            // When no activity can handle the intent, a warning is logged and nothing starts, so
            // startActivity is never called with an unresolvable intent.
            if (intent.resolveActivity(activity.getPackageManager()) == null) {
                byte errorTagIndex = lookupBytes[30];
                KMSLog.warn(decodeString(errorTagIndex, errorTagIndex | 0x56, -lookupBytes[14]), decodeString(32, lookupBytes[7] - 1, lookupBytes[23]) + updatedUrl);
                return;
            }
            activity.startActivity(intent);
        }
    }

    private static final byte[] lookupBytes = {
            20, 118, -42, -100, -1, 11, -9, 25, -29, 6, 68, -1, -5, 14, -38, -35, -5, 13, -11, 76, -53, 3, 6, 44,
            -73, -10, 57, 26, -30, -13, 0, -1, -5, 84, -70, -3, -5, 10, 68, -80, 15, -2, -8, 10, -6, 2,
            69, -84, 5, 79, -72, 7, -13, 10, -8, 7, 69, -53, 3, 6, 18, 26, -3, -3, 7, -13, 10,
            -14, 3, 6, 5, 54, -59, -5, -6, 15, -9, -6, 70, -51, -2, -17, 11, -6, 1, 64, -40, 13,
            4, -18, -7, 3
    };

    private static int flags = 14;

    /**
     * Builds len + 3 chars: the first comes from 111 - addVal, and each next one subtracts
     * lookupBytes entries, starting at cIndex + 4. The result is interned.
     */
    private static String decodeString(int len, int cIndex, int addVal) {
        int i = 0, j = 111 - addVal;
        byte[] data = lookupBytes;
        byte[] res = new byte[len + 3];
        int limit = res.length;
        int charPos = cIndex + 4;
        if (data == null) {
            j = charPos - (limit - 1);
            charPos++;
        }
        do {
            res[i] = (byte) j;
            if (i++ == limit - 1) {
                return new String(res, 0).intern();
            }
            j += -data[charPos];
            charPos++;
        } while (true);
    }

}
