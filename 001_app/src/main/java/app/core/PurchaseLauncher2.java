/*
 * Routes purchase and activation requests: launchPurchase chooses between a customized licensing
 * flow, an in-app license request and opening an activation web page, based on KMSApplication and
 * DeviceFeatures settings and a stored flag. The data-store key, the intent action and a fallback
 * license key are rebuilt on each call by decodeString from encodedData. The web page URL depends
 * on the license state from the license controller and goes through ReportParams.encodeReport
 * together with the license key.
 */
package app.core;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.evvania.kmsshared.KMSApplication;

public class PurchaseLauncher2 {
    private static int offset = 3;
    private static final byte[] encodedData =
            {13, 13, 35, -79, 13, -10, 14, -3, -6,
                    -5, -54, 59, 5, 6, -15, 9, 6, -70,
                    51, 2, 17, -11, 6, -1, -64, 40, -13,
                    -4, 18, 2, 17, -11, 13, -21, 19, -11,
                    6, -1, -64, 69, -8, -2, 7, -17, 19,
                    -13, 14, 1, -5, 3, -13, -6, 17, 5,
                    -3, -15, 5, -7, 18, -14};

    public static void launchPurchase(Activity activity, ActivationHandler activationHandler) {
        if (KMSApplication.CustomLicensingWrapper.isRestorePurchaseOrBuyCustomized()) {
            KMSApplication.CustomLicensingWrapper.processRestorePurchaseOrBuy(activity, activationHandler);
        } else if (DeviceFeatures.isEnabled()) {
            // A stored true flag sends the user through restorePurchases; otherwise a plain
            // license request starts.
            if (checkLicenseState()) {
                restorePurchases(activationHandler);
            } else {
                startLicensing(activationHandler);
            }
        } else {
            openActivation(activity);
        }
    }

    /**
     * Skips every branch of launchPurchase and always requests a license directly.
     */
    public static void launchBuy(ActivationHandler activationHandler) {
        startLicensing(activationHandler);
    }

    // True only if the stored flag exists and is set.
    private static boolean checkLicenseState() {
        int i;
        // hasKey is checked first so getBoolean is read only for a stored key; both calls rebuild
        // the same key from identical arguments.
        boolean isInvalidLicense = AppRoot.getDataStore().hasKey(decodeString(encodedData[47], encodedData[47] | 0x1e, offset - 3).intern());
        i = isInvalidLicense ? 1 : 0;
        return i != 0 && AppRoot.getDataStore().getBoolean(decodeString(encodedData[47], encodedData[47] | 0x1e, offset - 3).intern());
    }
    public static void openActivation(Activity activity) {
        String url = getActivationUrl();
        // With no usable URL the user gets a toast instead of an intent that would have nothing to
        // open.
        if (ShieldTextHelper.isBlank(url)) {
            Toast.makeText(activity, com.evvania.R.string.str_activation_method_is_not_available, Toast.LENGTH_LONG).show();
        } else {
            // The intent action comes from decodeString, and the data is the URL built by
            // getActivationUrl.
            activity.startActivity(new Intent(decodeString(encodedData[47], encodedData[47] | 0x18, encodedData[47]).intern(), Uri.parse(url)));
            com.google.android.apps.analytics.easytracking.GA.二難();
        }
    }

    private static String getActivationUrl() {
        LicenseQuery query = KMSApplication.getInstance().getLicenseController().getLicenseQuery();
        String url;
        int licenseState = query.getCount();
        String licenseKey = query.getName();

        // States 1, 2, 6 and 7 get the purchase URL; every other value, including ones not listed,
        // gets the renewal URL.
        switch (licenseState)
        {
            case 1:
            case 6:
            case 7:
            case 2:
                url = AppRoot.getResourceLoader().getPurchaseUrl();
                break;
            default:

                url = AppRoot.getResourceLoader().getRenewalUrl();
                // A blank key on the renewal path is replaced by a fixed string from decodeString
                // before being reported.
                if (ShieldTextHelper.isBlank(licenseKey))
                {
                    int i = offset - 3;
                    licenseKey = decodeString( i, i, encodedData[47]).intern();
                }
                break;
        }

        return ReportParams.encodeReport(url, licenseKey, query);
    }

    public static void restorePurchases(ActivationHandler activationHandler) {
        // The handler is marked dismissed before the request, which is otherwise identical to a
        // plain buy.
        activationHandler.setDismissed(true);
        startLicensing(activationHandler);
    }

    private static void startLicensing(ActivationHandler activationHandler) {
        // The cast makes the null select the String-parameter overload of requestLicense.
        KMSApplication.getInstance().getLicenseController().requestLicense(activationHandler, (String) null);
    }

    // Decodes an obfuscated string from encodedData.
    private static String decodeString(int length, int start, int shift) {
        // Output length is start + 1 and the first byte is 48 + 49 * length; each later byte adds
        // src[++j], so reading begins at index 29 - 25 * shift. The loop returns as soon as n
        // reaches maxLen, so start = 0 gives one byte without reading src.
        int n = 0;
        int i = 48 + length * 49, maxLen = start + 1;
        byte[] data = new byte[maxLen];

        int j = 28 - shift * 25;
        byte[] src = encodedData;
        if (src == null) {
            i += j;
        }

        while (true) {
            data[n++] = (byte) i;
            if (n == maxLen) {
                return new String(data, 0);
            }
            i += src[++j];
        }
    }


}
