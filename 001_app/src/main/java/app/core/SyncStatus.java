/*
 * Immutable snapshot of three flags and a timestamp in epoch milliseconds. toString joins the
 * flags and the formatted date with label fragments that the private decoder builds from the
 * keyBytes table, and ends with a closing brace.
 */
package app.core;

public class SyncStatus {
	private final boolean enabled;

	private final long timestamp;

	private final boolean active;

	private final boolean verified;

	/**
	 * Argument order differs from field order: enabled, active, verified, then the timestamp.
	 */
	public SyncStatus(boolean enabled, boolean active, boolean verified, long timestamp) {
		this.enabled = enabled;
		this.active = active;
		this.verified = verified;
		this.timestamp = timestamp;
	}

	public boolean isActive() {
		return active;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public boolean isVerified() {
		return verified;
	}

	/**
	 * Milliseconds since the epoch, as passed on to DateUtils2.formatTimestamp.
	 */
	public long getTimestamp() {
		return timestamp;
	}

	@Override
	public String toString() {
		// Several decoder arguments are read from keyBytes entries, so changing the table changes
		// both the fragments and the positions they are read from.
		StringBuilder sb = new StringBuilder(decodeString(keyBytes[30], 77, keyBytes[16]));
		sb.append(decodeString(65, -keyBytes[3], keyBytes[9]));
		sb.append(enabled);
		sb.append(decodeString(keyBytes[29] - 1, keyBytes[5], keyBytes[40]));
		sb.append(active);
		sb.append(decodeString(keyBytes[29] - 1, (keyBytes[29] - 1) | 39, keyBytes[52]));
		sb.append(verified);
		sb.append(decodeString(keyBytes[29] - 1, keyBytes[29] - 1, keyBytes[29] - 1));
		// Only the date is rendered, so two statuses from the same day print the same date.
		sb.append(DateUtils2.formatTimestamp(timestamp));
		sb.append('}');
		return sb.toString();
	}
	
	// Decodes an embedded string from the key bytes.
	private static String decodeString(int index, int offset, int size) {
		// The start value, first key index and output length all come from the arguments: the
		// length is 33 minus size, and reading starts at index 81 minus offset.
		int value = ((index + 44));
		byte[] keyBytes = SyncStatus.keyBytes;
		int n = (81 - offset);
		int i = 0;
		int length = (33 - size);
		byte[] result = new byte[length];
		int stop = (length - 1);
		if (keyBytes == null) {
			value = stop - value + 14;
			n++;
		}
		while (true) {	
			result[i] = (byte) value;
			if (i == stop)
				break;
			
			i++;
			
			// Each step subtracts the next key byte from the running value and adds 14.
			value += (-keyBytes[n] + (14));
			n++;
		}	
		// Interned, so repeated toString calls share one instance per fragment.
		return new String(result, 0).intern();
	}

	/**
	 * Shared by all toString calls; its entries serve both as decoder arguments and as the step
	 * deltas.
	 */
	private static final byte[] keyBytes = {
			(byte) 50, (byte) -74, (byte) 38, (byte) -59, (byte) -25, (byte) 17, (byte) 47, (byte) -15, (byte) 20, (byte) 12, (byte) 5, (byte) 9, (byte) 28, (byte) 32, (byte) -4, (byte) -1, (byte) 14, (byte) 25, (byte) 9, (byte) 21, (byte) 2, (byte) 6, (byte) 50,
			(byte) -28, (byte) 62, (byte) -30, (byte) 16, (byte) 14, (byte) 22, (byte) 1, (byte) 29, (byte) 8, (byte) 22, (byte) 3, (byte) 53, (byte) -37, (byte) 22, (byte) 21, (byte) 5, (byte) 27, (byte) 15, (byte) 53, (byte) 26, (byte) -63, (byte) 40,
			(byte) -20, (byte) 33, (byte) -3, (byte) 30, (byte) -1, (byte) 23, (byte) 7, (byte) 10, (byte) 25, (byte) 8, (byte) 15, (byte) 55, (byte) -37, (byte) 22, (byte) 21, (byte) 5, (byte) 27, (byte) 15, (byte) 53, (byte) 26, (byte) -63, (byte) 50,
			(byte) -28, (byte) 45, (byte) -16, (byte) 23, (byte) 22, (byte) 3, (byte) 53, (byte) -37, (byte) 22, (byte) 21, (byte) 5, (byte) 27, (byte) 15, (byte) 53, (byte) 26, (byte) -63, (byte) 43, (byte) -20, (byte) 27, (byte) -3, (byte) 27, (byte) 8, (byte) 8,
			(byte) 16, (byte) 53, (byte) -15, (byte) 20, (byte) 12, (byte) 5, (byte) 9, (byte) 28, (byte) 46, (byte) -37, (byte) 22, (byte) 21, (byte) 5, (byte) 31, (byte) -5, (byte) 25, (byte) 8, (byte) 15, (byte) 56, (byte) -15, (byte) -5, (byte) 29, (byte) 54 
	};
	
	private static int seedValue = 25;
}
