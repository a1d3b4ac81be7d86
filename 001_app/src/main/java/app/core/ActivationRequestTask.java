/*
 * Runs one activation exchange when the task is run: it tells the listener it has begun, builds a
 * form POST from device, SIM and app details, sends it synchronously with OkHttp and gives the
 * reply bytes to the callback, whose result goes back to the listener. The form keys, the
 * data-store key, the header and the log text are rebuilt at run time by decode from the ENCODED
 * table rather than stored as literals. The string passed to the constructor is sent as the first
 * form value, while the target address is read from AppRoot's data store. A non-2xx reply and any
 * thrown exception both end in the same onError(1, 3, null).
 */
package app.core;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.evvania.R;
import com.evvania.kmsshared.KMSApplication;
import com.evvania.kmsshared.Utils;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.util.GregorianCalendar;
import java.util.concurrent.TimeUnit;

public class ActivationRequestTask extends LicenseBase {
    /**
     * Delta table read by decode; many call sites also take their seed arguments from entries of
     * this same table, so changing one byte can change several rebuilt strings at once.
     */
    private static final byte[] ENCODED = new byte[]{(byte) 73, (byte) 96, (byte) -70, (byte) 95, (byte) 10, (byte) -21, (byte) 54, (byte) -45, (byte) -34, (byte) 13, (byte) -7, (byte) -3, (byte) 7, (byte) -4, (byte) -45, (byte) 10, (byte) -14, (byte) 3, (byte) 6, (byte) 5, (byte) 21, (byte) -4, (byte) -2, (byte) 11, (byte) -1, (byte) -7, (byte) 17, (byte) -13, (byte) 14, (byte) -9, (byte) 10, (byte) 18, (byte) -19, (byte) -12, (byte) -4, (byte) 16, (byte) -14, (byte) -1, (byte) 76, (byte) -1, (byte) 9, (byte) -37, (byte) -51, (byte) 21, (byte) -2, (byte) -11, (byte) -4, (byte) 11, (byte) -6, (byte) 1, (byte) 78, (byte) -79, (byte) 12, (byte) 0, (byte) -18, (byte) 3, (byte) 0, (byte) 13, (byte) 1, (byte) -34, (byte) -17, (byte) 11, (byte) -13, (byte) 21, (byte) -19, (byte) 11, (byte) -6, (byte) 1, (byte) 61, (byte) 13, (byte) -2, (byte) -2, (byte) -6, (byte) 1, (byte) 11, (byte) -4, (byte) 8, (byte) -30, (byte) 14, (byte) -13, (byte) 69, (byte) -20, (byte) -38, (byte) 2, (byte) -9, (byte) -6, (byte) 3, (byte) 6, (byte) -2, (byte) -9, (byte) -5, (byte) 10, (byte) -5, (byte) 7, (byte) 57, (byte) -51, (byte) -2, (byte) -17, (byte) 11, (byte) -13, (byte) 21, (byte) -19, (byte) 11, (byte) -6, (byte) 1, (byte) 15, (byte) 46, (byte) -46, (byte) -22, (byte) 3, (byte) 6, (byte) 8, (byte) -7, (byte) 1, (byte) 9, (byte) -15, (byte) 0, (byte) -15, (byte) 22, (byte) 5, (byte) -4, (byte) 8, (byte) -4, (byte) -2, (byte) -17, (byte) -11, (byte) 28, (byte) -12, (byte) 11, (byte) -1};
    /**
     * Only read masked with 336 in the catch block: 228 & 336 is 64, which becomes decode's
     * indexSeed there.
     */
    private static int seed = 228;
    private String serverUrl;

    @Override
    public void run() {
        // The listener gets result 0 before the request is built or sent; everything after this
        // runs on the thread that calls run(), because execute() blocks.
        this.listener.onResult(0);
        performActivation();
    }

    public ActivationRequestTask(String url, LicenseListener listener, LicenseCallback callback) {
        this.serverUrl = url;
        this.listener = listener;
        this.callback = callback;
    }

