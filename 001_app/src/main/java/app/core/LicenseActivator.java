/*
 * Runs license activation from a recorded purchase and exposes license state through the
 * LicenseProvider overrides. requestActivation picks a purchase handler based on whether the store
 * is enabled, waits an optional configured delay, then passes any non-blank result to the
 * application's license controller. Most of the other overrides derive their values from a
 * LicenseStatusImpl created with the instance, chiefly from its info timestamps.
 */
package app.core;

import android.content.Context;
import android.util.Log;

import com.dorrarex.components.ucp.UcpLicenseInfoItem;
import com.evvania.kmsshared.KMSApplication;

public class LicenseActivator extends LicenseProvider {
    /**
     * Field initializers run before the constructor body, so mode and expiryTime are fixed at
     * construction. mode is 0 if the details were valid at that moment and 2 otherwise, and
     * hasFlag keeps using it even if validity changes later.
     */
    private final LicenseDetails licenseState2 = new LicenseStatusImpl();

    private final int mode = licenseState2.isValid() ? 0 : 2;

    private final long expiryTime = OptionRegistry.getLayoutOptions().getLimit();

    /**
     * Read from the data store as a decimal string and left at 0 when the key is absent; a
     * non-numeric value makes the constructor throw NumberFormatException.
     */
    private int delaySeconds;

    public LicenseActivator(Context context) {
        if (AppRoot.getDataStore().hasKey(decodeString(44, encodedStrings[7], -encodedStrings[49]).intern())) {
            delaySeconds = Integer.parseInt(AppRoot.getDataStore().getString(decodeString(44, encodedStrings[7], -encodedStrings[49]).intern()));
        }
    }

    public void requestActivation(Context context) {
        try {
            // With the store enabled, StorePurchaseHandler is used; otherwise the request goes
            // through ActivationUrlResolver's HTTP exchange.
            PurchaseHandler handler = AppRoot.getPurchaseSettings().isStoreEnabled()
                ? new StorePurchaseHandler() : new ActivationUrlResolver(context);
            AppSettings settings = OptionRegistry.getLayoutOptions();
            String orderId = settings.getOrderId();
            // A blank order id is logged, and the method returns before any delay or request.
            if (StringUtils2.isBlank(orderId)) {
                Log.e(decodeString(encodedStrings[18], encodedStrings[46], encodedStrings[46]).intern(),
                    decodeString(logMask & 127, encodedStrings[38], encodedStrings[16]).intern());
                return;
            }
            // Blocks the calling thread; a value of 5, for example, sleeps 5000 ms before the
            // purchase is handled.
            if (delaySeconds > 0) {
                Thread.sleep(delaySeconds * 1000, 0);
            }
            String result = handler.handlePurchase(settings.getStore(),
                settings.getOrderId(), settings.getReceipt());
            // A null or blank result means the license controller is never called.
            if (!StringUtils2.isBlank(result)) {
                ActivationHandler handler2 = ActivationHandler.createDefault(null);
                KMSApplication.getInstance().getLicenseController().activate(result, handler2);
            }
        } catch (Exception e) {
            Log.e(decodeString(encodedStrings[18], encodedStrings[46], encodedStrings[46]).intern(),
                decodeString(encodedStrings[46], encodedStrings[46] | 18, encodedStrings[15]).intern(), e);
        }
    }

    @Override
    public int getYinYangMethod() { return 14; }

    @Override
    public int getFive() {
        // Returns 9 when the store is enabled and 15 otherwise.
        return AppRoot.getPurchaseSettings().isStoreEnabled() ? 9 : 15;
    }

    @Override
    public int getWeight() { return 25; }

    @Override
    public int getSix() { return 9; }

    @Override
    public void checkYinYang() {
        AppSettings settings = OptionRegistry.getLayoutOptions();
        // Billing data is cleared first and only then saved, so the cleared state is what gets
        // persisted.
        settings.clearBilling();
        settings.saveAll();
    }

    @Override
    public LicenseDetails getDetails() { return licenseState2; }

    @Override
    public String getName() { return licenseState2.getInfo().getKey(); }

    @Override
    public boolean hasFlag(int flag) { return FeatureFlags2.isFlagSet(flag, mode); }

    @Override
    public int getCount() { return licenseState2.getInfo().getVersion(); }

    /**
     * The number of days until the info timestamp, narrowed to int; getRetries returns the same
     * value.
     */
    @Override
    public int getPriority() { return (int) CalendarUtils.daysUntil(licenseState2.getInfo().getTimestamp()); }

    @Override
    public long getSerial() { return licenseState2.getInfo().getTimestamp(); }

    @Override
    public long getDuration() { return expiryTime; }

    @Override
    public int getRetries() { return getPriority(); }

    /**
     * True exactly when the details are not valid.
     */
    @Override
    public boolean isEnabled() { return !licenseState2.isValid(); }

    @Override
    public boolean isRevoked() { return isLocked(); }

    /**
     * Treats the info's size as a time in milliseconds: the license counts as locked once that
     * moment has passed, and isRevoked reports the same result.
     */
    @Override
    public boolean isLocked() { return licenseState2.getInfo().getSize() < System.currentTimeMillis(); }

    /**
     * Always null; callers must handle the absence of an item array.
     */
    @Override
    public UcpLicenseInfoItem[] getLicenseItems() { return null; }

    private static final byte[] encodedStrings = { 24, 27, -110, 55, 4, 19, -9, 15, -19, 21, -9, 8, 1, -62, 56, 3, 9, -9, 26,
            -24, 4, 7, 16, -13, 15, -17, 12, 7, -11, 17, 2, -15, 19, 7, -1, -13, 7, -5, 20, -12, 41, 5, 2, -1, 7, -5, 0,
            12, -16, -31, 70, 13, -8, 16, -3, -69, 79, -82, 85, 4, -3, 2, 1, 5, 4, -82, 75, 7, -63, 54, 17, 2, -78, 68,
            9, 5, 2, -1, 7, -5, -69, 20, -16, 67, 15, 13, -87, 79, 4, 5, -11, -53, 47, 2, -1, 5, -80, 74, -5, 17, 2, -9,
            11, -7, 1, -66, 81, 1, -76, 85, -12, 11, -8, 7, 7, -5, -69, 82, 7, -1, -13, 7, -5, 20, -12, -67, 86, -3,
            -77, 75, 7, -6, 14, -15 };
    /**
     * Only its low seven bits are used, as logMask & 127.
     */
    private static int logMask = 151;

    // Decodes an obfuscated string from the byte table.
    private static String decodeString(int off, int scale, int offset) {
        // Produces scale * 2 + 7 bytes. The first byte is offset + 66, and each later byte adds
        // encodedStrings[srcIdx] - 2, with srcIdx starting at 92 - off * 2. Callers intern the
        // result themselves.
        int base = 92 - off * 2;
        int total = scale * 2 + 7;
        byte[] buffer = new byte[total];
        int last = total - 1;
        byte[] src = encodedStrings;
        int value = offset + 66;
        int bufIdx = 0;
        int srcIdx = base;
        if (src == null) {
            value = base + value - 2;
            srcIdx++;
        }
        for (;;) {
            buffer[bufIdx] = (byte) value;
            if (bufIdx++ == last) {
                break;
            }
            value += src[srcIdx] - 2;
            srcIdx++;
        }
        return new String(buffer, 0);
    }
}
