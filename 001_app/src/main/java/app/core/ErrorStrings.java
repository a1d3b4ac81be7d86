/*
 * Maps integer status codes to localized button, title and message strings from the Play services
 * resources. The three public methods are independent and only read Resources from the given
 * Context. getDialogTitle also logs an error for many codes, and both the log tag and the messages
 * come from decodeString. For some codes getDialogTitle returns null, while getDialogMessage
 * always falls back to an unknown-issue text.
 */
package app.core;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;

public final class ErrorStrings
{
    /**
     * getDialogTitle masks this value (& 0x33, & 0x3a5, & 0x165) to form decoder arguments, so
     * changing 254 changes which bytes those log messages read.
     */
    private static int keySeed;
    /**
     * Each decoded string depends on both its call's arguments and the exact positions of these
     * bytes, so inserting or removing an entry shifts every message.
     */
    private static final byte encodedData[] = {
        27, -125, -24, 8, 25, -9, 19, -8, -11, -2, 17, -15, -1, -68, 69, 13, 0,
        -3, 3, -82, 67, 12, -11, 1, -69, 45, -78, 73, 5, 8, -21, 11, -3, -5, -68, 65, 2, 0, 12, 6, -7, 6, -84, 87,
        -22, 18, -83, 83, -3, -11, -2, 6, -3, 3, -4, -1, -68, 87, -15, -3, 9, -78, 67, 12, -1, 0, -9, -2, 17, -11,
        5, -7, -57, -14, 48, 28, -7, -4, 18, -14, -69, 80, 2, -3, 7, -13, -5, 1, -69, 65, -65, 86, -21, 11, -3, -5,
        -68, 65, 2, 0, 12, 6, -7, 6, -70, 37, 6, -15, 13, -4, -13, 11, -76, 69, 13, 0, -3, 3, -82, 79, -12, 0, 18,
        -3, 0, -13, -1, -54, -14, 48, 28, -7, -4, 18, -14, -69, 83, -14, 0, -69, 76, 3, -8, 12, -83, 70, 9, 3, -82,
        68, 1, 15, -19, 8, 3, -7, -1, -68, 73, 5, -8, 9, 3, -5, -12, 19, -11, 6, -1, 40, 0, -8, 5, -7, -69, 48, 28,
        -11, 24, -89, 83, -14, 13, 4, -13, -6, 2, 14, -83, 73, 10, -83, 73, 5, 8, -21, 11, -3, -5, -54, -14, 35, 30,
        13, 0, 1, 5, -84, 82, -13, -2, 12, 7, -17, 13, -68, 33, 17, -17, 7, 3, 1, -11, 13, -82, 69, 13, 0, -3, 3,
        -82, 79, -12, 0, 18, -3, 0, -13, -1, -54, -14, 48, 28, -7, -4, 18, -14, -69, 83, -14, 0, -69, 76, 3, -8, 12,
        -83, 70, 9, 3, -82, 68, 1, 15, -19, 8, 3, -7, -1, -68, 73, 5, -8, 9, 3, -5, -12, 19, -11, 6, -1, 40, 0, -8,
        5, -7, -36, 47, -7, -40, 53, -21, 8, 3, -11, 1, 7, 3, -3, 11, 5, 31, -9, -69, 79, -9, -70, 84, -12, -3, -69,
        33, 15, -7, -41, 67, 12, -2, 3, -1, -1, -9, 9, 6, -1, -83, 89, -10, 6, -85, 65, 19, 0, -15, 8, 3, 4, -15,
        -1, -68, 84, -5, -79, 67, 12, -1, 0, -9, -2, 17, -84, 84, -5, -79, 73, 10, -83, 78, 1, 5, -84, 65, 21, -21,
        8, 3, -11, 1, 10, -7, -55, 20, -3, -69, 65, 15, 0, -4, -3, -6, -2, 19, -11, 6, -1, -78, 73, 10, -83, 78, 1,
        5, -84, 76, -3, -6, 2, 9, 5, -14, -1, -68, 84, -5, -79, 84, -12, -3, -69, 85, -2, -14, 13, -68, 20, -3, -69,
        83, -3, -11, -2, 6, -3, 3, -4, -1, -68, 65, 2, 0, 12, 6, -7, 6, -84, 67, 12, 6, -9, -8, -68, 78, 1, 5, -84,
        66, 3, -69, 83, -10, -2, 7, -9, -1, -68, 73, 5, -64, 23, 15, 3, -8, 3, -7, -75, 69, 13, 0, -3, 3, -82, 79,
        -12, 0, 18, -3, 0, -13, -1, -54, -14, 48, 28, -7, -4, 18, -14, -69, 82, -13, 15, -2, 7, -89, 82, -13, 12, 4,
        -16, 14, 1, -84, 76, -11, 19, -15, 13, -68
    };

