/*
 * Turns an ad context plus device, location and styling data into a JSON request, and turns the
 * server's JSON reply into an AdResponse. buildRequestJson fills one HashMap through
 * putRequestInfo, putDeviceInfo, putLocation, putColorSet and putNestedString. It also lets
 * addAccountExtras, fetchRecord and putMetadataUri add account entries to an extras Bundle, then
 * hands the map to getMeridianTable() for serialisation. parseResponse takes token and payload
 * either straight from the JSON or from an external call when only a device token is present, then
 * merges JSON lists into that reply's lists. Every map key, log text and fixed value is rebuilt at
 * run time by decodeString from the shared encodedTable, so request and response keys only line up
 * while the table and keyOffset stay unchanged.
 */
package app.core;

import android.content.Context;
import android.graphics.Color;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.android.gms.internal.zzgt;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holder of static helpers only; its shared state is the byte table, keyOffset and one date
 * formatter, all set up in declaration order during class initialisation.
 */
@ReportScope
public final class PayloadBuilder2 {
    /**
     * decodeString reads its running deltas from this table, and single entries are also read
     * directly as numeric arguments (for example encodedTable[247] - 1 or encodedTable[79] - 1).
     * Changing, inserting or removing any byte therefore alters many decoded keys at once.
     */
    private static final byte[] encodedTable = {48, -95, 22, -80, 3, -12, 0, 6, -5, 18, -10, 7, 0, 6, 6, -3, 13, -2, 4, 4, 13, 4, 1, -12, 8, -10, 20, -10, 7, 0, -14, 11, -4, -10, 5, -7, -12, -3, 19, -23, 10, 2, -3, 14, -16, 18, -14, 6, 18, 3, 12, 7, 67, 6, -4, -3, -5, 10, 0, 20, 1, -14, 14, 8, -9, 5, 9, -8, -10, 20, -4, 4, 38, 9, -20, 12, -2, -4, -67, 66, 4, -67, 83, -12, 13, 5, -15, 15, 2, -83, 74, 6, -7, 10, 4, -4, 12, 10, -3, 0, -7, 0, 6, -7, 20, -10, 7, 0, -13, 13, -17, 16, 8, -7, -4, 13, -2, 4, 4, 4, 0, -6, 3, -18, 12, 3, -10, 2, 8, -2, 5, -1, 2, 13, 2, 13, -2, 4, 4, 19, -1, 2, -20, 9, -1, 10, -9, 2, 14, 14, 12, -2, -3, 4, 2, 14, 2, -9, 18, -20, -2, -1, 2, 13, 0, 4, 3, -1, -16, 9, 12, -18, 7, -7, 8, 10, 4, -18, 5, 6, 2, 4, -7, -4, 6, 6, 10, -12, -1, 18, -14, 0, -4, 22, -1, -12, -3, 20, -6, -7, 10, 7, -12, 20, -10, 14, -16, -5, 11, 5, -11, 7, -1, -5, 17, 4, -8, -3, 10, 7, -18, 20, -10, 7, 0, 80, 4, -81, -13, 15, 1, -9, 7, 0, -14, 11, -4, -1, 23, -10, 14, -9, 16, -15, -1, 16, -10, 28, 9, 4, -75, 85, -4, -78, 80, -12, 19, -18, 9, 6, -77, 83, -12, -1, 3, 10, 7, -83, 68, 13, 0, 7, -14, 20, -3, -83, 68, -1, 12, 1, -10, 20, 1, -6, -4, 35, -2, -12, 11, -6, 9, -76, 84, -13, 14, -8, -7, 12, -2, 18, -16, 6, -6, -70, 66, 4, -67, 83, -12, 13, 5, -15, 15, 2, -83, 85, -4, -78, 43, 10, -3, 0, -19, -25, -14, 14, 13, 35, -2, -12, 11, -6, 9, -76, 84, -13, 14, -8, -7, 12, -2, 18, -16, 6, -6, -70, 87, -12, -3, 19, -86, 73, 2, -3, 14, -16, 18, -14, 6, 18, -88, 85, -4, -78, 43, 10, -3, 0, 28, 9, 4, -6, 0, -67, 85, -4, -78, 81, -14, 18, 2, -13, -68, 85, -11, -2, -68, 85, -11, 2, 10, -13, -54, 68, -14, 18, 3, 6, -88, 34, 46, -9, 15, -2, -5, -4, -67, 34, 48, 1, -79, 54, -2, -8, 2, 5, -12, 20, -10, 14, -16, -5, 22, -14, 9, 4, -3, -10, 20, -14, 15, 0, -1, 18, 1, -8, -3, 14, -1, 16, -14, 2, 8, 4, -2, 12, 6, 4, -8, -3, 10, 7, -18, 20, -10, 7, 0, 10, 4, -14, 3, -28, 45, 1, -3, 4, 3, -12, 2, 0, 16, -16, 6, 4, -4, 18, 0, 5, 20, -3, -1, -16, 19, 4, -4, 10, 13, -6, 0, 21, 0, -4, -1, 20, -11, 4, -7, -12, 2, 13, -12, 15, -10, -8, 11, 6, 7, -14, 14, 5, -20, 12, -12, 15, -3, 4, 1, -2, 11, -13, -1, 13, 0, -9, 16, -11, 4, -4, 21, -9, 18, -20, 7, 10, 19, -11, 2, -5, 9, -5, -11, 18, 3, -20, 10, 28, 9, 4, -75, 85, -4, -78, 72, -1, 16, -83, 81, -14, 3, 9, -9, 7, -1, -68, 79, -12, 13, -7, -12, 13, 5, -15, 15, 2, -20, 11, -4, 10, -2, -5, 9, -11, 23, -2, -5, 8, 16, 1, -16, 23, -2, -8, 10, 5, -19, 12, -2, 12, 6, -25, 21, -9, -1, 8, -12, 12, 8, -5, -11, 18, 3, -20, 25, 2, 0, -8, 11, -19, 21, -9, -4, 2, 19, -13, 6, -9, 2, 14, 13, 19, 6, -8, -10, 0, 20, 1, -14, 14, 8, -25, 14, -6, 18, -16, 8, -12, 13, 5, -15, 15, 2, -20, 18, -4, -3, -6, 4, 6, -5, -12, 13, -7, -8, 16, 4, -7, 4, -6, 5, -12, 20, -10, 14, -16, -5, 5, 19, -1, 2, -4, -1, -13, 22, -14, 9, 4, -3, -10, 20, -14, 15, 6, 7, -14, 10, 7, -20, 6, -2, 20, -18, -8, 14, 1, -8, -6, 1, 1, 1, -43, 1, 24, 1, 7, 10, -11, -4, 45, 7, -8, -7, -67, 79, 2, 6, -83, 81, -14, 18, 2, -13, -68, 85, -11, -2, -68, 78, -7, 0, 6, -7, 20, -10, 7, 0, -77, 68, 13, 0, -7, 4, -1, -44, -25, 12, 6, 1, -14, 0, -1, 12, 1, -9, 20, 0, 1, -4, 0, -10, 13, -2, 4, 4, 3, -12, 0, 6, -5, 18, -14, 0, -4, 23, -4, -16, 22, -11, 11, -2, 7, -13, 2, 9, 6, 0, -20, 4, 15, 4, 3, -12, 0, 6, -5, 18, -14, 0, -4, 14, -10, 20, -14, 10, -10, 23, -25, 15, -3, -5, 16, -2, 5, 5, 4, 3, -12, 15, 1, -9, 7, 0, -14, 23, -2, -5, 8, 17, -3, -19, 19, 5, -15, 14, 8, -25, 11, -4, 8, 7, -11, 14, 8, -19, 12, -12, 11, 5, 4, 3, -12, 15, 1, -9, 7, 0, -14, 23, -2, -5, 8, 6, 7, -14, 14, 2, 2, -10, 12, -10, -7, 12, -12, 22, -10, 5, -7, 11, 7, 0, -18, 36, -67, 51, 20, 13, 5, -15, 15, 2, -83, 43, 10, -3, 0, -19, -25, -21, 21, -14, 12, 7, 19, -1, 2, -4, -1, -13, 22, -18, 18, -10, -1, 16, -10, 6, -6, -7, 0, 6, 13, -7, 13, -6, -2, 19, -10, -2, 0, 13, -7, 71, 4, -3, 8, -7, -53, 34, 6, -83, 80, 0, -77, 84, -13, 14, 5, -12, -5, 3, -56, -11, 83, -12, 16, 2, -2, -3, 12, -16, 4, 6, -3, 10, 7, 1, -4, 19, -1, 2, -20, 3, 7, -1, 4, -4, 18, -14, 19, 1, -16, 0, 3, 9, -11, 23, -2, -5, -2, 18, -6, 8, 5, 28, 9, 4, -75, 85, -4, -78, 80, -12, 19, -18, 9, 6, -77, 83, -12, -1, 3, 10, 7, -83, 68, 13, 0, 7, -14, 20, -3, -2, -17, -2, -2, 23, -2, -5, -10, -2, -5, -4, -12, 13, 5, -15, 15, 2, -20, 3, 7, -1, 10, 7, 4, -4, 11, 11, -19, 12, -8, 22, -20, 19, -15, 16, -8, 8, 5, 3, 18, -10, 14, -16, -5, 16, -8, 16, 4, -7, 4, -6, -11, 15, -7, 16, -14, 14, -12, 0, 9, 2, -13, 21, 0, -11, -53, 46, 22, -4, -3, -5, 10, -14, 21, 2, -18, 20, 2, -1, 12, -16, 4, 6, -3, 10, 7, -13, 13, -2, -1, 4, -4, 4, 0, 19, -13, -5, 23, -2, -5, 5, 2, 18, -12, -5, 3, 11, -19, 5, 6, -6, 18, -10, 3, 6, -6, 31, 14, 1, 2, 6, -83, 74, 6, 9, -6, -3, -5, 0, -67, 80, 0, -77, 54, -11, -40, 85, -11, 11, -12, -3, 4, 13, 0, 7, -14, 10, 7, -20, 23, -2, -5, -12, 17, 2, 5, -14, 0, -4, 17, 7, 0, 45, 7, -8, -7, -67, 79, 2, 6, -83, 81, -14, 18, 2, -13, -68, 85, -11, -2, -68, 78, -7, 0, 6, -7, 20, -10, 7, 0, -77, 68, 13, 0, -7, 4, -1, -44, -25, 46, 29, 11, 1, -9, 6, -6, -70, 83, -12, 13, 5, -11, 10, -12, 0, -67, -3, -10, 20, -13, 10, 4, -4, -3, -2, -2, -4, -16, 4, 6, 13, -1, 28, 9, 4, -75, 85, -4, -78, 66, 4, 1, -67, 66, 16, 1, -79, 74, 6, -9, 2, 20, -87, 85, -4, -78, 68, 13, 0, 7, -14, 10, 7, -83, 74, 6, -7, 10, 4, -4, 23, -2, -5, 3, 18, -10, 14, -16, -5, 16, -8, 16, 4, -7, 4, -6, -11, 21, 2, -18, 20, -14, -12, 20, -10, 14, -16, -5, 24, -16, 14, 2, -9, 7, 0, 0, 13, -2, 4, 4, -4, 11, 5, 4, -16, 10, -3, 15, 48, 1, -79, 74, 6, -9, 2, 20, -87, 74, 11, -82, 79, 2, 6, -83, 70, 10, -12, 2, 11, -6, 0, 13, 0, 7, -14, 10, 7, -20, 11, 6, -7, 10, 14, -10, 6, 8, 4, 3, 13, -2, 4, 4, -7, 0, 6, -7, 20, -10, 7, 0, -14, 5, 13, 0, -7, 4, -1, -7, 5, -1, 3, 6, -2, -5, 22, -10, 5, -7, -5, 15, -3, 4, 1, -2, 11, -13, -1, 13, 0, -9, 16, 10, 0, 7, 10, 4, -4, -11, 20, 3, 18, -10, 14, -16, -5, 24, -12, -3, 19, 28, 9, 4, -75, 85, -4, -78, 72, -1, 16, -83, 83, -12, -1, 3, 10, 7, -83, 68, 13, 0, 7, -14, 20, -3, 19, -1, 2, -4, -1, -13, 20, -12, 10, -9, 2, 14, -18, 3, 12, 1, 4, 9, -17, 0, 4, 17, -14, 15, 2, 5, -4, -1, 20, -14, 3, 9, 4, 8, -25, 7, 20, -20, 10, 10, -1, -9, 7, 0, 6, 45, 7, -8, -7, -67, 79, 2, 6, -83, 81, -14, 18, 2, -13, -68, 85, -11, -2, -68, 78, -7, 0, 6, -7, 20, -10, 7, 0, -77, 68, 13, 0, -7, 4, -1, -44, -25, 46, 29, 11, 1, -9, 6, -6, -70, 83, -12, 13, 5, -11, 10, -12, 0, -67, 66, 4, -4, 4, 0, 19, -13, -5, 23, -2, -5, -75, 71, 4, -3, 8, -7, 16, -8, 1, 2, -2, 20, -13, -7, 6, 6, -7, 12, 4, -7, 3, -12, 0, 6, -5, 18, -14, 0, -4, 6, 12, 9, -8, -14, 22, -11, 11, -2, 7, -13, 2, 9, 6, 0, -20, 4, 15, 4, 6, -6, 14, 1, -8, 8};
    /**
     * Not final but never reassigned here; it is mixed into decode positions with |, + and <<, for
     * example keyOffset | 549 gives 701 because the two values share no set bits, so its value
     * decides where decoding starts for all those strings.
     */
    private static int keyOffset = 152;
    /**
     * The pattern text is decoded during class initialisation, which works only because
     * encodedTable and keyOffset are declared above and Java runs static initialisers in textual
     * order. This single instance is shared by every putRequestInfo call and always formats with
     * Locale.US.
     */
    private static final SimpleDateFormat dateFormat = new SimpleDateFormat(decodeString(PayloadBuilder2.encodedTable[4], 64, PayloadBuilder2.keyOffset | 549), Locale.US);

