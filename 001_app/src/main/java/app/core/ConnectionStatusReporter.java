/*
 * Runs a login through a ConnectionManager that reports back to this object through onResult. The
 * constructor configures the manager with the stream source and email, send starts the login, and
 * onResult stores the result and builds a short report and preview. The getters for status and
 * code read connectionResult, which only onResult sets, so they need a result first.
 */
package app.core;

import android.content.Context;

import com.dorrarex.network.ConnectionConstants;

public class ConnectionStatusReporter implements ResultListener2 {
    private static final byte[] decodeTable = new byte[]{(byte) 83, (byte) -10, (byte) 51, (byte) -118, (byte) -4, (byte) -17, (byte) -20,
            (byte) -14, (byte) -64, (byte) 27, (byte) -28, (byte) -16, (byte) -60, (byte) -43, (byte) 65, (byte) -30, (byte) -3, (byte) -20,
            (byte) -18, (byte) -18, (byte) -12, (byte) -31, (byte) -60, (byte) -43};
    private static int defaultCode = 192;
    private ConnectionResult connectionResult;
    private final ConnectionManager connectionTask;
    private String reportText;
    private String resultPreview;

    public ConnectionStatusReporter(InputStreamSource streamSource, String email, Context context, String phone) {
        this.connectionTask = new ConnectionManager(this, context, phone);
        this.connectionTask.configure(streamSource, email);
    }

    public ConnectionConstants getConnectionStatus() {
        // Requires that onResult has already stored a result.
        return this.connectionResult.getConstants();
    }

    public int getResultCode() {
        return this.connectionResult.getCode();
    }

    public String getResultPreview() {
        return this.resultPreview;
    }

    public String getReportText() {
        return this.reportText;
    }

    /**
     * Passes the credentials to the configured ConnectionManager and returns its answer.
     */
    public boolean send(String userId, String password) {
        return this.connectionTask.login(userId, password);
    }

    @Override
    public void onResult(ConnectionResult result) {
        this.connectionResult = result;
        ConnectionConstants constants = result.getConstants();
        String uuid = result.getMessage();
        StringBuilder builder = new StringBuilder();
        builder.append(decodeString(1, 0, 0).intern());
        // The preview is the message only when the status is CONNECTION_OK, and null otherwise.
        this.resultPreview = constants == ConnectionConstants.CONNECTION_OK ? uuid : null;
        builder.append(constants.toString());
        builder.append(decodeString(0, 0, 1).intern());
        if (uuid != null) {
            // Caps the message at 200 characters; a 350-character message keeps its first 200.
            if (uuid.length() > 200) {
                builder.append(uuid.substring(0, 200));
            } else {
                builder.append(uuid);
            }
        }
        this.reportText = builder.toString();
    }

	// Decodes an obfuscated string constant from decodeTable.
	private static String decodeString(int indexSeed, int lengthSeed, int valueSeed) {
		int index = 13 - indexSeed * 10;
		int length = 11 - lengthSeed * 4;
		int value = 101 - valueSeed * 69;
		int position = 0;
		byte[] tempBytes = new byte[length];
		byte[] bytes = decodeTable;
		if (bytes == null) {
			value = length + index + 17;
		}
		while(true) {
			index++;
			int current = position++;
			tempBytes[current] = (byte) value;
			if (position == length) {
				break;
			}
			value = value + bytes[index] + 17;
		} 
		return new String(tempBytes, 0);
	}
}