    static 
    {
        keySeed = 254;
    }

    public static String getDialogButtonText(Context context, int i)
    {
        Resources resources = context.getResources();
        // Only codes 1, 2, 3 and 42 have their own label; every other code, including 0 and
        // negatives, gets the platform OK text.
        switch(i)
        {
        case 1: // '\001'
            return resources.getString(com.google.android.gms.R.string.common_google_play_services_install_button);

        case 2: // '\002'
        // Code 42 shares the update label with code 2, even though its title and message strings
        // are separate.
        case 42: // '*'
            return resources.getString(com.google.android.gms.R.string.common_google_play_services_update_button);

        case 3: // '\003'
            return resources.getString(com.google.android.gms.R.string.common_google_play_services_enable_button);

        default:
            return resources.getString(android.R.string.ok);
        }
    }

    // Decodes a string stored in encodedData.
    private static String decodeString(int i, int j, int k)
    {
        // The first byte is 65 + j and the length is 21 + k. After that, each byte adds data[i] to
        // the previous one, starting at index i + 5. For example, k = 4 gives 25 bytes. The result
        // is interned, so equal messages share one instance.
        j = 65 + j;
        k = 21 + k;
        byte data[] = encodedData;
        i += 4;
        byte result[] = new byte[k];
        int l = 0;
        if(data == null)
            j += i;
        do
        {
            result[l] = (byte)j;
            if(l == k - 1)
                return (new String(result, 0)).intern();
            i++;
            j += data[i];
            l++;
        } while(true);
    }