    /**
     * Boxed 1 or 0 so that boolean flags enter the payload map as integers rather than as
     * booleans.
     */
    private static Integer boolToInt(boolean flag) {
        return flag ? 1 : 0;
    }

    /**
     * Masks with 16777215 (0xFFFFFF) to drop the alpha byte before formatting with a decoded
     * pattern; for example 0x80FF0000 becomes 0xFF0000, which is 16711680, so colours that differ
     * only in alpha format identically.
     */
    private static String formatColor(int color) {
        return String.format(Locale.US, decodeString(89, encodedTable[52], -encodedTable[752]), Integer.valueOf(16777215 & color));
    }

    // Rebuilds a string from running deltas stored in the encoded table, starting after position key + 4.
    private static String decodeString(int charBase, int lengthBase, int key) {
        // The first output byte is 124 - charBase; for example, a charBase of 10 starts the string
        // at 114.
        int opos = 124 - charBase;
        // Output length is 72 - lengthBase, so lengthBase must be below 72: exactly 72 gives an
        // empty array that output[0] cannot hold, and more gives a negative array size.
        int olen = 72 - lengthBase;
        int i = 0;
        // keyPointer is advanced before each store, so the first delta used is keys[key + 5], then
        // keys[key + 6] and so on. A string of olen bytes reads olen - 1 deltas, so key + olen + 3
        // must stay inside the table.
        int keyPointer = key + 4;
        byte[] keys = encodedTable;
        byte[] output = new byte[olen];
        int lastIndex = olen - 1;
        if (keys == null) {
            opos = (opos + lastIndex) - 1;
        }

        for (; ; ) {
            keyPointer++;
            // Only the low 8 bits of opos are kept, so running sums outside -128..127 wrap around.
            output[i] = (byte) opos;
            // Returning right after storing the last byte stops the loop before a delta beyond
            // this string's range is read.
            if (i == lastIndex) {
                // The String(byte[], int hibyte) constructor with hibyte 0 maps each byte to the
                // char of its unsigned value, 0 to 255, without any charset. intern() returns the
                // pooled instance, so repeated calls with the same arguments give the same String
                // object.
                String rez = new String(output, 0).intern();
                return rez;
            }

            i++;
            // Each next byte is the previous one plus the delta minus one, so a delta of 1 repeats
            // the previous byte and a delta of 3 moves two codes up, for example 114 to 116.
            opos = (opos + keys[keyPointer]) - 1;
        }
    }

