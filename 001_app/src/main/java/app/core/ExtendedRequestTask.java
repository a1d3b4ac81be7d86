/*
 * A Runnable that builds a string map from a fixed entry, a name, an optional label, a tag
 * together with the label target.mapLabel returns for it, and an optional extra. It dispatches the
 * map through the target panel's host under a fixed event name. decode rebuilds every key and the
 * event name from encodedBytes.
 */
package app.core;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

class ExtendedRequestTask implements Runnable {

    final BaseEventPanel target;
    final String name;
    final String label;
    final String tag;
    final String extra;

    ExtendedRequestTask(BaseEventPanel target, String name, String label, String tag, String extra) {
        this.target = target;
        this.name = name;
        this.label = label;
        this.tag = tag;
        this.extra = extra;
    }

    @Override
    public void run() {

        Map < String, String> data = new HashMap <String, String>();
		 data.put(decode(encodedBytes[24], encodedBytes[24], 49), decode(encodedBytes[32]-1, encodedBytes[32]-1, seed & 186));
		 data.put(decode(encodedBytes[31], encodedBytes[37], encodedBytes[37] + 3), name);
        // A null or empty label leaves its key out of the map instead of storing an empty value;
        // the extra is handled the same way.
        if (!TextUtils.isEmpty(label))
            data.put(decode(-encodedBytes[28], encodedBytes[31], encodedBytes[31]), label);
        // The mapped label and the raw tag go under separate keys, so the receiver gets both.
        data.put(decode(encodedBytes[7], (encodedBytes[7] | 16), (encodedBytes[7] | 16)), target.mapLabel(tag));
        data.put(decode(seed & 11, encodedBytes[8], encodedBytes[48]), tag);
        if (!TextUtils.isEmpty(extra))
            data.put(decode(seed & 28, encodedBytes[25], 45), extra);
        target.host.dispatch(decode(encodedBytes[15]+1, encodedBytes[15]+1, encodedBytes[32]), data);
    } // run



	private static final byte encodedBytes[] = {
			125,       122,       -110,       -21,       -10,       24,                                 -2,         1,
			15,       -7,                   7,         25,         1,          9,           20,       11,
			- 11,     11,                   8,         5,          20,         9,            9,          5,
			 2,       10,                  41,       - 23,       - 6,         18,            5,        0,
			14,         8,                  8,         22,         2,         16,            18,       8,
			 37,      -27,                20,         9,          9,          5,             2,      10,
			  39,      -42,                24,       -2,           1,          9,             5,       2,
			   10,       8,                24,       -24,        22};

	private static int seed = 103;


	/**
	 * The output has length + 3 characters, and the first is start + 99. Each later character adds
	 * 7 minus a table byte, reading upward from index 53 - offset. For example, length 2 gives 5
	 * characters. The result is interned.
	 */
	private static String decode(int length, int start, int offset) {
		int value = start + 99;
		int size = length + 3;
		int index = 0;
		int pos = 52 - offset;
		byte[] source = encodedBytes;
		byte[] out = new byte[size];
		if (source == null) {
			value = size + -value + 7;
		}

		for(;;) {
			out[index++] = ((byte)value);
			pos++;
			if(index == size) {
				return new String(out, 0).intern();
			}

			value = value + (-source[pos]) + 7;
		}


	}

} // ExtendedRequestTask
