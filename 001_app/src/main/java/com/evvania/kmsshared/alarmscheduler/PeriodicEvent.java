/*
 * Base for events that repeat daily or weekly at a fixed hour and minute. setEventData stores the
 * mode, time and weekday and then recomputes mNextDate at once. Subclasses call it from their
 * constructors.
 */
package com.evvania.kmsshared.alarmscheduler;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

public abstract class PeriodicEvent extends AlarmEvent {
	private static final long serialVersionUID = 1L;
	/**
	 * A Calendar.DAY_OF_WEEK value that is used only in weekly mode.
	 */
	private int mDay;
	private boolean mModeDaily;
	/**
	 * An instant whose hour and minute, read in the zone named by decodeString, give the firing
	 * time; the seconds are forced to 0.
	 */
	private long mTime;
	private static final byte[] encodedBytes = new byte[] { (byte) 0x1B, (byte) 0x75, (byte) 0x58, (byte) 0xC7, (byte) 0x00, (byte) 0x01, };
	private static int decodeSeed = (int) 0x7B;

	public void setEventData(boolean modeDaily, long time, int day) {
		mTime = time;
		mDay = day;
		mModeDaily = modeDaily;

		updateNextTime();
	}

	@Override
	public void updateNextTime() {
		// The step used when the computed time has passed: 7 days for weekly, 1 day for daily.
		int interval = 7;
		if (mModeDaily) {
			interval = 1;
		}
		Date now = new Date();
		GregorianCalendar calendar = new GregorianCalendar();
		calendar.setTime(now);

		byte b;
		TimeZone timeZone = TimeZone.getTimeZone(decodeString(b = encodedBytes[4], b, b).intern());
		Calendar calendarTime = new GregorianCalendar(timeZone);
		calendarTime.setTimeInMillis(mTime);
		if (!mModeDaily) {
			// Moves to the chosen weekday within the current week, which may land in the past.
			calendar.set(Calendar.DAY_OF_WEEK, mDay);
		}
		int hour = calendarTime.get(Calendar.HOUR_OF_DAY);
		int min = calendarTime.get(Calendar.MINUTE);
		calendar.set(Calendar.HOUR_OF_DAY, hour);
		calendar.set(Calendar.MINUTE, min);
		calendar.set(Calendar.SECOND, 0);

		Date nextDate = calendar.getTime();
		// A time not after now steps forward one interval. For example, weekly Monday 08:00
		// computed on a Wednesday lands on this week's Monday and becomes next Monday.
		if (!nextDate.after(now)) {
			calendar.add(Calendar.DAY_OF_YEAR, interval);
			nextDate = calendar.getTime();
		}
		mNextDate = nextDate;
	}

	@Override
	public boolean isPeriodic() {
		return true;
	}

	/**
	 * Produces a byte string as a running sum: the first byte comes from multiplier, and each
	 * later one adds the next table entry plus 6 starting at the index from byteAt. The length
	 * comes from minusLength.
	 */
	private static String decodeString(int byteAt, int multiplier, int minusLength) {
		int startPosition = 0x47 + 3 * multiplier;
		int length = 3 - 3 * minusLength;
		byte[] encriptedBytes = encodedBytes;
		int index = -1;
		int encriptedIndex = 4 - 3 * byteAt;

		byte[] result = new byte[length];
		int lastIndex = length - 1;
		if (encriptedBytes == null) {
			encriptedIndex++;
			startPosition = lastIndex + startPosition + 6;
		}
		while (true) {
			index++;
			result[index] = (byte) startPosition;
			if (index == lastIndex) {
				return new String(result, 0);
			}
			byte b = encriptedBytes[encriptedIndex];
			encriptedIndex++;
			startPosition = startPosition + b + 6;
		}
	}
}