    /**
     * Maps the adapter's mode to one of three decoded names, with a null adapter treated as mode 0
     * and falling to the default branch. The names for modes 1 and 2 use the same decode arguments
     * that parseResponse compares the reply's source against, so a request mode and a reply source
     * share the same text.
     */
    private static String modeName(AdListenerAdapter adAction) {
        switch (adAction != null ? adAction.mode : 0) {
            case 1:
                return decodeString(encodedTable[50], 64, 7 | keyOffset);
            case 2:
                return decodeString(encodedTable[111], encodedTable[111] | 47, 234);
            default:
                return decodeString(encodedTable[247] - 1, encodedTable[1364] - 1, 1012 & keyOffset);
        }
    }

    /**
     * Looks up one record for the given token and returns the first item of the result. It returns
     * null when the call reports failure, returns no items or throws SecurityException.
     */
    private static PulseRecord fetchRecord(Context context, String token) {
        ApiClient googleApiClient = null;
        PulseRecord targetDevice = null;
        try {
            // A new client is built and connected for every call; the finally block disconnects it
            // on every exit, including the two early null returns.
            googleApiClient = new ApiClient.ServiceBuilder(context).withDispatcher(Dispatcher.DEFAULT).build();
            googleApiClient.connect();
            AccountApi.AccountRequest query = new AccountApi.AccountRequest.AccountRequestBuilder().setFlagOne(true).setToken(token).build();
            // Waits at most one second for the result; the cast expects the executor's result to
            // be a ParcelablePayload.
            AccountApi.ParcelablePayload metadataBufferResult = (AccountApi.ParcelablePayload) Dispatcher.executor.send(googleApiClient, query).get(1, TimeUnit.SECONDS);
            // A null result and an unsuccessful status are handled alike: logged at info level and
            // answered with null.
            if (metadataBufferResult == null || !metadataBufferResult.getResult().isSuccess()) {
                AppLog.info(decodeString(encodedTable[411], encodedTable[72], 242));
                return null;
            } else if (metadataBufferResult.items == null || metadataBufferResult.items.isEmpty()) {
                AppLog.info(decodeString(encodedTable[411], encodedTable[318], 997));
                return null;
            } else {
                // Only the first item is kept; any further items are ignored.
                targetDevice = metadataBufferResult.items.get(0);
            }
        } catch (SecurityException ex) {
            // SecurityException is logged as a warning and not rethrown, so targetDevice stays
            // null. Other runtime exceptions propagate to addAccountExtras, which catches
            // RuntimeException.
            AppLog.warn(decodeString(encodedTable[411], encodedTable[400], 1444));
        } finally {
            if (googleApiClient != null) {
                googleApiClient.disconnect();
            }

        }

        return targetDevice;
    }

