/*
 * Date helpers that clip a list of ranges to a window and render calendars, XML calendars and
 * epoch milliseconds as default-locale date strings. A null calendar yields a fixed string built
 * by the private decoder from the keyBytes table instead of throwing.
 */
package app.core;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import javax.xml.datatype.XMLGregorianCalendar;

public final class DateUtils2 {
	/**
	 * Keeps each range that overlaps the inclusive window and clips it to the window; for example,
	 * a window of 5–10 with ranges 1–3 and 8–12 yields only 8–10, and order follows the input
	 * list.
	 */
	public static List<DateRange> intersectRanges(Calendar windowStart, Calendar windowEnd, List<DateRange> ranges) {
		List<DateRange> result = new ArrayList<DateRange>();
		for (DateRange range : ranges) {
			Calendar rangeStart = range.start;
			Calendar rangeEnd = range.end;
			// Touching endpoints count as overlap, because a range is excluded only when it lies
			// strictly after or strictly before the window.
			if (!windowStart.after(rangeEnd) && !windowEnd.before(rangeStart)) {
				Calendar start = windowStart.before(rangeStart) ? rangeStart : windowStart;
				Calendar end = windowEnd.after(rangeEnd) ? rangeEnd : windowEnd;
				result.add(new DateRange(start, end));
			}
		}
		return result;
	}

	public static String formatDate(Calendar cal) {
		// A non-null calendar is formatted as a date only, without the time of day; null returns
		// the same interned string as formatXmlDate.
		return (cal == null) ? decodeString(keyBytes[6] - 1, keyBytes[6] - 1, keyBytes[6] - 1).intern() : DateFormat.getDateInstance().format(cal.getTime());
	}

	
	public static String formatXmlDate(XMLGregorianCalendar time) {
		return (time == null) ? decodeString(keyBytes[6] - 1, keyBytes[6] - 1, keyBytes[6] - 1).intern() : formatDate(time.toGregorianCalendar());
	}

	public static String formatTimestamp(long millis) {
		Date date = new Date(millis);
		return DateFormat.getDateInstance().format(date);
	}

	// Decodes an embedded string from the key bytes.
	private static String decodeString(int offset, int size, int base) {
		// Length, starting value and first key index all come linearly from the arguments, so a
		// caller must pass values that give a positive length and key indices within bounds.
		int index = (4 - offset * 4);
		byte[] k = keyBytes;
		int length = 4 - size * 4;
		int i = 0;
		int sum = (110 - base * 4);
		byte[] result = new byte[length];

		int stop = (length - 1);
		if (k == null)
			sum += index++ - 1;
		
		// Each output byte is the running sum, which then grows by the next key byte minus one;
		// the loop stops after writing the last slot.
		while (true) {
			result[i] = (byte) sum;
			if (i == stop)
				break;
			
			++i;
			
			sum += k[index] - 1;
			++index;
		}
		// The two-argument byte constructor with a high byte of zero maps each byte to one char in
		// the range 0–255.
		return new String(result, 0);
	}
	
	private static final byte[] keyBytes = {
			(byte) 43, (byte) -35, (byte) -23, (byte) -53, (byte) 8, (byte) -8, (byte) 1		
	};
	
	private static int seed = 46;
}
