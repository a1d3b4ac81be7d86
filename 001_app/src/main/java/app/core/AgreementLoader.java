/*
 * Background thread that works out the agreement URL, fetches its content and hands the outcome
 * back to the AgreementStep. The logged-in state picks which formatted URL template is read from
 * the data store. When the user is not logged in, the URL is followed through redirects and
 * retried once if the result is blank or matches either of two fixed values. In every case
 * step.showResult receives the dialog, any IOException and the parsed text, so the progress dialog
 * is dismissed on success and on failure alike.
 */
package app.core;

import android.app.ProgressDialog;
import android.util.Log;

import com.evvania.kmsshared.Utils;

import java.io.IOException;

class AgreementLoader extends Thread
{
	/**
	 * Byte table read only through decodeString and through single entries used as its arguments.
	 */
	private static final byte[] encodedStrings = new byte[] {
			109, 31, 28, 9, -3, 14, -3, 35, -38, -11, 13, 0, -8, 8, -9, -6, 1, 3, 6, -2, -9, -5, 10, -5, 7, 57, -51, -13, -6, 11, -11, 12, 3, -1, -14, 21, -24, 10, 14, -2, -6, -11, 13, 0, -8, 8, -9, -6, 21, -22, 3, 6, 3, 6, -2, -9, -5, 10, -5, 7, 57, -66, -2, 9, -13, 21, -2, -22, 26, -2, -6, -11, 13, 0, -8, 8, -9, -6, 21, -22, 3, 6, 0, 0, 
			73, -61, 10, -18, 3, 11, -13, -1, 8, -14, 75, -53, -12, 2, -20, 3, 69, -76, 3, 6, -2, -9, -5, 14, 69, -65, -6, -11, 13, 0, -8, 8, -9, -6, 84, -53, 3, 6, 44, -70, -9, -3, 82, -69, -9, 15, 10, 2, 51, -76, -3, 12, 2, -11, 7, 69, -83, 11, -7, -6, 9, 8, 68, -65, -11, -11, 22, -24, 6, 83, -66, -3, 69, -70, 1, -15, 17, -5, 3, 1, -27, 3, 1, 7, 71, -73, -5, -6, 15, -13, 4, 9, -15, 84, -67, -12, 1, 0, 9, 2, -17, 11, -6, 1, -2, -6, -12, 0, 4, 54, 11, 0, -72, 0, 0, 73, -61, 10, -18, 3, 11, -13, -1, 8, -14, 75, -53, -12, 2, 62
	};
	private static int seed = 131;

	final ProgressDialog dialog;
	final AgreementStep step;

	AgreementLoader( AgreementStep step, ProgressDialog progressDialog )
	{
		super();
		this.step = step;
		dialog = progressDialog;
	}

	@Override
	public void run()
	{
		IOException error;
		String s;
		error = null;
		s = null;
		try
		{
			String url;
			// syncState decides between the two URL templates below; only the logged-in template
			// also takes the region code.
			boolean isLogged = UcpHelper.syncState();
			if(isLogged)
			{
				int lengthSeed = encodedStrings[7] + 1;
				byte valueSeed = encodedStrings[29];
				byte offset = 48;
				url = AppRoot.getDataStore().getFormatted(decodeString(lengthSeed, valueSeed, offset), Utils.getLanguageCode(), Utils.getRegionCode());
			} else {
				url = AppRoot.getDataStore().getFormatted(decodeString(encodedStrings[1], encodedStrings[29], encodedStrings[10]), Utils.getLanguageCode());
			}
			String url2 = url;
			if (!isLogged)
			{
				url2 = RedirectResolver.resolveRedirect(url);
				// A blank redirect target, or one equal (ignoring case) to either decoded string,
				// triggers a second attempt.
				if (ShieldTextHelper.isBlank(url2) || decodeString(42, encodedStrings[129], 186).equals(url2.toLowerCase()) || decodeString(encodedStrings[132] - 1, encodedStrings[11], encodedStrings[11] | 0x4e).equals(url2.toLowerCase()))
				{
					// Replacing the language code with itself leaves url unchanged, so this
					// repeats the same redirect lookup.
					url2 = RedirectResolver.resolveRedirect(url.replace(Utils.getLanguageCode(), Utils.getLanguageCode()));
					if (ShieldTextHelper.isBlank(url2))
					{
						Log.e(decodeString(64, encodedStrings[122], 184), decodeString(encodedStrings[11], encodedStrings[7], 94));
						// Thrown here so the catch below logs it and passes it on as the error.
						throw new IOException(decodeString(42, 32, 160));
					}
				}
			}
			s = ResponseParser.parseResponse(url2);
			url = url2;
			// The view gets the final resolved URL rather than the template.
			step.agreementsView.setUrl(url);
		}
		catch(IOException e)
		{
			Log.w(decodeString(64, encodedStrings[122], 184), decodeString(-encodedStrings[95], encodedStrings[29], encodedStrings[11]), e);
			error = e;
		}
		// Runs on this worker thread; showResult itself moves the UI work onto the main thread.
		step.showResult(dialog, error, s);
	}

	/**
	 * Builds a string of 67 - lengthSeed bytes: the first byte is 119 - valueSeed, and each later
	 * byte subtracts the next table entry, reading from offset + 4. For example, lengthSeed 64
	 * yields 3 bytes. The data == null branch cannot run because the table is a non-null constant.
	 * Each byte becomes one char with a zero high byte, and the result is interned.
	 */
	private static String decodeString(int lengthSeed, int valueSeed, int offset)
	{
		int pos = 0;
		offset += 4;
		int length = 67 - lengthSeed;
		int value = 119 - valueSeed;
		byte[] data = encodedStrings;
		byte[] result = new byte[length];
		if(data == null)
		{
			value = length + -value;
			offset++;
		}
		while(true)
		{
			int current = pos++;
			result[current] = (byte)value;
			if(pos == length)
				break;
			value += -data[offset];
			offset++;
		}
		return (new String(result, 0)).intern();
	}
}
