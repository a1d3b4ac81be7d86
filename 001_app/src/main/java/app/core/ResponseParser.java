package app.core;

import android.support.v4.app.FragmentManager;
import com.evvania.kmsshared.KMSApplication;

import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;

/**
 * Fetches a URL body and shows the internet connection dialog.
 */
public final class ResponseParser {
    private static int seed = 218;
    private static final byte[] encodedBytes = { 54, -108, 3, -112, -26, 8, -20, 7,
            10, 1, -18, 14, 0, 67, -68, -13, 10, -2, 68 };
    public static String parseResponse(String uri) throws IOException {
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder().url(uri).build();
        Response response = client.newCall(request).execute();
        // A non-success response becomes an IOException whose message is a decoded prefix followed
        // by the response's string form.
        if (!response.isSuccessful()) {
            byte key = encodedBytes[12];
            throw new IOException(decodeKeyString(key, key, key).intern() + response);
        } else
            return response.body().string();
    }

    public static void dispatchStringResource(FragmentManager manager, int id) {
        InternetConnectionDialog dialog = InternetConnectionDialog.newInstance(KMSApplication.appContext
                .getString(id));
        // Added through an explicit transaction under TAG, as dispatchWithDefault adds its own.
        manager.beginTransaction().add(dialog, InternetConnectionDialog.TAG).commit();
    }

    public static void dispatchWithDefault(FragmentManager manager) {
        // Allowing state loss: a refusal can arrive after the screen's state is saved (Home pressed).
        manager.beginTransaction().add(InternetConnectionDialog.newInstanceWithoutMessage(),
                InternetConnectionDialog.TAG).commitAllowingStateLoss();
    }

    // Rebuilds an obfuscated string from the byte table.
    private static String decodeKeyString(int valueSeed, int lengthSeed, int indexSeed) {
        byte[] table = encodedBytes;
        // The output is 16 - 3 * lengthSeed bytes, starting at 85 - 3 * valueSeed. Each step
        // subtracts table[index] + 1. Seeds of 0 give 16 bytes starting at 85.
        byte[] out = new byte[16 - 3 * lengthSeed];
        int index = 4 + 2 * indexSeed;
        int value = 85 - 3 * valueSeed;
        int last = out.length - 1;
        int pos = 0;
        if (table == null) {
            value += -index;
            value += -1;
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
            value += -1;
        }
        return new String(out, 0);
    }
}
