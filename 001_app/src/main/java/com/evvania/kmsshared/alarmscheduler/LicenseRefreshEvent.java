/*
 * Schedules a recurring run of AppRoot.getFs().refresh() and decides when it next fires.
 * updateNextTime builds two candidate times on clones of the current time: now plus the license
 * grace period while the license is usable, and an hourly follow-up to the last sync while the
 * sync options stay blocked. When both apply, the earlier one wins. When neither applies, the
 * event falls back to the next occurrence of the hour and minute held in layout option 1. The
 * constructor computes the first time at once and marks the event to run if missed.
 */
package com.evvania.kmsshared.alarmscheduler;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

import app.core.AppRoot;
import app.core.LicenseUtils;
import app.core.OptionRegistry;
import app.core.UcpPreferences;

public class LicenseRefreshEvent extends AlarmEvent {
	private static final long serialVersionUID = 1L;

	/**
	 * 172800000 ms is 48 hours, the window after the sync feature-mask time during which hourly
	 * follow-ups are scheduled.
	 */
	private static final int UCP_REFRESH_MAX_TIME = 172800000;

	private static final byte[] encodedBytes = new byte[] { (byte) 0x1B, (byte) 0x75, (byte) 0x58, (byte) 0xC7, (byte) 0x00, (byte) 0x01, };
	private static int decodeSeed = (int) 0x7C;

	public LicenseRefreshEvent() {
		mRunIfMissed = true;
		updateNextTime();
	}

	@Override
	public void onStartEvent() {
		AppRoot.getFs().refresh();
	}

	@Override
	public void updateNextTime() {
		Calendar calendar = Calendar.getInstance();

		Calendar calendarBby = (Calendar) calendar.clone();
		Calendar calendarUcp = (Calendar) calendar.clone();

		// Both helpers write only into their own clone, so calendar still holds the current time
		// for the fallback branch.
		boolean isBby = updateCalendarForBbyFrequentChecks(calendar, calendarBby);
		boolean isUcp = updateCalendarForUcpRefreshPeriod(calendar, calendarUcp);

		if (isBby || isUcp) {
			if (isBby && isUcp) {
				// On equal times the sync candidate is taken, since before() is false for ties.
				if (calendarBby.before(calendarUcp)) {
					calendar = calendarBby;
				} else {
					calendar = calendarUcp;
				}
			} else if (isBby) {
				calendar = calendarBby;
			} else if (isUcp) {
				calendar = calendarUcp;
			}
		} else {
			// The stored value is read as an instant; only its hour and minute are used, so its
			// date part does not matter.
			long note = (Long) OptionRegistry.getLayoutOptions().getValue(1);

			byte b;
			// The hour and minute are read in the zone named by decodeString, not in the device
			// zone that calendar uses.
			TimeZone timeZone = TimeZone.getTimeZone(decodeString(b = encodedBytes[4], b, b).intern());
			Calendar calendarNote = new GregorianCalendar(timeZone);
			calendarNote.setTimeInMillis(note);

			int hour = calendarNote.get(Calendar.HOUR_OF_DAY);
			int min = calendarNote.get(Calendar.MINUTE);

			calendar.set(Calendar.HOUR_OF_DAY, hour);
			calendar.set(Calendar.MINUTE, min);
			calendar.set(Calendar.SECOND, 0);

			// calendarBby was left untouched, so it still holds the starting time
			if (!calendar.after(calendarBby)) {
				// A time of day already reached today moves to tomorrow, e.g. now 14:30 with a
				// stored 09:00 gives 09:00 on the next day.
				calendar.add(Calendar.DAY_OF_YEAR, 1);
			}
		}

		mNextDate = calendar.getTime();
	}

	@Override
	public int getJobId() {
		// Job ids differ across the events here: 0, 1, 2, 3, 5, 7, 16 and 26.
		return 7;
	}

	/**
	 * Returns true only while the options are blocked, the feature mask is positive and now is
	 * under 48 hours past it. The candidate is last sync plus one hour, or now plus one hour when
	 * that is not in the future. For example, a last sync at 10:00 with now at 12:00 gives 11:00,
	 * which is past, so 13:00.
	 */
	private boolean updateCalendarForUcpRefreshPeriod(Calendar currentDate, Calendar updatedDate) {
		boolean result = false;

		UcpPreferences options = OptionRegistry.getSyncOptions();
		if (options.isBlocked()) {
			long enableDate = options.getFeatureMask();
			if (enableDate > 0) {
				long currentTime = currentDate.getTimeInMillis();
				if (currentTime < enableDate + UCP_REFRESH_MAX_TIME) {
					result = true;

					long updateTime = OptionRegistry.getLayoutOptions().getLastSync();
					if (updateTime <= 0) {
						updateTime = currentDate.getTimeInMillis();
					}
					updatedDate.setTime(new Date(updateTime));
					updatedDate.add(Calendar.HOUR_OF_DAY, 1);

					if (!updatedDate.after(currentDate)) {
						updatedDate.setTime(currentDate.getTime());
						updatedDate.add(Calendar.HOUR_OF_DAY, 1);
					}
				} else {
					// Once the 48-hour window has passed, the blocked state is cleared and saved,
					// so later calls skip this branch.
					options.reset();
					options.saveAll();
				}
			}
		}

		return result;
	}

	/**
	 * When the license is usable, fills calendarFrequent with now plus the grace millis. Otherwise
	 * it leaves calendarFrequent untouched and returns false.
	 */
	private boolean updateCalendarForBbyFrequentChecks(Calendar calendar, Calendar calendarFrequent) {
		if (LicenseUtils.isLicenseUsable()) {
			long mills = LicenseUtils.getGraceMillis();
			calendarFrequent.setTimeInMillis(calendar.getTimeInMillis() + mills);
			return true;
		} else {
			return false;
		}
	}

	@Override
	public boolean isPeriodic() {
		return true;
	}

	/**
	 * Builds a byte string as a running sum. The start value comes from multiplier, and each later
	 * byte adds the next table entry plus 6. length and the start index come from the other two
	 * arguments. new String(bytes, 0) maps each byte to a char in 0–255.
	 */
	private static String decodeString(int byteAt, int multiplier, int minusLength) {
		byte[] encriptedBytes = encodedBytes;
		int index = 0;
		int encriptedIndex = 4 - 4 * byteAt;
		int length = 3 - 2 * minusLength;
		int startPosition = 0x47 + multiplier * 4;

		byte[] result = new byte[length];
		int lastIndex = length - 1;
		if (encriptedBytes == null) {
			startPosition = startPosition + encriptedIndex++ + 6;
		}
		while (true) {
			result[index] = (byte) startPosition;
			if (index == lastIndex) {
				return new String(result, 0);
			}
			byte b = encriptedBytes[encriptedIndex];
			index++;
			encriptedIndex++;
			startPosition = startPosition + b + 6;
		}
	}

}