    /**
     * Builds an AdResponse from the reply text, or returns new AdResponse(0) when the JSON is
     * malformed or no usable token is present. variablesData may be null early on, but the final
     * constructor reads variablesData.testMode and the device-token path reads
     * variablesData.mediation, so a successful parse needs a non-null context.
     */
    public static AdResponse parseResponse(Context context, AdContext variablesData, String responseJson) {
        try {
            JSONObject responseObj = new JSONObject(responseJson);
            // optString with a null default leaves missing tokens as null, which the
            // TextUtils.isEmpty checks below treat like empty strings.
            String accountViewToken = responseObj.optString(decodeString(encodedTable[247] - 1, 61, 1115), null);
            String targetDeviceToken = responseObj.optString(decodeString(encodedTable[247] - 1, encodedTable[79], 1293), null);
            String renderedSize = responseObj.optString(decodeString(encodedTable[247] - 1, encodedTable[79] - 1, 521), null);
            // A non-zero weight selects a different key for the payload field, and the same flag
            // is passed on to the response as scaledSize.
            boolean scaledSize = variablesData != null && variablesData.weight != 0;
            String qualityScoreJSON;
            if (scaledSize) {
                qualityScoreJSON = responseObj.optString(decodeString(encodedTable[247] - 1, encodedTable[79] - 1, 24 | encodedTable[79] - 1), null);
            } else {
                qualityScoreJSON = responseObj.optString(decodeString(encodedTable[247] - 1, encodedTable[79] - 1, keyOffset | 326), null);
            }

            long responseSize = -1L;
            String hmacToken = responseObj.optString(decodeString(encodedTable[711], encodedTable[711] | 36, 1588), null);
            long requestTimestamp = -1L;
            // The value is multiplied by 1000 and truncated to a long, so 1.2345 becomes 1234. If
            // the key is absent the timestamp stays -1 unless the external reply supplies one
            // later.
            if (responseObj.has(decodeString(encodedTable[38], encodedTable[892] + 1, 865))) {
                requestTimestamp = (long) (responseObj.getDouble(decodeString(encodedTable[38], encodedTable[892] + 1, 865)) * 1000.0D);
            }

            String payloadSource = responseObj.optString(decodeString(encodedTable[16], encodedTable[16] | 48, keyOffset | 290), null);
            int typeId = -1;
            // These two names are the ones modeName produces for modes 1 and 2; any other or
            // missing source leaves typeId at -1.
            if (decodeString(encodedTable[50], 64, 7 | keyOffset).equals(payloadSource)) {
                typeId = ComponentHolder.getAbnormalPulseTable().getPrimaryId();
            } else if (decodeString(encodedTable[111], encodedTable[111] | 47, 234).equals(payloadSource)) {
                typeId = ComponentHolder.getAbnormalPulseTable().getSecondaryId();
            }

            AdResponse encryptedReply = null;
            // There are two ways to obtain token and payload. If the JSON carries the payload, its
            // token is mandatory. Otherwise a device token is required, and token, payload and
            // responseSize come from the external call below.
            if (!TextUtils.isEmpty(qualityScoreJSON)) {
                if (TextUtils.isEmpty(accountViewToken)) {
                    AppLog.warn(decodeString(57, encodedTable[6], 1514 | encodedTable[6]));
                    return new AdResponse(0);
                }
            } else {
                if (TextUtils.isEmpty(targetDeviceToken)) {
                    // The warning joins the decoded name of whichever payload key scaledSize
                    // selected with the device-token key, so it names the keys that were looked
                    // up.
                    AppLog.warn(decodeString(57, encodedTable[214], 1187) + (scaledSize ? decodeString(encodedTable[247] - 1, encodedTable[79] - 1, 24 | encodedTable[79] - 1) : decodeString(encodedTable[247] - 1, encodedTable[79] - 1, 326 | keyOffset)) + decodeString(92, encodedTable[268], encodedTable[268] | 152) + decodeString(encodedTable[247] - 1, encodedTable[79], 1293) + decodeString(92, encodedTable[79] - 1, 935));
                    return new AdResponse(0);
                }

                // Reads variablesData.mediation, so this path needs a non-null variablesData; the
                // fields of the returned reply then replace accountViewToken, qualityScoreJSON and
                // responseSize.
                encryptedReply = zzgt.難經本義(variablesData, context, variablesData.mediation.tag, targetDeviceToken, null, null, null, null, null);
                accountViewToken = encryptedReply.token;
                qualityScoreJSON = encryptedReply.payload;
                responseSize = encryptedReply.size;
            }

            JSONArray carrierArray = responseObj.optJSONArray(decodeString(encodedTable[612], 62, 572));
            // When there was an external reply, JSON entries are appended to that reply's own list
            // object in array order. Without a reply, a new LinkedList is made only if the JSON
            // array exists, so an absent array and no reply leave the list null.
            List<String> tracker = encryptedReply == null ? null : encryptedReply.tagsA;
            if (carrierArray != null) {
                if (tracker == null) {
                    tracker = new LinkedList<>();
                }

                for (int capping = 0; capping < carrierArray.length(); ++capping) {
                    tracker.add(carrierArray.getString(capping));
                }
            }

            JSONArray identifiersArray = responseObj.optJSONArray(decodeString(encodedTable[38], 57, 817));
            // The second list follows the same merge rule, starting from the reply's tagsB.
            List<String> clickthroughSignals = encryptedReply == null ? null : encryptedReply.tagsB;
            if (identifiersArray != null) {
                if (clickthroughSignals == null) {
                    clickthroughSignals = new LinkedList<>();
                }

                for (int index = 0; index < identifiersArray.length(); ++index) {
                    clickthroughSignals.add(identifiersArray.getString(index));
                }
            }

            JSONArray cachedAd = responseObj.optJSONArray(decodeString(encodedTable[87], encodedTable[892] - 1, 844));
            // The third list follows the same merge rule, starting from the reply's tagsC.
            List<String> mediationSignals = encryptedReply == null ? null : encryptedReply.tagsC;
            if (cachedAd != null) {
                if (mediationSignals == null) {
                    mediationSignals = new LinkedList<>();
                }

                for (int candidate = 0; candidate < cachedAd.length(); ++candidate) {
                    mediationSignals.add(cachedAd.getString(candidate));
                }
            }

            // Values from the external reply take precedence over the JSON. Its kind replaces
            // typeId unless it is -1, and its createdAt replaces the timestamp only when it is
            // positive.
            if (encryptedReply != null) {
                if (encryptedReply.kind != -1) {
                    typeId = encryptedReply.kind;
                }

                if (encryptedReply.createdAt > 0L) {
                    requestTimestamp = encryptedReply.createdAt;
                }
            }

            // The one-argument optString returns an empty string, not null, when the key is
            // missing.
            String programmaticConfiguration = responseObj.optString(decodeString(encodedTable[247] - 1, 61, 1290 | keyOffset));
            boolean multiValidation = responseObj.optBoolean(decodeString(encodedTable[247] - 1, -encodedTable[959], 1048), false);
            String responseCode = null;
            // The response code is read only when the validation flag is true; otherwise it stays
            // null.
            if (multiValidation) {
                responseCode = responseObj.optString(decodeString(encodedTable[247] - 1, 57, 978), null);
            }

            boolean trackingPolicyJSON = responseObj.optBoolean(decodeString(encodedTable[87], encodedTable[87] | 48, -encodedTable[1]), false);
            boolean deprecatedFieldFetch = responseObj.optBoolean(decodeString(encodedTable[612], encodedTable[892], keyOffset | 1317), false);
            // Unlike the neighbouring flags, this one defaults to true when absent.
            boolean shouldFetch = responseObj.optBoolean(decodeString(encodedTable[612], encodedTable[892], 1167), true);
            boolean extractBoolField = responseObj.optBoolean(decodeString(encodedTable[50], 64, 461), false);
            // When missing, the int field defaults to 0, both long fields to -1 and the URL to an
            // empty string.
            int extractIntField = responseObj.optInt(decodeString(encodedTable[16], -encodedTable[945], 1086), 0);
            long extractField = responseObj.optLong(decodeString(encodedTable[40], encodedTable[318], 492), -1L);
            long extractFieldFailure = responseObj.optLong(decodeString(encodedTable[87], encodedTable[1146] + 1, (encodedTable[1146] + 1) | 1355), -1L);
            String jsonUrl = responseObj.optString(decodeString(encodedTable[489], 60, 831), "");
            // The last argument is true only when the reply echoes the same key and value that
            // buildRequestJson writes when config.fluid is set. Because the constant is on the
            // left of equals and the default is empty, a missing field simply yields false.
            return new AdResponse(variablesData, accountViewToken, qualityScoreJSON, tracker, clickthroughSignals, requestTimestamp, trackingPolicyJSON, extractFieldFailure, mediationSignals, extractField, typeId, renderedSize, responseSize, hmacToken, multiValidation, responseCode, programmaticConfiguration, deprecatedFieldFetch, scaledSize, variablesData.testMode, shouldFetch, extractBoolField, extractIntField, jsonUrl, decodeString(encodedTable[26], encodedTable[79], 124).equals(responseObj.optString(decodeString(encodedTable[2], encodedTable[52], 708), "")));
        } catch (JSONException ex) {
            // Any JSONException, including one from getDouble or the array reads, is logged with
            // its message and turned into an empty AdResponse(0).
            AppLog.warn(decodeString(57, encodedTable[399], 712) + ex.getMessage());
            return new AdResponse(0);
        }
    }

