/*
 * Carries four optional strings (name, value, label and extra) that can be layered onto another
 * bundle or rendered as text. mergeInto copies only the non-empty fields to the target, so blanks
 * never erase what the target already holds. toString gathers all four into a map under keys from
 * decodeString and passes it to format, inherited from Plugin.
 */
package app.core;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public final class ParamBundle extends Plugin<ParamBundle> {
	private static final byte[] encodedData = { 118, 57, 64, -102, 17, 2, -24,
			17, 15, 3, -8, 8, 1, 17, 2, -37, 39, 7, 3, -17, 13, 2, -5, 15, -39, 29,
			17, 2, -32, 21, 14, -6, 17, 2, -37, 29 };
	private static int seed6 = 34;

	/**
	 * Builds k + 5 bytes. The first byte is 97 - 2*i, and each later byte adds encodedData[pos] -
	 * 2, with pos starting at j + 5. The result is not interned here; toString interns each key
	 * itself.
	 */
	private static String decodeString(int i, int j, int k) {
		int pos = j + 4;
		int index = 0;
		byte decoded[] = new byte[k + 5];
		int value = 97 - i * 2;
		byte source[] = encodedData;
		int last = decoded.length - 1;
		if(source == null)
			value = pos + value - 2;
		do {
			pos++;
			decoded[index] = (byte) value;
			if(index++ == last)
				return new String(decoded, 0);
			value = value + source[pos] - 2;
		} while (true);
	}

	private String name;

	private String value;

	private String label;

	private String extra;

	public String getExtra() {
		return extra;
	}

	public String getValue() {
		return value;
	}

	public String getName() {
		return name;
	}

	@Override
	public void mergeInto(final ParamBundle bundle) {
		// TextUtils.isEmpty is true for both null and the empty string, so either one leaves the
		// target's field untouched.
		if(!TextUtils.isEmpty(name))
			bundle.setName(name);
		if(!TextUtils.isEmpty(value))
			bundle.setValue(value);
		if(!TextUtils.isEmpty(label))
			bundle.setLabel(label);
		if(!TextUtils.isEmpty(extra))
			bundle.setExtra(extra);
	}

	public void setExtra(final String extra) {
		this.extra = extra;
	}

	public void setValue(final String value) {
		this.value = value;
	}

	public void setName(final String name) {
		this.name = name;
	}

	@Override
	public String toString() {
		// HashMap accepts null values, so unset fields still appear as keys mapped to null.
		Map<String, String> dataMap = new HashMap<String, String>();
		dataMap.put(
				decodeString(
						encodedData[12] - 1, 
						encodedData[29], 
						encodedData[5]).intern(),
				name);
		dataMap.put(
				decodeString(
						encodedData[12] - 1, 
						-encodedData[12], 
						-encodedData[22]).intern(),
				value);
		dataMap.put(
				decodeString(
						encodedData[12] - 1, 
						encodedData[12] - 1 | 27, 
						encodedData[12] - 1).intern(),
				label);
		dataMap.put(
				decodeString(
						encodedData[12] - 1, 
						encodedData[11], 
						encodedData[11] + 1).intern(),
				extra);

		return format((Object) dataMap);
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(final String label) {
		this.label = label;
	}
}
