package app.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.util.Log;

import com.evvania.activation.gui.LicenseInfoActivity;
import com.evvania.kmsshared.KMSApplication;
import com.evvania.kmsshared.Utils;

import java.nio.charset.Charset;

/**
 * Singleton that sends a stored license code as an activation request. Result 3 schedules a retry;
 * any other end state clears the stored code and drops the instance.
 */
public class LicenseChecker implements LicenseListener2,
        Handler.Callback {
    private ScanReceiver scanReceiver;
    private String pendingText;
    private Handler retryHandler;
    private Handler uiHandler;
    private int attemptCount;
    private static LicenseChecker instance;
    private static int seed = 3;
    private static final byte[] cipherData = { 31, -50, 94, -112, -39, -7, -3, 17,
            -13, -2, 24, -21, -3, -1, -15, -2, 11, -15, 47, -36, -19,
            9, -15, 19, -21, 9, -8, -1, -15, 8, -16, 1, 4, 3, 52,
            -66, 7, -17, 68, -55, -14, -1, -2, 62, -23, -14, -1, -2,
            7, 0, -19, 9, -15, 11, -13, -7, -8, 26, -7, 5, -15, 5,
            0, 0, -12, 16, -32, 23, -11, -5, -15, 18, -10, -2, -29,
            1, -1, 5, 69, -77, 4, -22, 87, -82, 13, -20, -2, 12, -1,
            66, -86, 3, 77, -84, 11, -3, -1, -15, -2, 11, -15, 79 };

    /**
     * Created lazily. resetState sets instance to null, so the next call builds a fresh object
     * that rereads the stored input.
     */
    public static LicenseChecker getInstance() {
        if (instance == null)
            instance = new LicenseChecker();
        return instance;
    }

    // XORs the raw bytes with the repeated key bytes.
    private static String decryptString(byte[] raw, String key) {
        // XOR with the key repeated cyclically: byte i uses key byte i % keyBytes.length, so a
        // 3-byte key covers positions 0,1,2,0,1,2. The output is always the same length as the
        // input.
        final byte[] decrypted = new byte[raw.length];
        final byte[] keyBytes = key.getBytes(Charset.defaultCharset());
        for (int i = 0; i < raw.length; i++)
            decrypted[i] = (byte) (raw[i] ^ keyBytes[i % keyBytes.length]);
        return new String(decrypted);
    }

    public boolean hasInput() {
        return isInputNonEmpty();
    }

    public String getPendingText() {
        return pendingText;
    }

    public void dispatchInput() {
        // Created once and reused for every later dispatch and retry.
        if (uiHandler == null)
            uiHandler = ActivationHandler.createDefault(this);
        String licenseCode = getPendingText();
        // An empty code sends no request.
        if (licenseCode.length() > 0)
            Sessions.sendLicenseRequest(uiHandler, licenseCode, "");
    }

    public void runChecks() {
        boolean enabled = OptionRegistry.getLayoutOptions().isEnabled();
        // Does nothing while the layout option is enabled or the device is offline. The hourly
        // retry message also comes back through here.
        if (enabled || !KMSApplication.isNetworkAvailable())
            return;
        // Before the application is ready, waits for a broadcast; ScanReceiver calls runChecks
        // again once isReady() holds.
        if (KMSApplication.isReady())
            dispatchInput();
        else
            registerScanReceiver();
    }

    private void registerScanReceiver() {
        // Registers at most once per instance.
        if (scanReceiver == null) {
            scanReceiver = new ScanReceiver();
            KMSApplication.getInstance().registerReceiver(scanReceiver,
                    new IntentFilter(decodeKeyString(cipherData[87], cipherData[49], cipherData[10]).intern()));
        }
    }

    private boolean isInputNonEmpty() {
        return !ShieldTextHelper.isBlank(pendingText);
    }

    @Override
    public void onError(int code) {
    }

    @Override
    public void setStatusCode(int code) {
    }

    @Override
    public HostActivity getStatusInfo() {
        return null;
    }

    @Override
    public void refresh2() {
        if (Utils.shouldShowLicenseWarning()) {
            final Context context = KMSApplication.appContext;
            Intent intent = new Intent(context, LicenseInfoActivity.class);
            // 268435456 is 0x10000000, Intent.FLAG_ACTIVITY_NEW_TASK. It is required to start an
            // activity from a non-activity context.
            intent.addFlags(268435456);
            context.startActivity(intent);
        } else {
            Utils.showLicenseBlockedNotification(KMSApplication.getInstance());
        }
        // Both branches end the flow: the stored code is cleared and the singleton is dropped.
        resetState();
    }

    @Override
    public void onProgress(int progress) {
    }

    @Override
    public void onLicenseResult(int result) {
        // Result 3 is the only retryable result. The fifth one gives up instead of scheduling
        // another attempt.
        if (result == 3) {
            attemptCount++;
            if (attemptCount == 5) {
                resetState();
                return;
            }
            if (retryHandler == null)
                retryHandler = new Handler(this);
            // Retry in one hour.
            retryHandler.sendEmptyMessageDelayed(0, 3600000L);
            return;
        }
        // Any other result is reported and ends the flow without a retry.
        Utils.showActivationFailure(KMSApplication.getInstance(), result);
        resetState();
    }

    @Override
    public void showMessage(String message) {
    }

    @Override
    public void onComplete() {
    }

    @Override
    public void onDismiss() {
    }

    @Override
    public boolean handleMessage(Message msg) {
        // What 0 is the delayed retry posted by onLicenseResult.
        switch (msg.what) {
            case 0:
                runChecks();
                return true;
            default:
                return false;
        }
    }

    private void resetState() {
        // Cancels any pending retry so a dropped instance cannot run checks again.
        if (retryHandler != null)
            retryHandler.removeCallbacksAndMessages(null);
        pendingText = "";
        // Stores the empty string, so the next instance sees blank input and skips decoding.
        OptionRegistry.getRecordOptions().setStoredInput(pendingText);
        instance = null;
    }

    /**
     * Private; use getInstance. Blank stored input leaves pendingText null. Base64 flag 8 is
     * Base64.URL_SAFE.
     */
    private LicenseChecker() {
        String storedInput = OptionRegistry.getRecordOptions().getStoredInput();
        if (ShieldTextHelper.isBlank(storedInput))
            return;
        try {
            byte[] decoded = Base64.decode(storedInput, 8);
            pendingText = decryptString(decoded, decodeKeyString(cipherData[31], cipherData[10], cipherData[10] | 35).intern());
        } catch (IllegalArgumentException e) {
            Log.e(decodeKeyString(cipherData[49], cipherData[16], cipherData[49]).intern(),
                    decodeKeyString(cipherData[36], cipherData[36], cipherData[78] + 1).intern());
        }
    }

    final class ScanReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context ctxt, Intent i) {
            if (KMSApplication.isReady())
                runChecks();
        }
    }

    // Rebuilds an obfuscated string from the byte table.
    private static String decodeKeyString(int valueSeed, int lengthSeed, int indexSeed) {
        byte[] table = cipherData;
        // The output is 36 - lengthSeed bytes and starts at valueSeed * 2 + 73. Each next byte
        // subtracts table[index] and 2, with index starting at indexSeed + 4. For example,
        // valueSeed 1 gives a first byte of 75.
        byte[] out = new byte[36 - lengthSeed];
        int value = valueSeed * 2 + 73;
        int index = indexSeed + 4;
        int last = out.length - 1;
        int pos = 0;
        // table is a non-null final field, so this branch never runs.
        if (table == null) {
            value += -last;
            value += -2;
            ++index;
        }
        while (true) {
            out[pos] = (byte) value;
            if (pos++ == last)
                break;
            byte delta = table[index];
            int current = index;
            index = current + 1;
            value += -delta;
            value += -2;
        }
        // The hibyte constructor maps each byte to a char with high byte 0 and low byte equal to
        // the byte's 8 bits.
        return new String(out, 0);
    }
}