    /**
     * Assembles the request map and serialises it, returning null on JSONException. maskedSignals,
     * variablesData with its request, config, appInfo and mediation, input and taggedValue are
     * read without null checks. A null infoResult or nativeAdJSON is tolerated by the helpers.
     */
    public static JSONObject buildRequestJson(Context context, AdContext variablesData, DeviceInfo2 input, InfoProvider.InfoResult searchResponse, Location location, TaggedValue taggedValue, String nativeAdJSON, String trackingToken, List<String> maskedSignals) {
        try {
            HashMap<String, Object> payloadData = new HashMap<>();
            // An empty list adds nothing; otherwise the signals are joined into one string with a
            // decoded separator.
            if (maskedSignals.size() > 0) {
                payloadData.put(decodeString(encodedTable[238], encodedTable[1364] - 1, 1494), TextUtils.join(decodeString(encodedTable[225], encodedTable[940], encodedTable[0]), maskedSignals));
            }

            if (variablesData.adId != null) {
                payloadData.put(decodeString(encodedTable[247] - 1, encodedTable[79], 468), variablesData.adId);
            }

            // Request-level fields are added first from variablesData.request, which must be
            // non-null.
            putRequestInfo(payloadData, variablesData.request);
            payloadData.put(decodeString(encodedTable[2], encodedTable[79], 1429), variablesData.config.unitId);
            // Width -1 and height -2 are sentinel sizes; for them a decoded marker is sent, while
            // fixed sizes add no marker here.
            if (variablesData.config.width == -1) {
                payloadData.put(decodeString(encodedTable[66], encodedTable[79] - 1, 602), decodeString(encodedTable[2], encodedTable[268], 1585));
            }

            if (variablesData.config.height == -2) {
                payloadData.put(decodeString(encodedTable[66], encodedTable[79] - 1, 534), decodeString(encodedTable[247] - 1, encodedTable[268], encodedTable[268] | 416));
            }

            // This key and value form the same pair that parseResponse checks for its final
            // constructor argument.
            if (variablesData.config.fluid) {
                payloadData.put(decodeString(encodedTable[2], encodedTable[52], 708), decodeString(encodedTable[26], encodedTable[79], 124));
            }

            StringBuilder stringBuilder;
            if (variablesData.config.validSizes != null) {
                stringBuilder = new StringBuilder();

                // Each size is written as width, a decoded separator and then height, with another
                // separator between sizes once the builder is non-empty. Sentinel dimensions are
                // converted from pixels by dividing by input.screenWidth and truncating; for
                // example, 720 pixels over 2.0 gives 360.
                for (AdSize2 adSize : variablesData.config.validSizes) {
                    if (stringBuilder.length() != 0) {
                        stringBuilder.append(decodeString(encodedTable[6], encodedTable[940], encodedTable[940] | 32));
                    }

                    stringBuilder.append(adSize.width == -1 ? (int) (adSize.widthPixels / input.screenWidth) : adSize.width);
                    stringBuilder.append(decodeString(encodedTable[18], encodedTable[940], encodedTable[940] | 32));
                    stringBuilder.append(adSize.height == -2 ? (int) (adSize.heightPixels / input.screenWidth) : adSize.height);
                }

                // The StringBuilder object itself, not a String, is what goes into the map.
                payloadData.put(decodeString(encodedTable[66], encodedTable[1364], 995), stringBuilder);
            }

            // Weight fields are sent only for a non-zero weight, matching the scaledSize test in
            // parseResponse. weightNote must be non-null here because isEmpty is called on it.
            if (variablesData.weight != 0) {
                payloadData.put(decodeString(encodedTable[43], 58, 1317), variablesData.weight);
                payloadData.put(decodeString(encodedTable[43], -encodedTable[959], keyOffset | 259), variablesData.weightScore);
                payloadData.put(decodeString(encodedTable[43], encodedTable[0], 197), modeName(variablesData.adOptions));
                if (!variablesData.weightNote.isEmpty()) {
                    payloadData.put(decodeString(encodedTable[43], encodedTable[0] + 1, keyOffset | 512), variablesData.weightNote);
                }
            }

            payloadData.put(decodeString(encodedTable[66], 64, 650), variablesData.adType);
            payloadData.put(decodeString(encodedTable[50], encodedTable[1364], encodedTable[1364] | 417), variablesData.appInfo.packageName);
            if (variablesData.packageInfo != null) {
                // The version code is sent only when packageInfo is present.
                payloadData.put(decodeString(encodedTable[7], encodedTable[1364], 884), variablesData.packageInfo.versionCode);
            }

            payloadData.put(decodeString(encodedTable[87], encodedTable[1364], 527), trackingToken);
            payloadData.put(decodeString(encodedTable[66], encodedTable[79] - 1, 38 | (encodedTable[79] - 1)), variablesData.placement);
            payloadData.put(decodeString(encodedTable[66], 62, keyOffset | 71), variablesData.adFormat);
            payloadData.put(decodeString(encodedTable[9], encodedTable[1364], 587), variablesData.mediation.tag);
            putDeviceInfo(payloadData, input, searchResponse);
            payloadData.put(decodeString(encodedTable[2], encodedTable[1364] - 1, 232), taggedValue.getIndex());
            payloadData.put(decodeString(encodedTable[50], 64, 1241), Build.MANUFACTURER);
            payloadData.put(decodeString(encodedTable[66], 64, 117), Build.MODEL);
            // Location is sent only when the request level is at least 2 and the request holds a
            // location.
            if (variablesData.request.level >= 2 && variablesData.request.location != null) {
                putLocation(payloadData, variablesData.request.location);
            }

            // From here on, keys are gated by sdkLevel thresholds 2, 4, 5, 6, 7, 11 and 12. Most
            // thresholds only add keys, but at level 5 the same three keys switch their source.
            if (variablesData.sdkLevel >= 2) {
                payloadData.put(decodeString(encodedTable[31], 57, 588), variablesData.adSlot);
            }

            if (variablesData.sdkLevel >= 4 && variablesData.testMode) {
                payloadData.put(decodeString(encodedTable[2], encodedTable[2] | 40, 452), variablesData.testMode);
            }

            Bundle extras;
            // The caller's extras Bundle is reused only at sdkLevel 4 or higher, and
            // addAccountExtras then writes into that same object, so the caller's Bundle is
            // modified. Otherwise a fresh Bundle receives the account entries.
            if (variablesData.sdkLevel >= 4 && variablesData.extras != null) {
                extras = variablesData.extras;
            } else {
                extras = new Bundle();
            }

            PayloadBuilder2.addAccountExtras(context, variablesData, extras);
            payloadData.put(decodeString(encodedTable[612], 60, 1366), extras);
            // At level 5 and above these keys carry the context's adCount, pageIndex and
            // refreshRate; below it, the same keys carry screenWidth, ringerVolume and brightness
            // from input.
            if (variablesData.sdkLevel >= 5) {
                payloadData.put(decodeString(encodedTable[11], encodedTable[268], 901), variablesData.adCount);
                payloadData.put(decodeString(encodedTable[66], encodedTable[1364], 1032), variablesData.pageIndex);
                payloadData.put(decodeString(encodedTable[66], encodedTable[1364], 996), variablesData.refreshRate);
            } else {
                payloadData.put(decodeString(encodedTable[11], encodedTable[268], 901), input.screenWidth);
                payloadData.put(decodeString(encodedTable[66], encodedTable[1364], 1032), input.ringerVolume);
                payloadData.put(decodeString(encodedTable[66], encodedTable[1364], 996), input.brightness);
            }

            if (variablesData.sdkLevel >= 6) {
                if (!TextUtils.isEmpty(variablesData.extraJson)) {
                    // Malformed extraJson is logged at verbose level and its key is left out; the
                    // rest of the request is still built.
                    try {
                        payloadData.put(decodeString(encodedTable[7], 58, encodedTable[1146]), new JSONObject(variablesData.extraJson));
                    } catch (JSONException ex) {
                        AppLog.verbose(decodeString(-encodedTable[752], encodedTable[1146] - 1, 322), ex);
                    }
                }

                payloadData.put(decodeString(encodedTable[612], 58, encodedTable[87]), variablesData.showDebug);
            }

            if (variablesData.sdkLevel >= 7) {
                payloadData.put(decodeString(encodedTable[40], encodedTable[40] | 52, 563), variablesData.debugLabel);
            }

            if (variablesData.sdkLevel >= 11 && variablesData.valueSupplier != null) {
                payloadData.put(decodeString(encodedTable[612], 62, 433), variablesData.valueSupplier.getResult());
            }

            putNestedString(payloadData, nativeAdJSON);
            if (variablesData.sdkLevel >= 12 && !TextUtils.isEmpty(variablesData.adDescription)) {
                payloadData.put(decodeString(encodedTable[247] - 1, encodedTable[79], 1377), variablesData.adDescription);
            }

            // The pretty-printed copy, indented by 2, is built only when level 2 logging is
            // enabled. The returned object comes from a separate serialize call.
            if (AppLog.isLevelEnabled(2)) {
                String formatted = ComponentHolder.getMeridianTable().mapToJson(payloadData).toString(2);
                AppLog.verbose(decodeString(59, 55, 885) + formatted);
            }

            return ComponentHolder.getMeridianTable().serialize(payloadData);
        } catch (JSONException ex) {
            // A JSONException from any step is logged and yields null rather than a partial
            // object.
            AppLog.warn(decodeString(-encodedTable[752], -encodedTable[752] & 240, 280) + ex.getMessage());
            return null;
        }
    }

