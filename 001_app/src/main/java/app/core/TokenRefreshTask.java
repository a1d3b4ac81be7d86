/*
 * Finishes the client's pending authorization once an AuthCallbacks result arrives. If the
 * permission list holds exactly two equal non-null strings, the earlier token is refreshed with
 * the new permission list and the client completes with a token result. Otherwise the client
 * completes with an error whose message is rebuilt from the byte table. An exception anywhere on
 * that path completes with an error carrying its message. notifyBackgroundProcessingStop runs
 * afterward on every path.
 */
package app.core;

import com.facebook.AccessToken;
import com.facebook.AuthorizationClient;

import java.util.ArrayList;

public class TokenRefreshTask implements AuthCallbacks.Callback {

    private static final byte[] encodedData = {
            (byte) 83, (byte) -10, (byte) 51, (byte) -118, (byte) 30,
            (byte) -14, (byte) 13, (byte) -82, (byte) 76, (byte) 3,
            (byte) -8, (byte) 0, (byte) -2, (byte) -1, (byte) -68,
            (byte) 73, (byte) 5, (byte) -78, (byte) 65, (byte) 18,
            (byte) -83, (byte) 68, (byte) 5, (byte) -3, (byte) 0,
            (byte) -1, (byte) 13, (byte) -13, (byte) 9, (byte) 6,
            (byte) -84, (byte) 38, (byte) 27, (byte) 2, (byte) 2,
            (byte) -3, (byte) 13, (byte) 0, (byte) -4, (byte) -75,
            (byte) 85, (byte) -2, (byte) -14, (byte) 13, (byte) -68,
            (byte) 30, (byte) 20, (byte) -14, (byte) 1, (byte) 12,
            (byte) -84, (byte) 69, (byte) 19, (byte) -21, (byte) 2,
            (byte) 11, (byte) 4, (byte) -11, (byte) 6, (byte) -1
    };

    private static int seedValue = 56;

    final AuthorizationClient client;
    private final AuthorizationClient.Result tokenResult;
    private final ArrayList permissions;
    private final ArrayList newPermissions;

    public TokenRefreshTask(AuthorizationClient client, ArrayList permissions, AuthorizationClient.Result tokenResult, ArrayList newPermissions) {
        this.client = client;
        this.permissions = permissions;
        this.tokenResult = tokenResult;
        this.newPermissions = newPermissions;
    }

    @Override
    public void onResult(AuthCallbacks callbacks) {
        AuthorizationClient.Result result = null;
        try {
            // For example, ["a", "a"] takes the token path, while ["a", "b"], a single entry or a
            // null entry takes the error path. The null checks come first, so equals is never
            // called on null.
            if (this.permissions.size() == 2 && this.permissions.get(0) != null && this.permissions.get(1) != null && ((String) this.permissions.get(0)).equals(this.permissions.get(1))) {
                AccessToken token = AccessToken.createFromTokenWithRefreshedPermissions(this.tokenResult.token, this.newPermissions);
                result = AuthorizationClient.Result.createTokenResult(this.client.pendingRequest, token);
            } else {
                AuthorizationClient.AuthorizationRequest pendingRequest = this.client.pendingRequest;
                String message = decodeString(encodedData[11], encodedData[11], encodedData[13]);
                result = AuthorizationClient.Result.createErrorResult(pendingRequest, message.intern(), null);
            }
            this.client.complete(result);
        } catch (Exception ex) {
            // seedValue & 0xEE is 56 & 238 = 40, and seedValue itself stays 56. ex.getMessage()
            // may be null and is passed along unchanged.
            this.client.complete(AuthorizationClient.Result.createErrorResult(this.client.pendingRequest, decodeString(encodedData[48], encodedData[48], seedValue & 0x000000EE).intern(), ex.getMessage()));
        } finally {
            this.client.notifyBackgroundProcessingStop();
        }
    }

    // Rebuilds a string from the byte table: each next character is the previous one
    // plus a delta read from the table.
    private static String decodeString(int valueSeed, int lengthSeed, int offsetSeed) {
        int written = 0;
        int readpos = offsetSeed + 4;
        int index = (85 - valueSeed * 18);
        int max = (42 - lengthSeed * 26);
        byte[] byteArray = encodedData;
        // max must be at least 1, because the first byte is written before the length check. A max
        // of 0 fails with ArrayIndexOutOfBoundsException, and a negative max fails with
        // NegativeArraySizeException.
        byte[] resultBytes = new byte[max];

        if (byteArray == null) {
            index += max + (0xffffffff);
        }

        while (true) {

            resultBytes[written++] = (byte) index;

            if (written == max) {
                return new String(resultBytes, 0);
            }

            // Each next byte is the previous one plus the table byte at the next position, and the
            // first delta is read at offsetSeed + 5.
            index += byteArray[++readpos];
        }
    }
}