    private void performActivation() {
        byte[] data;
        try {
            Request request = buildActivationRequest(this.serverUrl);
            OkHttpClient loader = new OkHttpClient();
            // Connect and read each wait up to 60000 ms, so a stalled server can hold this thread
            // for minutes.
            loader.setConnectTimeout(60000L, TimeUnit.MILLISECONDS);
            loader.setReadTimeout(60000L, TimeUnit.MILLISECONDS);
            Response response = loader.newCall(request).execute();
            // Only a successful status reaches the callback; setData must come before getResult so
            // the reported result reflects this reply, and onStatus(2) is sent before the body is
            // read.
            if (response.isSuccessful()) {
                this.listener.onStatus(2);
                // The whole body is read into memory before it is handed over.
                data = response.body().bytes();
                this.callback.setData(data);
                this.listener.onResult(1, this.callback.getResult());
                return;
            }
            // Same error triple as the catch block, so the listener cannot tell a bad status from
            // a network or parse failure.
            this.listener.onError(1, 3, null);
        } catch (Exception e) {
            // The exception itself is not logged, only a fixed decoded message under a decoded
            // tag.
            String tag = decode(seed & 336, ENCODED[4], ENCODED[53]);
            byte offset = ENCODED[3];
            Log.e(tag, decode(offset, offset & 63, 50));
            this.listener.onError(1, 3, null);
        }
    }

    /**
     * Form fields in order: the given string, device id, current time in seconds, a region string
     * resource, getVersion(), two optional subscriber-id prefixes, the app version tag, a constant
     * decoded value and Build.MODEL.
     */
    private Request buildActivationRequest(String serialNumber) {
        String url = AppRoot.getDataStore().getString(decode(-ENCODED[41], 25, 43));
        FormEncodingBuilder builder = new FormEncodingBuilder();
        GregorianCalendar calendar = new GregorianCalendar();
        String deviceId = Utils.getDeviceIdentifier(KMSApplication.appContext);
        builder.add(decode(ENCODED[53], ENCODED[12], ENCODED[53]), serialNumber);
        byte b = ENCODED[17];
        builder.add(decode(b, b, ENCODED[76]), deviceId);
        // Milliseconds divided by 1000 truncate to whole seconds, for example 1700000000999
        // becomes 1700000000.
        builder.add(decode(49, ENCODED[17], -ENCODED[32]), Long.toString(calendar.getTimeInMillis() / 1000));
        String region = KMSApplication.appContext.getString(R.string.str_activation_region);
        builder.add(decode(ENCODED[6], ENCODED[19], ENCODED[26]), region);
        builder.add(decode(ENCODED[76], ENCODED[19], ENCODED[53]), getVersion());
        Context context = KMSApplication.appContext;
        byte b2 = ENCODED[52];
        int nameLength = -ENCODED[13];
        String imsi_number = ((TelephonyManager) context.getSystemService(decode(b2, nameLength, nameLength | 43))).getSubscriberId();
        // getSubscriberId can return null or empty when no SIM is readable, so the blank check
        // must come first.
        if (!ShieldTextHelper.isBlank(imsi_number)) {
            // At least six characters are required although only the first five are sent: for
            // "310260123" the fields get "310" and "26".
            if (imsi_number.length() >= 6) {
                builder.add(decode(110, ENCODED[53], ENCODED[83]), imsi_number.substring(0, 3));
                builder.add(decode(110, ENCODED[53], -ENCODED[32]), imsi_number.substring(3, 5));
            }
        }
        builder.add(decode(ENCODED[1] + 1, ENCODED[83], ENCODED[20]), Utils.getAppVersionTag());
        // Both the key and the value are decoded, so this field always carries the same value.
        builder.add(decode(110, ENCODED[49], ENCODED[28]), decode(109, ENCODED[76], ENCODED[53]));
        builder.add(decode(101, -ENCODED[13], ENCODED[52]), Build.MODEL);
        return new Request.Builder().url(url).post(builder.build()).header(decode(ENCODED[106], ENCODED[40], -ENCODED[81]), decode(119, ENCODED[40], ENCODED[4])).build();
    }

    // Rebuilds a string from the encoded table, each byte offset from the previous one.
    private static String decode(int indexSeed, int lengthSeed, int valueSeed) {
        int pos = 0;
        // Seeds become a start index, an output length and the first byte; for example indexSeed
        // 10 gives index 113 and lengthSeed 4 gives five bytes.
        int index = 123 - indexSeed;
        int length = lengthSeed + 1;
        int value = valueSeed + 65;
        byte[] table = ENCODED;
        byte[] result = new byte[length];
        int last = length - 1;
        if (table == null) {
            value += -last;
            index++;
        }
        while (true) {
            // Each next byte is the previous one minus table[index]; a string of length n reads
            // n-1 entries from index onward, so index plus n-2 must stay inside ENCODED or the
            // loop throws.
            result[pos] = (byte) value;
            if (pos == last) {
                // The hibyte constructor maps each byte to a char in 0 to 255; intern makes equal
                // rebuilt strings share one instance.
                return new String(result, 0).intern();
            }
            pos++;
            value += -table[index];
            index++;
        }
    }
}