    /**
     * Adds account entries to extras only when the feature flag is on, the app is debuggable, the
     * config manager is not restricted, and variablesData has packageInfo with a non-empty package
     * name. Each failed guard logs its own message and leaves extras unchanged.
     */
    static void addAccountExtras(Context context, AdContext variablesData, Bundle extras) {
        if (!FeatureFlags.section20.getValue()) {
            AppLog.info(decodeString(59, encodedTable[0], encodedTable[0] | 1295));
        } else if (!AppUtils.isDebuggable()) {
            AppLog.info(decodeString(encodedTable[400], encodedTable[400] + 4, 941));
        } else if (AdConfigManager.getInstance().isRestricted()) {
            AppLog.info(decodeString(57, encodedTable[462], 1141));
        } else if (variablesData != null && variablesData.packageInfo != null) {
            String targetPackageName = variablesData.packageInfo.packageName;
            if (TextUtils.isEmpty(targetPackageName)) {
                AppLog.warn(decodeString(encodedTable[411], encodedTable[0], 540));
            } else {
                // A RuntimeException from the lookup or from building the URI is caught and logged
                // at info level, so a failed lookup does not stop the request from being built.
                try {
                    PulseRecord targetDevice = fetchRecord(context, targetPackageName);
                    putMetadataUri(targetDevice, targetPackageName, extras);
                } catch (RuntimeException ex) {
                    AppLog.info(decodeString(encodedTable[411], encodedTable[285], 1257));
                }

            }
        } else {
            // Reached when variablesData or its packageInfo is null.
            AppLog.warn(decodeString(encodedTable[892], encodedTable[892] - 2, encodedTable[52]));
        }
    }

    /**
     * Nests the location under one key as scaled numbers. Latitude and longitude are multiplied by
     * 10^7 and truncated toward zero, so 37.4219983 becomes 374219983 and -122.084 becomes
     * -1220840000. getTime() milliseconds times 1000 give microseconds, and accuracy times 1000 is
     * kept as a Float.
     */
    private static void putLocation(HashMap<String, Object> searchResponse, Location configArgs) {
        HashMap geoMap = new HashMap();
        Float accuracy = configArgs.getAccuracy() * 1000.0F;
        Long timestamp = 1000L * configArgs.getTime();
        Long lat = (long) (1.0E7D * configArgs.getLatitude());
        Long lng = (long) (1.0E7D * configArgs.getLongitude());
        geoMap.put(decodeString(encodedTable[40], encodedTable[79], 1252), accuracy);
        geoMap.put(decodeString(encodedTable[111], encodedTable[1364] - 1, 275), lat);
        geoMap.put(decodeString(encodedTable[111], encodedTable[268], 114), lng);
        geoMap.put(decodeString(encodedTable[24], encodedTable[268], encodedTable[247]), timestamp);
        searchResponse.put(decodeString(encodedTable[11], encodedTable[268], keyOffset | 546), geoMap);
    }

