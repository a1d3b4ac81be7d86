/*
 * A Runnable that, while holding the lock object returned by zzb.難經本義 for its holder, checks the
 * holder's 難經本義 field. If the field is set, it calls 僅輸入原文 and then passes code 2 with a message
 * rebuilt from a byte table.
 */
package app.core;

import com.google.android.gms.ads.internal.request.zzb;

public class RequestCancelTask implements Runnable {
	final zzb requestHolder;

	public RequestCancelTask(zzb requestHolder) {
		this.requestHolder = requestHolder;
	}

	@Override
	public void run() {
		// The null check and both calls happen inside one lock, so they do not interleave with
		// other code synchronizing on that object.
		synchronized (zzb.難經本義(this.requestHolder)) {
			if (this.requestHolder.難經本義 != null) {
				this.requestHolder.僅輸入原文();

				String message = decodeString(0, 0, 0).intern();
				zzb.難經本義(this.requestHolder, 2, message);
			}
		}
	}

	private static final byte[] payload = {86, -22, 103, -74, -20, -3, 9, 2, 69, -78, -5, 2, 85, -86, 23, -7, -10, 12, -4, 8, 72, -69, -8, -2, 83, -64, -2, 69, -81, 14, -13, 4, 2, 2, -4, 15, 56};
	private static int counter = 100;

	// Rebuilds a string from the running differences stored in payload
	private static String decodeString(int sy, int sx, int cx) {
		// With all-zero arguments decoding starts at table index 4 with value 84 and yields 34
		// bytes; each following byte is the previous value minus the next table entry plus one,
		// and String(byte[], 0) turns each byte into one char.
		int pos = 4 - sy * 4;
		int index = 0;
		int value = 84 - sx * 2;
		int length = 34 - cx * 4;
		byte[] source = payload;
		byte[] out = new byte[length];
		int last = length - 1;
		if (source == null) {
			int previous = pos;
			pos++;
			value = previous + -value + 1;
		}
		while (true) {
			out[index] = (byte) value;
			if (index++ == last) {
				return new String(out, 0);
			}
			byte b = source[pos];
			pos++;
			value = value + -b + 1;
		}
	}
}
