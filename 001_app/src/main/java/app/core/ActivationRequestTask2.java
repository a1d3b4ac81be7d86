/*
 * A Runnable that puts a title, a subtitle, an integer code and one fixed entry into a string map.
 * It then dispatches the map through the target panel's host under a fixed event name. decode
 * rebuilds every key and the event name from the encodedBytes table.
 */
package app.core;

import java.util.HashMap;
import java.util.Map;

class ActivationRequestTask2 implements Runnable {

    final BaseEventPanel target;
    final String title;
    final String subtitle;
    final int code;

    ActivationRequestTask2(BaseEventPanel target, String title,	String subtitle, int code) {
        this.target = target;
        this.title = title;
        this.subtitle = subtitle;
        this.code = code;
    }

    @Override
    public void run() {
		// Each run builds a fresh map, and the code is stored as its decimal text; for example, 42
		// becomes "42".
		Map < String, String> data = new HashMap <String, String>();
		data.put(decode(15, 2, -encodedBytes[13]), decode(encodedBytes[8], encodedBytes[20], encodedBytes[18]));
		data.put(decode(encodedBytes[13], encodedBytes[7], encodedBytes[7] | 27),  title);
		data.put(decode(seed & 95, encodedBytes[32]-1, -encodedBytes[44]), subtitle);
		data.put(decode(encodedBytes[7], encodedBytes[32], encodedBytes[9]-1), Integer.toString(code));
		// The host is read from the target when run executes, not when the task is built.
		Message2 host = target.host;
        host.dispatch(decode(-encodedBytes[26], seed >>> 2, (seed >>> 2) | 17), data);
	}


	private static final byte encodedBytes[] = {
			  77,       -13,       -106,       -13,       -11,        23,        -3,         0,
			   4,        19,          8,         8,         4,         1,         9,        40,
			 -38,         8,          3,        10,        13,        -9,        21,        11,
			   1,        25,         -5,        48,       -49,        11,        21,        -8,
			   7,        21,          7,        36,       -28,        19,         8,         8,
			   4,         1,          9,        38,       -43,        23,        -3,         0,
			   8,         4,          1,         9,         7,        23,       -25,        21
		};

	private static int seed = 49;

// get (constant) decoded string
	private static String decode(int first, int second, int third) {
		int index = 0;
		int value = 116 - first;
		int pos = third + 4;
		byte source[] = encodedBytes;
		int length = second + 3;
		byte out[] = new byte[length];
		int last = length - 1;
		if (source == null) {
			value = pos + -last + 6;
		}
		while (true) {
			out[index] = (byte) value;
			pos++;
			if (index == last)
				return new String(out, 0).intern();
			index++;
			value = value + -source[pos] + 6;
		}
	} // decode


} // ActivationRequestTask2