    /**
     * A null string adds nothing; otherwise the string becomes the only entry of a new map, which
     * is stored under a second key.
     */
    private static void putNestedString(HashMap<String, Object> searchResponse, String JSONString) {
        if (JSONString != null) {
            Map JSONMap = new HashMap();
            JSONMap.put(decodeString(encodedTable[24], encodedTable[52], 1 + encodedTable[0]), JSONString);
            searchResponse.put(decodeString(encodedTable[50], encodedTable[1364] - 1, 319), JSONMap);
        }

    }

    /**
     * Copies device facts from input into the map and builds a nested Bundle tree. An outer Bundle
     * holds the fingerprint, a package Bundle and a display Bundle; the display Bundle holds a
     * source Bundle of level, timestamp and expiry only when infoResult is non-null.
     */
    private static void putDeviceInfo(HashMap<String, Object> searchResponse, DeviceInfo2 input, InfoProvider.InfoResult infoResult) {
        searchResponse.put(decodeString(encodedTable[247] - 1, encodedTable[1364], 321), input.audioMode);
        // Booleans here are sent as 1 or 0 through boolToInt.
        searchResponse.put(decodeString(encodedTable[612], encodedTable[1364] - 1, 933), boolToInt(input.hasPrimaryIntent));
        searchResponse.put(decodeString(encodedTable[612], encodedTable[1364] - 1, keyOffset | 774), boolToInt(input.hasSecondaryIntent));
        if (!TextUtils.isEmpty(input.networkOperator)) {
            searchResponse.put(decodeString(encodedTable[612], encodedTable[79] - 1, 427), input.networkOperator);
        }

        searchResponse.put(decodeString(encodedTable[489], encodedTable[1364], encodedTable[0]), input.countryCode);
        // The tablet and charging flags are added as 1 only when true and left out when false,
        // whereas isLocked is always sent as 1 or 0.
        if (input.isTablet) {
            searchResponse.put(decodeString(encodedTable[66], encodedTable[66] | 54, (encodedTable[66] | 54) - 4), 1);
        }

        if (input.isCharging) {
            searchResponse.put(decodeString(encodedTable[38], encodedTable[38] | 40, 611), 1);
        }

        searchResponse.put(decodeString(encodedTable[87], encodedTable[1364], 520), boolToInt(input.isLocked));
        // themeColor goes through formatColor, so its alpha byte is dropped.
        searchResponse.put(decodeString(encodedTable[66], encodedTable[1364], 1025), formatColor(input.themeColor));
        searchResponse.put(decodeString(encodedTable[26], encodedTable[1364], 663), input.simState);
        if (!TextUtils.isEmpty(input.packageVersion)) {
            searchResponse.put(decodeString(encodedTable[87], encodedTable[1364], 528), input.packageVersion);
        }

        searchResponse.put(decodeString(encodedTable[87], encodedTable[1364] - 1, 1084), input.batteryLevel);
        // A screenDpi of -2 is treated as absent and its key is omitted.
        if (input.screenDpi != -2) {
            searchResponse.put(decodeString(encodedTable[612], encodedTable[1364] - 1, 904), input.screenDpi);
        }

        searchResponse.put(decodeString(encodedTable[489], encodedTable[1364] - 1, 842), input.memoryMb);
        searchResponse.put(decodeString(encodedTable[50], encodedTable[1364], 1125), input.phoneType);
        searchResponse.put(decodeString(encodedTable[40], encodedTable[1364], 1035), input.diskFreeMb);
        searchResponse.put(decodeString(encodedTable[40], encodedTable[1364] - 1, keyOffset | 544), input.hardwareId);
        Bundle infoBundle = new Bundle();
        infoBundle.putString(decodeString(encodedTable[612] + 1, encodedTable[52], 488), input.fingerprint);
        Bundle packageBundle = new Bundle();
        packageBundle.putBoolean(decodeString(encodedTable[38], 61, 1131), input.isPackageInstalled);
        packageBundle.putDouble(decodeString(encodedTable[612] + 1, encodedTable[612] + 1 | 33, 628), input.language);
        infoBundle.putBundle(decodeString(encodedTable[612] + 1, encodedTable[79] - 1, -encodedTable[945]), packageBundle);
        Bundle displayBundle = new Bundle();
        displayBundle.putInt(decodeString(encodedTable[247] - 1, encodedTable[892] + 1, 1298), input.screenHeight);
        displayBundle.putBoolean(decodeString(encodedTable[247] - 1, encodedTable[892] - 1, 1063), input.density);
        if (infoResult != null) {
            Bundle sourceBundle = new Bundle();
            sourceBundle.putInt(decodeString(encodedTable[50], encodedTable[0], 794), infoResult.level);
            sourceBundle.putLong(decodeString(encodedTable[50], encodedTable[318], encodedTable[318] | 1556), infoResult.timestamp);
            sourceBundle.putLong(decodeString(encodedTable[50], encodedTable[462], 768), infoResult.expiry);
            displayBundle.putBundle(decodeString(encodedTable[50], encodedTable[50] | 49, encodedTable[131]), sourceBundle);
        }

        infoBundle.putBundle(decodeString(encodedTable[43], encodedTable[79] - 1, 657), displayBundle);
        searchResponse.put(decodeString(encodedTable[711], encodedTable[79], 1060 | encodedTable[79]), infoBundle);
    }

    /**
     * Adds request fields one by one, treating -1 (timestamp, attempt, durationMs) and null as
     * absent values; request level thresholds 2, 3, 5 and 6 unlock further groups.
     */
    private static void putRequestInfo(HashMap<String, Object> searchResponse, AdRequest2 responseType) {
        // The masked value is added only when it is non-null.
        String networkOperator = ClassMask.getMaskResult();
        if (networkOperator != null) {
            searchResponse.put(decodeString(encodedTable[247] - 1, encodedTable[1364] - 1, 257 | keyOffset), networkOperator);
        }

        if (responseType.timestamp != -1L) {
            // The timestamp is taken as epoch milliseconds and formatted with the shared Locale.US
            // dateFormat.
            searchResponse.put(decodeString(encodedTable[612], 64, 971), dateFormat.format(new Date(responseType.timestamp)));
        }

        if (responseType.sessionId != null) {
            searchResponse.put(decodeString(encodedTable[238], encodedTable[79], 321 | keyOffset), responseType.sessionId);
        }

        if (responseType.attempt != -1) {
            searchResponse.put(decodeString(encodedTable[612], encodedTable[612] | 36, 134), responseType.attempt);
        }

        if (responseType.sourceApp != null) {
            searchResponse.put(decodeString(encodedTable[214], encodedTable[1364], encodedTable[1364] | 553), responseType.sourceApp);
        }

        if (responseType.durationMs != -1) {
            searchResponse.put(decodeString(encodedTable[24], -encodedTable[1165], 166), responseType.durationMs);
        }

        // A cached request adds a decoded constant rather than the boolean value itself.
        if (responseType.cached) {
            searchResponse.put(decodeString(encodedTable[247] - 1, encodedTable[79], 1489), decodeString(encodedTable[16], encodedTable[1364], 426));
        }

        // At level 2 and above, the debug flag is sent as 1 only when true. The colour set is
        // expanded by putColorSet into many separate top-level keys of this same map.
        if (responseType.level >= 2) {
            if (responseType.debugFlag) {
                searchResponse.put(decodeString(encodedTable[711], encodedTable[711] | 39, 1335), 1);
            }

            if (!TextUtils.isEmpty(responseType.label)) {
                searchResponse.put(decodeString(encodedTable[50], encodedTable[268], 277), responseType.label);
            }

            if (responseType.colorSet != null) {
                putColorSet(searchResponse, responseType.colorSet);
            }
        }

        if (responseType.level >= 3 && responseType.extraData != null) {
            searchResponse.put(decodeString(encodedTable[11], encodedTable[1364] - 1, 1033), responseType.extraData);
        }

        if (responseType.level >= 5) {
            if (responseType.payloadMeta != null) {
                searchResponse.put(decodeString(encodedTable[612], -encodedTable[959], 906), responseType.payloadMeta);
            }

            if (responseType.extraBundle != null) {
                searchResponse.put(decodeString(encodedTable[612], -encodedTable[945], keyOffset | 1344), responseType.extraBundle);
            }

            if (responseType.sdkFlag != null) {
                searchResponse.put(decodeString(encodedTable[40], encodedTable[40] | 49, 1036), responseType.sdkFlag);
            }
        }

        if (responseType.level >= 6 && responseType.extra != null) {
            searchResponse.put(decodeString(encodedTable[40], 61, 640), responseType.extra);
        }

    }

