/*
 * Checks which described intents can be opened. A JSON parameter holding an array of intent
 * descriptions is parsed; each entry's non-empty data, action, type, package and component values
 * are copied into an Intent, and the PackageManager is asked whether a default activity resolves
 * it. The answers are collected as booleans keyed by each entry's query id and posted back through
 * the message. A parameter or array that fails to parse gets an empty JSON object as its reply,
 * and entries that are not objects are logged and skipped.
 */
package app.core;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class IntentResolveHandler implements Callback {
    /**
     * Used only in masked form as a decode argument: 111 & 0x1d0 gives 64 and 111 & 0xb9 gives 41.
     */
    private static int decodeSeed = 111;
    private static final byte[] encodedBytes = {102, -44, -120, -75, -5,
            5, 6, -15, 9, 6, -1, -3, 19, -19, 1, -11, 9, -13, 1, 10, -7,
            -28, 37, 6, -15, 9, 6, -1, 45, 0, -3, 3, -82, 80, -15, 17, 1,
            -10, 5, -7, -71, 84, -12, -3, -69, 73, 5, 6, -15, 9, 6, -84,
            68, -3, 19, -19, -51, 45, 0, -3, 3, -82, 67, 12, -1, 5, 1, -2,
            3, -18, 17, -11, 5, -7, -71, 79, 1, -11, 9, -13, 1, 10, -7, -69,
            85, -3, -6, 7, -83, 82, -13, 14, -3, -1, -1, 5, -14, -55};
    /**
     * Produces times+1 bytes: the first is dirty+47, and each next byte adds the table entry at
     * the current position, which starts at intact+4 and advances by one. The result is interned.
     */
    private static String decode(int intact, int times, int dirty)
    {
        int value = dirty + 47;
        int index = -1;
        int position = intact + 4;
        final byte[] data = encodedBytes;
        final int size = times + 1;
        final byte[] realBytes = new byte[size];
        final int last = size - 1;
        if (data == null)
        {
            value = position + value;
            position++;
        }
        while (true)
        {
            index++;
            realBytes[index] = (byte) value;
            if (index == last)
            {
                // The hibyte constructor with 0 maps each byte to a char in the range 0-255.
                return new String(realBytes, 0).intern();
            }
            value += data[position];
            position++;
        }
    }

    @Override
    public void onEvent(final Message2 message2, final Map<String, String> params) {
        // The message must be a ConfigContext; any other Message2 makes this cast throw.
        final ConfigContext message = (ConfigContext) message2;
        final PackageManager pm = message.getContext().getPackageManager();
        final JSONObject request;
        final JSONObject response = new JSONObject();
        final JSONArray intentInfoArray;
        final String intentInfoArrayString = params.get(decode(encodedBytes[87],encodedBytes[31],53));
        try {
            // A parameter that is not valid JSON ends the request with an empty object posted to
            // the same reply as a successful run.
            request = new JSONObject(intentInfoArrayString);
        } catch (final JSONException e1) {
            message.postMessage(decode(encodedBytes[19], encodedBytes[91], decodeSeed & 0x1d0), new JSONObject());
            return;
        }
        try {
            intentInfoArray = request.getJSONArray(decode(encodedBytes[14],encodedBytes[6],58));
        } catch (final JSONException e1) {
            message.postMessage(decode(encodedBytes[19], encodedBytes[91], decodeSeed & 0x1d0), new JSONObject());
            return;
        }
        // Entries are handled on their own, so one bad entry does not stop the others.
        for (int i = 0; i<intentInfoArray.length(); i++) {
            final JSONObject intentInfo;
            try {
                intentInfo = intentInfoArray.getJSONObject(i);
            } catch (final JSONException e) {
                AppLog.error(decode(24,29,22), e);
                continue;
            }
            // optString returns an empty string for a missing key, so the isEmpty checks below
            // leave absent fields unset.
            final String queryId = intentInfo.optString(decode(encodedBytes[29],encodedBytes[14],58));
            final String intentData  = intentInfo.optString(decode(encodedBytes[29],encodedBytes[29],encodedBytes[29]|0x46));
            final String intentAction = intentInfo.optString(decode(encodedBytes[29],encodedBytes[29],encodedBytes[29]|0x3a));
            final String intentType = intentInfo.optString(decode(encodedBytes[29],encodedBytes[29],encodedBytes[29]|0x3e));
            final String intentPackage = intentInfo.optString(decode(encodedBytes[29],encodedBytes[29],encodedBytes[29]|0x41));
            final String intentClass = intentInfo.optString(decode(encodedBytes[29],encodedBytes[29],encodedBytes[29]|0x34));
            intentInfo.optString(decode(encodedBytes[29],encodedBytes[29],-encodedBytes[97]));
            intentInfo.optString(decode(encodedBytes[29],encodedBytes[29],encodedBytes[29]|0x36));
            final Intent intent = new Intent();
            if (!TextUtils.isEmpty(intentData)) {
                intent.setData(Uri.parse(intentData));
            }
            if (!TextUtils.isEmpty(intentAction)) {
                intent.setAction(intentAction);
            }
            if (!TextUtils.isEmpty(intentType)) {
                intent.setType(intentType);
            }
            if(!TextUtils.isEmpty(intentPackage)) {
                intent.setPackage(intentPackage);
            }
            if(!TextUtils.isEmpty(intentClass)) {
                // The split limit of 2 keeps any further separators inside the class part; a value
                // without the separator gives one part and sets no component.
                final String[] componentParts = intentClass
                        .split(decode(encodedBytes[29],encodedBytes[29],encodedBytes[29]), 2);
                if (componentParts.length == 2) {
                    intent.setComponent(new ComponentName(componentParts[0], componentParts[1]));
                }
            }

            // MATCH_DEFAULT_ONLY only counts activities that accept the default category, which is
            // what startActivity would use.
            final ResolveInfo resolveInfo = pm.resolveActivity(intent,
                    PackageManager.MATCH_DEFAULT_ONLY);
            final boolean activityFound = resolveInfo != null;
            try {
                // Entries with the same query id overwrite each other, so the last one wins; a
                // failed put is logged and that entry is left out.
                response.put(queryId, activityFound);
            } catch (final JSONException e) {
                AppLog.error(decode(53, decodeSeed & 0xb9, 22), e);
            }
        }
        // The reply holds one entry per distinct query id, and an empty array still posts an empty
        // object.
        message.postMessage(decode(encodedBytes[19], encodedBytes[91], decodeSeed & 0x1d0), response);
    }
}
