/*
 * Holds an optional token and checks that an Intent's package and path belong to a given client.
 * verify reads the package and path from the intent through ComponentHolder, compares the mapped
 * package with the caller, and then, when a token is present, validates all three together.
 * Warnings on failure come from decodeString. getIdentifier does not use the token.
 */
package app.core;

import android.content.Intent;

@ReportScope
public class ListenerHandle
{
    private static int keySeed;
    private static final byte[] encodedData = {
        37, 113, -47, -75, -34, -18, 16, -8, -4, -2, 10, -14, 81, -81, 14,
        -25, 12, -4, 13, -4, 67, -79, -2, -6, 83, -78, 11, -20, 16, -6, 57, -28, -9, -4, 75, -85, 4, 78, -87, 16,
        -14, 8, 2, -20, 88, -84, 9, 1, -8, 12, -20, -2, 2, 12, 54
    };
    /**
     * When this is null, verify skips the token check, so any package match is enough.
     */
    private final String token;

    static {
        keySeed = 18;
    }

    public ListenerHandle(String s) {
        token = s;
    }

    // Decodes a string stored in encodedData.
    private static String decodeString(int i, int j, int k)
    {
        byte data[] = encodedData;
        // The first byte is 2i + 68 and the length is 3k + 25. Each later byte subtracts (data[j]
        // + 1), reading from index j + 5. For example, k = 2 gives 31 bytes.
        i = (i << 1) + 68;
        j = j + 4;
        k = k * 3 + 25;
        byte result[] = new byte[k];
        int l = 0;
        if(data == null)
            i = (i + -j) - 1;
        do
        {
            result[l++] = (byte)i;
            if(l == k)
                return new String(result, 0);
            j++;
            i = (i + -data[j]) - 1;
        } while(true);
    }

    public String getIdentifier() {
        // A new identifier is requested from the section reader on each call; nothing is cached
        // here.
        return ComponentHolder.getSectionReader().nextId();
    }

    public boolean verify(String clientPackageName, int appId, Intent intent) {
        if ((clientPackageName == null) || (intent == null)) {
            return false;
        }

        String packageName = ComponentHolder.getKingPulse().zze(intent);
        String path = ComponentHolder.getKingPulse().zzf(intent);
        // A missing package or path in the intent fails verification without logging.
        if ((packageName == null) || (path == null)) {
            return false;
        }
        String intParams = ComponentHolder.getKingPulse().zzaq(packageName);
        // The mapped value of the intent's package must equal the caller's package exactly; a null
        // mapping never matches and logs a warning.
        if (!clientPackageName.equals(intParams)) {
            AppLog.warn(decodeString(encodedData[47] - 1,
                    -encodedData[47], encodedData[47]).intern());
            return false;
        }
        if (token != null) {
            // The token, package and path must all pass this check; if not, a different warning is
            // logged.
            if (!com.google.android.gms.ads.internal.purchase.zzl.zzc(token, packageName, path)) {
                AppLog.warn(decodeString(encodedData[47], keySeed | 0x8
                        , encodedData[47] - 1).intern());
                return false;
            }
        }

        return true;
    }
}