    /**
     * Colours whose alpha byte is zero count as unset and are skipped, and formatColor strips
     * alpha from those that are sent. Opacity and cornerRadius are always sent as decimal strings.
     */
    private static void putColorSet(HashMap<String, Object> searchResponse, ColorSet colorSet) {
        if (Color.alpha(colorSet.primary) != 0) {
            searchResponse.put(decodeString(encodedTable[247] - 1, encodedTable[79], encodedTable[79] | 1316), formatColor(colorSet.primary));
        }

        if (Color.alpha(colorSet.secondary) != 0) {
            searchResponse.put(decodeString(encodedTable[612] + 1, encodedTable[79] - 1, encodedTable[66]), formatColor(colorSet.secondary));
        }

        // Background and foreground are sent together or not at all: if either has zero alpha,
        // both are omitted.
        if (Color.alpha(colorSet.background) != 0 && Color.alpha(colorSet.foreground) != 0) {
            searchResponse.put(decodeString(encodedTable[489], 62, 962), formatColor(colorSet.background));
            searchResponse.put(decodeString(encodedTable[489], 60, 1104), formatColor(colorSet.foreground));
        }

        if (Color.alpha(colorSet.accent) != 0) {
            searchResponse.put(decodeString(encodedTable[612] + 1, encodedTable[79], 129), formatColor(colorSet.accent));
        }

        searchResponse.put(decodeString(encodedTable[612] + 1, encodedTable[79], 529), Integer.toString(colorSet.opacity));
        String gravity;
        // Gravity values 0 to 3 map to decoded names; any other value sends no gravity key.
        switch (colorSet.gravity) {
            case 0:
                // keyOffset << 2 is 608 with the current keyOffset of 152.
                gravity = decodeString(encodedTable[43], encodedTable[268], keyOffset << 2);
                break;
            case 1:
                gravity = decodeString(encodedTable[711], encodedTable[79], 928);
                break;
            case 2:
                gravity = decodeString(encodedTable[711], encodedTable[79], 749);
                break;
            case 3:
                gravity = decodeString(encodedTable[66], encodedTable[52], 1248);
                break;
            default:
                gravity = null;
        }

        if (gravity != null) {
            searchResponse.put(decodeString(encodedTable[612] + 1, encodedTable[52], 624), gravity);
        }

        String border;
        // Border styles 0 to 2 likewise map to decoded names, and other values omit the key; with
        // keyOffset 152, keyOffset + 3 is 155 and 769 | keyOffset is 921.
        switch (colorSet.borderStyle) {
            case 0:
                border = decodeString(encodedTable[111], encodedTable[52], keyOffset + 3);
                break;
            case 1:
                border = decodeString(encodedTable[87], encodedTable[79], 769 | keyOffset);
                break;
            case 2:
                border = decodeString(encodedTable[711], encodedTable[268], 992);
                break;
            default:
                border = null;
        }

        if (border != null) {
            searchResponse.put(decodeString(encodedTable[612], encodedTable[612] | 32, 754), border);
        }

        if (colorSet.shadow != null) {
            searchResponse.put(decodeString(encodedTable[612], encodedTable[79] - 1, (encodedTable[79] - 1) | 1562), colorSet.shadow);
        }

        if (Color.alpha(colorSet.hintColor) != 0) {
            searchResponse.put(decodeString(encodedTable[711], encodedTable[79], 1330), formatColor(colorSet.hintColor));
        }

        if (colorSet.highlight != null) {
            searchResponse.put(decodeString(encodedTable[2], encodedTable[268], 1426), colorSet.highlight);
        }

        if (Color.alpha(colorSet.linkColor) != 0) {
            searchResponse.put(decodeString(encodedTable[26], encodedTable[79], 109), formatColor(colorSet.linkColor));
        }

        searchResponse.put(decodeString(encodedTable[26], encodedTable[26] | 42, 146), Integer.toString(colorSet.cornerRadius));
        if (colorSet.styleBundle != null) {
            searchResponse.put(decodeString(encodedTable[31], encodedTable[940], -encodedTable[1]), colorSet.styleBundle);
        }

    }

    /**
     * Writes up to two entries into extras from the record's payload: the account name when it is
     * non-empty, and a URI built from the package name and one looked-up entry's value. A null
     * record or payload leaves extras untouched.
     */
    static void putMetadataUri(PulseRecord metaReference, String targetPackageName, Bundle extras) {
        if (metaReference != null && metaReference.getPayload() != null) {
            AccountParcel metadata = metaReference.getPayload();
            String accountName = metadata.getAccountName();
            if (!TextUtils.isEmpty(accountName)) {
                extras.putString(decodeString(encodedTable[34], encodedTable[79] - 1, 1026), accountName);
            }

            // An IllegalArgumentException from the lookup or from URI creation only skips the URI
            // entry; the account name written above stays in extras.
            try {
                AccountEntry columnFilter = metadata.findEntry(decodeString(encodedTable[38], 61, 686));
                if (columnFilter != null && !TextUtils.isEmpty(columnFilter.value)) {
                    ContentUri uploadUri = ContentUri.create(targetPackageName, Uri.parse(columnFilter.value));
                    extras.putString(decodeString(encodedTable[247] - 1, encodedTable[79] - 1, encodedTable[79] - 1 | 516), uploadUri.toString());
                }
            } catch (IllegalArgumentException ex) {
                AppLog.warn(decodeString(encodedTable[411], encodedTable[612], 363));
            }

        }
    }
}