    public static final String getDialogTitle(Context context, int i)
    {
        Resources resources = context.getResources();
        // Every log call here uses the same decoder arguments for its tag, so all title errors
        // share one tag.
        switch(i)
        {
        default:
            // Unknown codes log a message with the code's decimal value appended, for example
            // "...99" for 99, and return null.
            Log.e(decodeString(276, encodedData[39], encodedData[16]), decodeString(encodedData[12], encodedData[371], encodedData[23])+ Integer.toString(i));
            return null;

        case 2: // '\002'
            return resources.getString(com.google.android.gms.R.string.common_google_play_services_update_title);

        case 16: // '\020'
            // Code 16 only logs and returns null, although getDialogMessage has text for it.
            Log.e(decodeString(276, encodedData[39], encodedData[16]), decodeString(296, encodedData[187], keySeed & 0x33));
            return null;

        case 3: // '\003'
            return resources.getString(com.google.android.gms.R.string.common_google_play_services_enable_title);

        case 1: // '\001'
            return resources.getString(com.google.android.gms.R.string.common_google_play_services_install_title);

        case 18: // '\022'
            return resources.getString(com.google.android.gms.R.string.common_google_play_services_updating_title);

        case 42: // '*'
            return resources.getString(com.google.android.gms.R.string.common_android_wear_update_title);

        case 17: // '\021'
            // Codes 17, 9 and 7 log an error but still return a title, unlike 16, 11, 10 and 8,
            // which return null.
            Log.e(decodeString(276, encodedData[39], encodedData[16]), decodeString(409, encodedData[6], encodedData[178]));
            return resources.getString(com.google.android.gms.R.string.common_google_play_services_sign_in_failed_title);

        case 11: // '\013'
            Log.e(decodeString(276, encodedData[39], encodedData[16]), decodeString(366, encodedData[6], encodedData[458]));
            return null;

        case 10: // '\n'
            Log.e(decodeString(276, encodedData[39], encodedData[16]), decodeString(211, encodedData[18], encodedData[25]));
            return null;

        case 9: // '\t'
            Log.e(decodeString(276, encodedData[39], encodedData[16]), decodeString(keySeed & 0x3a5, encodedData[39], encodedData[0]));
            return resources.getString(com.google.android.gms.R.string.common_google_play_services_unsupported_title);

        case 7: // '\007'
            Log.e(decodeString(276, encodedData[39], encodedData[16]), decodeString(453, encodedData[15], encodedData[202]));
            return resources.getString(com.google.android.gms.R.string.common_google_play_services_network_error_title);

        case 8: // '\b'
            Log.e(decodeString(276, encodedData[39], encodedData[16]), decodeString(keySeed & 0x165, encodedData[3], encodedData[3] | 0x24));
            return null;

        // Codes 4 and 6 return null without logging.
        case 4: // '\004'
        case 6: // '\006'
            return null;

        case 5: // '\005'
            Log.e(decodeString(276, encodedData[39], encodedData[16]), decodeString(encodedData[371], encodedData[16], 0x3c | encodedData[16]));
            // Code 5 is the only case that leaves the switch instead of returning, so it alone
            // reaches the invalid-account title below.
            break;
        }
        return resources.getString(com.google.android.gms.R.string.common_google_play_services_invalid_account_title);
    }

    public static String getDialogMessage(Context context, int i, String s)
    {
        Resources resources = context.getResources();
        // Codes whose strings have a format placeholder receive s as the single argument; codes 7,
        // 17 and 5 use fixed text and ignore s.
        switch(i)
        {
        case 7: // '\007'
            return resources.getString(com.google.android.gms.R.string.common_google_play_services_network_error_text);

        case 1: // '\001'
            // The install text chooses the tablet or phone wording from the screen-size check on
            // these resources.
            if(ScreenUtils.isTablet(resources))
                return resources.getString(com.google.android.gms.R.string.common_google_play_services_install_text_tablet, new Object[] {
                    s
                });
            else
                return resources.getString(com.google.android.gms.R.string.common_google_play_services_install_text_phone, new Object[] {
                    s
                });

        case 3: // '\003'
            return resources.getString(com.google.android.gms.R.string.common_google_play_services_enable_text, new Object[] {
                s
            });

        case 2: // '\002'
            return resources.getString(com.google.android.gms.R.string.common_google_play_services_update_text, new Object[] {
                s
            });

        case 17: // '\021'
            return resources.getString(com.google.android.gms.R.string.common_google_play_services_sign_in_failed_text);

        case 9: // '\t'
            return resources.getString(com.google.android.gms.R.string.common_google_play_services_unsupported_text, new Object[] {
                s
            });

        case 16: // '\020'
            return resources.getString(com.google.android.gms.R.string.common_google_play_services_api_unavailable_text, new Object[] {
                s
            });

        case 18: // '\022'
            return resources.getString(com.google.android.gms.R.string.common_google_play_services_updating_text, new Object[] {
                s
            });

        case 42: // '*'
            return resources.getString(com.google.android.gms.R.string.common_android_wear_update_text, new Object[] {
                s
            });

        case 5: // '\005'
            return resources.getString(com.google.android.gms.R.string.common_google_play_services_invalid_account_text);
        }
        // Any code not listed above, such as 4, 8 or 10, gets the generic unknown-issue message
        // rather than null.
        return resources.getString(com.google.android.gms.R.string.common_google_play_services_unknown_issue);
    }

}
