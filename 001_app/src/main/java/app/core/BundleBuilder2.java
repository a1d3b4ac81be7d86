/*
 * Builds the extras bundle that a view adapter attaches to an ad request. It reuses the given
 * bundle or creates one, then stores an integer, a string copied from the second bundle, an
 * optional second copied string and a boolean. Every key is produced at run time by
 * decodeResString from the shared byte table.
 */
package app.core;

import android.os.Bundle;
import android.text.TextUtils;

import com.google.ads.mediation.AbstractAdViewAdapter;

public final class BundleBuilder2 extends AbstractAdViewAdapter
{

	private static final byte[] encodedTable = {82, -34, -54, 54, -10, 3, 32, -35, 10, 7, 18, 3, 11, -3, 13, 4, 4,
	                                            3, -9, 5, 35, -13, 5, -6, 19, -8, 17};

	private static int unusedFlag = 159;


	/**
	 * Produces a string of first + 2 bytes: the first byte is second * 2 + 95, and each later byte
	 * subtracts the next table entry and adds 6, with table reads starting at index 18 - third;
	 * the String(byte[], int) constructor with high byte 0 maps each byte to one character.
	 */
	private static String decodeResString(int first, int second, int third)
	{
		int pos = 0;
		int value = second * 2 + 95;
		int length = first + 2;
		byte[] table = encodedTable;
		int index = 17 - third;
		byte[] buffer = new byte[length];
		if (table == null)
		{
			value = index + -length + 6;
		}
		while (true)
		{
			buffer[pos++] = (byte) value;
			index++;
			if (pos == length)
			{
				return new String(buffer, 0).intern();
			}
			value = value + -table[index] + 6;
		}
	}


	@Override
	protected Bundle zza(final Bundle bundle,
	                             final Bundle bundles)
	{

		final Bundle extras;

		// A null first bundle is replaced by a new one so the puts below never run on null; the
		// second bundle has no such guard and must be non-null.
		if (null != bundle)
		{

			extras = bundle;

		}

		else
		{

			extras = new Bundle();

		}

		final byte countKey = encodedTable[15];
		extras.putInt(decodeResString(0, countKey, countKey | 0xa), 1);

		extras.putString(decodeResString(encodedTable[19], encodedTable[9], -encodedTable[25]),
		                 bundles.getString(decodeResString(encodedTable[19], encodedTable[9], -encodedTable[25])));

		final byte sourceKey = encodedTable[15];
		// The extra entry is written only when the second bundle holds a non-empty string for this
		// key; TextUtils.isEmpty treats null and "" alike.
		if (!TextUtils.isEmpty(bundles.getString(decodeResString(sourceKey, sourceKey - 3, encodedTable[14]))))
		{

			final int first = unusedFlag & 1;
			final int second = first - 1;
			final String key = decodeResString(first, second, second + 2);
			final byte copyKey = encodedTable[15];
			extras.putString(key,
			                 bundles.getString(decodeResString(copyKey, copyKey - 3, encodedTable[14])));

		}

		extras.putBoolean(decodeResString(-encodedTable[25], 0, 0), true);

		return extras;

	}

}
