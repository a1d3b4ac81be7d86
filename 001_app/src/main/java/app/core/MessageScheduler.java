/*
 * Decides whether an in-app message Schedule fits the current license and application state, and
 * turns its time limits into start and stop entries in a date-sorted map. matches filters on
 * license status and type, a subclass promo check and sets of application statuses. scheduleDates
 * narrows absolute date-time ranges by day ranges counted from license timestamps. Helpers strip
 * nulls and incomplete ranges from the schedule's own lists, so checking a schedule also changes
 * it. describeSchedule renders a schedule as text.
 */
package app.core;

import javax.xml.bind.annotation.XmlElement;

import com.dorrarex.components.ipm.IpmMessageState;
import com.dorrarex.components.ipm.xml.ApplicationStatus;
import com.dorrarex.components.ipm.xml.BBYPromo;
import com.dorrarex.components.ipm.xml.DateTimeRange;
import com.dorrarex.components.ipm.xml.LicenseSettings;
import com.dorrarex.components.ipm.xml.LicenseStatus;
import com.dorrarex.components.ipm.xml.LicenseType;
import com.dorrarex.components.ipm.xml.NumericRange;
import com.dorrarex.components.ipm.xml.Schedule;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.SortedMap;
import java.util.TimeZone;

import javax.xml.datatype.XMLGregorianCalendar;

public abstract class MessageScheduler implements ContentNode {
    /**
     * Delta table read by decodeString; some entries are also passed to decodeString as plain
     * numbers choosing offsets, lengths and start values.
     */
    private static final byte[] encodedStrings = {118, 7, -8, -62, 21, -60, -10, 30, 0, 0, 26, 8, 45, -38, 9, 13, 12, 15,
            11, -10, 20, 3, 10, 36, -24, 28, -10, 8, 11, 48, -20, -1, 8, 64, 21, -59, 12, -15, 15, 59, -28, -5, 24, -4,
            58, -25, -8, 20, -4, 30, -10, 20, 3, 10, 58, 21, -60, -10, 30, 0, 0, 26, 8, 34, -20, 15, 7, 0, 4, 23, 27,
            -24, 28, -10, 8, 11, 48, -20, -1, 8, 64, 21, -59, 12, -15, 15, 40, -18, 51, -42, 17, 16, 0, 26, -10, 20, 3,
            10, 58, 21, -60, -10, 30, 0, 0, 26, 8, 34, -20, 15, 7, 0, 4, 23, 26, -28, 18, 20, 34, -20, -1, 8, 64, 21, 4,
            20, 0, 0, 26, 8, 34, -20, 15, 7, 0, 4, 23, 27, -24, 28, -10, 8, 11, 48, -20, -1, 8, 64, 21, -59, 12, -15,
            15, 59, -28, -5, 24, -4, 54, -42, 17, 16, 0, 26, -10, 20, 3, 10, 58, 21, -64, 4, 20, 0, 0, 26, 8, 34, -20,
            15, 7, 0, 4, 23, 26, -28, 18, 20, 34, -20, -1, 8, 64, 21, -59, 12, -10, 24, 26, -12, 5, 17, 28, -6, -4, 16,
            11, 34, -20, -1, 8, 64, 21, -64, 4, 20, 0, 0, 26, 8, 45, -38, 9, 13, 12, 15, 11, -10, 20, 3, 10, 36, -24,
            28, -10, 8, 11, 48, -20, -1, 8, 64};
    private static int seed = 75;

    /**
     * Checks run in fixed order and the first failure returns false: license-status and
     * license-type exclusions, their inclusions, the promo, then application-status exclusion and
     * inclusion. A null list, an empty one, or one left empty once null entries are dropped sets
     * no limit. For example, an included status list of VALID and null is pruned to VALID, so an
     * EXPIRED license fails.
     */
    protected boolean matches(Schedule scheduleToCheck, LicenseQuery licenseInfo, LicenseDataHolder licenseData) {
        boolean acceptable = true;
        LicenseSettings licenseSettings = scheduleToCheck.getLicenseSettings();
        if (licenseSettings != null) {
            LicenseStatus status = licenseStatusOf(licenseInfo, licenseData);
            LicenseSettings.Excluded excluded = licenseSettings.getExcluded();
            LicenseSettings.Included included = licenseSettings.getIncluded();
            LicenseType licenseType = LicenseMapper.toLicenseType(licenseInfo.getCount());
            if (excluded != null) {
                List<LicenseStatus> licenseStatusList = excluded.getLicenseStatus();
                // removeNullItems prunes the list and reports whether anything is left, so
                // contains runs only on a non-empty list; a match on an exclusion list rejects.
                acceptable = (removeNullItems(licenseStatusList) && licenseStatusList.contains(status)) ? false : true;
                if (!acceptable) {
                    return acceptable;
                }
                List<LicenseType> licenseTypeList = excluded.getLicenseType();
                acceptable = (removeNullItems(licenseTypeList) && licenseTypeList.contains(licenseType)) ? false : true;
                if (!acceptable) {
                    return acceptable;
                }
            }
            if (included != null) {
                List<LicenseStatus> licenseStatusList2 = included.getLicenseStatus();
                // An inclusion list rejects when the current value is missing from it while it is
                // non-empty.
                acceptable = (removeNullItems(licenseStatusList2) && !licenseStatusList2.contains(status)) ? false : true;
                if (!acceptable) {
                    return acceptable;
                }
                List<LicenseType> licenseTypeList2 = included.getLicenseType();
                acceptable = (removeNullItems(licenseTypeList2) && !licenseTypeList2.contains(licenseType)) ? false : true;
                if (!acceptable) {
                    return acceptable;
                }
            }
            BBYPromo promo = licenseSettings.getBBYPromo();
            // The promo check runs only when its string, date or integer parameter lists hold at
            // least one entry.
            if (hasPromoParam(promo)) {
                acceptable = checkPromo(promo, licenseInfo);
                if (!acceptable) {
                    return acceptable;
                }
            }
        }
        // Several application statuses can hold at once, so exclusion rejects on any overlap and
        // inclusion needs at least one.
        Set<ApplicationStatus> statuses = collectApplicationStatuses(licenseInfo, licenseData);
        if (scheduleToCheck.getExcluded() != null) {
            List<ApplicationStatus> excludedRaw = scheduleToCheck.getExcluded().getApplicationStatus();
            acceptable = (removeNullItems(excludedRaw) && containsAny(excludedRaw, statuses)) ? false : true;
            if (!acceptable) {
                return acceptable;
            }
        }
        if (scheduleToCheck.getIncluded() != null) {
            List<ApplicationStatus> includedRaw = scheduleToCheck.getIncluded().getApplicationStatus();
            acceptable = (removeNullItems(includedRaw) && !containsAny(includedRaw, statuses)) ? false : true;
        }
        return acceptable;
    }

    private boolean hasPromoParam(BBYPromo promo) {
        return promo != null && (hasItems(promo.getStringParam()) || hasItems(promo.getDateParam()) || hasItems(promo.getIntegerParam()));
    }

    /**
     * The first true test wins, with VALID as fallback. For instance, expired details give BLOCKED
     * even when getCount() is 8, and NO_LICENSE is reached only when every earlier test fails.
     */
    private LicenseStatus licenseStatusOf(LicenseQuery licenseInfo, LicenseDataHolder licenseData) {
        LicenseDetails details = licenseInfo.getDetails();
        SyncStatus syncState = licenseData.getData().getSource();
        LicenseStatus status = LicenseStatus.VALID;
        if (details.isExpired()) {
            status = LicenseStatus.BLOCKED;
        } else if (LicenseUtils.isStatusValid(licenseInfo)) {
            status = LicenseStatus.GRACE_PERIOD;
        } else if (details.isActive() && details.getLevel() == 1) {
            status = LicenseStatus.PAUSED;
        } else if (syncState.isEnabled() || syncState.isVerified() || syncState.isActive()) {
            status = LicenseStatus.EXPIRED;
        } else if (licenseInfo.getCount() == 8) {
            status = LicenseStatus.NO_LICENSE;
        }
        return status;
    }

    /**
     * Returns true as soon as one list element is in the set; an empty list gives false.
     */
    private static <T extends Enum<T>> boolean containsAny(List<T> list, Set<T> set) {
        boolean res = false;
        for (T t : list) {
            if (set.contains(t)) {
                res = true;
            } else {
                res = false;
            }
            if (res) {
                break;
            }
        }
        return res;
    }

    /**
     * Unlike licenseStatusOf, every matching test adds its status. A count of 8 and the offline
     * flag exclude each other, and LICENSE_IS_TRIAL is added only for a count of 3 when details
     * are not active.
     */
    private Set<ApplicationStatus> collectApplicationStatuses(LicenseQuery licenseInfo, LicenseDataHolder licenseData) {
        Set<ApplicationStatus> statuses = new HashSet<>();
        LicenseData2 data = licenseData.getData();
        SyncStatus syncStatus = data.getSource();
        if (syncStatus.isEnabled() || syncStatus.isVerified()) {
            statuses.add(ApplicationStatus.LICENSE_EXPIRED);
        }
        if (syncStatus.isActive()) {
            statuses.add(ApplicationStatus.TRIAL_EXPIRED);
        }
        if (licenseInfo.getCount() == 8) {
            statuses.add(ApplicationStatus.NO_LICENSE);
        } else if (data.isOffline()) {
            statuses.add(ApplicationStatus.PRODUCT_FUNCTIONALITY_DISABLED);
            statuses.add(ApplicationStatus.PRODUCT_NOT_PROTECTED);
        }
        if (data.isTrial()) {
            statuses.add(ApplicationStatus.BASES_OUT_OF_DATE);
        }
        if (data.isCached()) {
            statuses.add(ApplicationStatus.THREATS_SUSPICIOUS_UNTREATED);
            statuses.add(ApplicationStatus.THREATS_RISKWARE_UNTREATED);
        }
        if (licenseInfo.getDetails().isExpired()) {
            statuses.add(ApplicationStatus.LICENSE_BLOCKED);
        }
        if (licenseInfo.getDetails().isActive()) {
            if (LicenseUtils.isStatusValid(licenseInfo)) {
                statuses.add(ApplicationStatus.SUBSCRIPTION_IN_GRACE_PERIOD);
            }
            if (licenseInfo.getDetails().getLevel() == 1) {
                statuses.add(ApplicationStatus.SUBSCRIPTION_SUSPENDED);
            }
            if (licenseInfo.getCount() == 7) {
                statuses.add(ApplicationStatus.LICENSE_LIMITED);
            }
        } else if (licenseInfo.getCount() == 3) {
            statuses.add(ApplicationStatus.LICENSE_IS_TRIAL);
        }
        return statuses;
    }

    /**
     * Reports empty when the schedule is null or no field annotated with XmlElement holds a
     * non-null value. setAccessible lets private fields be read. A field whose read throws counts
     * as null, because z keeps its last value, which is false while the loop still runs.
     */
    protected static boolean isEmptySchedule(Schedule scheduleToCheck) {
        if (scheduleToCheck == null) {
            return true;
        }
        boolean z = false;
        for (Field field : Schedule.class.getDeclaredFields()) {
            field.setAccessible(true);
            try {
                z = (field.isAnnotationPresent(XmlElement.class) && field.get(scheduleToCheck) != null) ? true : false;
                if (z) {
                    break;
                }
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        return !z;
    }

    /**
     * Keeps the tail of path from the first character with code 47, that character included, and
     * resolves it against dir; a path without it is used whole. If that character is at index 4,
     * name is path.substring(4).
     */
    protected File resolveFile(String dir, String path) {
        int slash = path.indexOf(47);
        String name;
        if (slash != -1) {
            name = path.substring(slash);
        } else {
            name = path;
        }
        return new File(dir, name);
    }

    /**
     * Keeps at most one equal IpmMessageState per date. A state the list already contains is
     * dropped, and the map is written only when something was added, so a fresh list is stored
     * with its first entry.
     */
    protected static void addMessageState(SortedMap<Date, List<IpmMessageState>> messageStates, Date date, String ipmDataId, boolean messageStarts) {
        List<IpmMessageState> statuses = messageStates.get(date);
        if (statuses == null) {
            statuses = new ArrayList<>();
        }
        IpmMessageState newState = new IpmMessageState(messageStarts, ipmDataId);
        if (!statuses.contains(newState)) {
            statuses.add(newState);
            messageStates.put(date, statuses);
        }
    }

    /**
     * Field 12 is Calendar.MINUTE. When first is earlier, the result is a copy of second one
     * minute later; otherwise first itself is returned, not a copy. Callers pass now as second to
     * push past starts just after now.
     */
    private static Calendar laterCalendar(Calendar first, Calendar second) {
        Calendar laterCal = first;
        if (first.before(second)) {
            laterCal = (GregorianCalendar) second.clone();
            laterCal.add(12, 1);
        }
        return laterCal;
    }

    public abstract InAppMessage createMessage(String messageContentId, LicenseQuery licenseInfo, LicenseDataHolder licenseData);

    protected abstract boolean checkPromo(BBYPromo promo, LicenseQuery licenseInfo);

    protected static GregorianCalendar toLocalGregorianCalendar(XMLGregorianCalendar xmlCalendar) {
        // Sets the XML calendar's zone to the default zone's offset in minutes at that instant, so
        // 3,600,000 ms becomes 60. The stored date and time fields are then read as local time,
        // and the argument itself is changed.
        xmlCalendar.setTimezone(TimeZone.getDefault().getOffset(xmlCalendar.toGregorianCalendar().getTimeInMillis()) / 60000);
        return xmlCalendar.toGregorianCalendar();
    }

    public abstract long readLongValue(ScheduleTimes scheduleTimes, String key, long defaultValue);

    public abstract boolean collectMessages(SortedMap<Date, List<IpmMessageState>> sortedMap, LicenseQuery licenseQuery, LicenseDataHolder licenseDataHolder);

    protected static boolean hasItems(List<?> list) {
        return list != null && !list.isEmpty();
    }

    /**
     * Removes ranges missing either bound from the list itself and returns true only if some
     * remain; null or empty input returns false untouched.
     */
    protected static boolean removeInvalidRanges(List<NumericRange> ranges) {
        if (!hasItems(ranges)) {
            return false;
        }
        Iterator<NumericRange> iterator = ranges.iterator();
        while (iterator.hasNext()) {
            NumericRange range = iterator.next();
            if (range.getFrom() == null || range.getTo() == null) {
                iterator.remove();
            }
        }
        return true ^ ranges.isEmpty();
    }

    /**
     * Same contract as removeInvalidRanges, dropping null elements instead.
     */
    protected static boolean removeNullItems(List<?> list) {
        if (!hasItems(list)) {
            return false;
        }
        Iterator<?> iterator = list.iterator();
        while (iterator.hasNext()) {
            if (iterator.next() == null) {
                iterator.remove();
            }
        }
        return true ^ list.isEmpty();
    }

    public abstract boolean isApplicable(LicenseQuery licenseQuery, LicenseDataHolder licenseDataHolder);

    public abstract boolean isDue(ScheduleTimes scheduleTimes, long time);

    /**
     * Writes prefix and an opening string, then each element. A DateTimeRange or NumericRange is
     * written as from and to between decoded delimiters, a separator follows every element but the
     * last, and a closing string ends the list. A null or empty list writes nothing.
     */
    protected static void appendList(StringBuilder buffer, String prefix, List<?> values) {
        if (values != null && !values.isEmpty()) {
            buffer.append(prefix).append(decodeString(131, encodedStrings[7], encodedStrings[7] & 3));
            int size = values.size();
            int last = size - 1;
            for (int i = 0; i < size; i++) {
                Object value = values.get(i);
                if (value instanceof DateTimeRange) {
                    DateTimeRange range = (DateTimeRange) value;
                    buffer.append(decodeString(131, encodedStrings[7], encodedStrings[63])).append(range.getFrom())
                            .append(decodeString(89, encodedStrings[7] - 1, 81)).append(range.getTo())
                            .append(decodeString(131, encodedStrings[7], encodedStrings[7] + 2));
                } else if (value instanceof NumericRange) {
                    NumericRange range2 = (NumericRange) value;
                    buffer.append(decodeString(131, encodedStrings[7], encodedStrings[63])).append(range2.getFrom())
                            .append(decodeString(89, encodedStrings[7] - 1, 81)).append(range2.getTo())
                            .append(decodeString(131, encodedStrings[7], encodedStrings[7] + 2));
                } else {
                    buffer.append(values.get(i).toString());
                }
                if (i != last) {
                    buffer.append(decodeString(157, encodedStrings[7], 81));
                }
            }
            buffer.append(decodeString(131, encodedStrings[7], encodedStrings[8]));
        }
    }

    /**
     * Builds the active intervals in commonIntervals and records each one as a start and an end
     * state. The return value says whether the schedule has any date or day-range limit at all,
     * not whether an interval was recorded. Every early return leaves messageStates unchanged.
     */
    protected boolean scheduleDates(SortedMap<Date, List<IpmMessageState>> messageStates, LicenseQuery licenseInfo, LicenseDataHolder licenseData, String ipmMessageId, Schedule schedule) {
        boolean hasDate = false;
        List<DateRange> commonIntervals = new ArrayList<>();
        List<DateTimeRange> dateTimeRangeList = schedule.getDateTimeRange();
        if (hasItems(dateTimeRangeList)) {
            hasDate = true;
            // Stopping when every date-time range has ended matters: rangesToIntervals would read
            // an empty commonIntervals as no limit yet.
            if (!dateTimeRangesToIntervals(dateTimeRangeList, commonIntervals)) {
                return hasDate;
            }
        }
        LicenseSettings settings = schedule.getLicenseSettings();
        if (settings != null) {
            List<NumericRange> sinceExpiration = settings.getDaysToExpiration();
            List<NumericRange> sinceActivation = settings.getDaysAfterActivation();
            List<NumericRange> tillExpiration = settings.getDaysAfterExpiration();
            // All three lists are pruned, each in its own statement, before hasDate is combined,
            // so none is skipped.
            boolean hasTillExpiration = removeInvalidRanges(tillExpiration);
            boolean hasSinceExpiration = removeInvalidRanges(sinceExpiration);
            boolean hasSinceActivation = removeInvalidRanges(sinceActivation);
            hasDate |= hasSinceExpiration || hasSinceActivation || hasTillExpiration;
            SyncStatus syncStatus = licenseData.getData().getSource();
            // For a count of 8, any days-to-expiration or days-after-activation limit means no
            // interval is recorded. When no sync flag is set, a days-after-expiration limit also
            // means none. Otherwise that limit is counted forward from the sync timestamp.
            if (licenseInfo.getCount() == 8) {
                if (hasSinceActivation || hasSinceExpiration) {
                    return hasDate;
                }
                if (!syncStatus.isEnabled() && !syncStatus.isVerified() && !syncStatus.isActive()) {
                    if (hasTillExpiration) {
                        return hasDate;
                    }
                } else if (!rangesToIntervals(syncStatus.getTimestamp(), 1, tillExpiration, commonIntervals)) {
                    return hasDate;
                }
            } else if (hasTillExpiration
                    || !rangesToIntervals(licenseInfo.getSerial(), -1, sinceExpiration, commonIntervals)
                    || !rangesToIntervals(licenseInfo.getDuration(), 1, sinceActivation, commonIntervals)) {
                return hasDate;
            }
        }
        for (DateRange range : commonIntervals) {
            addMessageState(messageStates, range.start.getTime(), ipmMessageId, true);
            addMessageState(messageStates, range.end.getTime(), ipmMessageId, false);
        }
        return hasDate;
    }

    /**
     * Turns each day range into a window around startTime, taken as epoch milliseconds, then
     * narrows commonIntervals by those windows. Forward (sign 1), a range from 2 to 5 spans day +2
     * to day +6, since one day is added to to; backward (sign -1), it spans day -6 to day -2. A
     * null or empty list sets no limit and returns true.
     */
    private boolean rangesToIntervals(long startTime, int signSecondDate, List<NumericRange> numericRanges, List<DateRange> commonIntervals) {
        if (numericRanges == null || numericRanges.isEmpty()) {
            return true;
        }
        // This calendar is the reference now: windows that end before it are dropped, and starts
        // before it are moved.
        Calendar now = FileDownloader.newCalendar();
        List<DateRange> intervals = new ArrayList<>();
        for (NumericRange numericRange : numericRanges) {
            int start = numericRange.getFrom().intValue();
            int end = numericRange.getTo().intValue() + 1;
            Calendar startDate = (Calendar) now.clone();
            startDate.setTimeInMillis(startTime);
            // Field 5 is Calendar.DATE, so the offsets are calendar days.
            startDate.add(5, signSecondDate == -1 ? -end : start);
            Calendar endDate = (Calendar) now.clone();
            endDate.setTimeInMillis(startTime);
            endDate.add(5, signSecondDate == -1 ? -start : end);
            // A window that ends before now is skipped; otherwise a start that has already passed
            // is clamped to one minute after now.
            if (!now.after(endDate)) {
                Calendar later = laterCalendar(startDate, now);
                // An empty commonIntervals means no earlier limit, so the window is taken as is;
                // otherwise only what DateUtils2.intersectRanges returns for it against the
                // existing intervals is kept.
                if (commonIntervals.isEmpty()) {
                    intervals.add(new DateRange(later, endDate));
                } else {
                    intervals.addAll(DateUtils2.intersectRanges(later, endDate, commonIntervals));
                }
            }
        }
        // When no window survives, false is returned and commonIntervals keeps its old contents;
        // otherwise it is replaced.
        if (intervals.isEmpty()) {
            return false;
        }
        commonIntervals.clear();
        commonIntervals.addAll(intervals);
        return true;
    }

    /**
     * Appends a local-time interval for each range that has not ended, clamping a past start as
     * rangesToIntervals does, and returns false if none was added. The ranges' XML calendars are
     * changed in place.
     */
    private boolean dateTimeRangesToIntervals(List<DateTimeRange> ranges, List<DateRange> commonIntervals) {
        Calendar now = FileDownloader.newCalendar();
        for (DateTimeRange range : ranges) {
            GregorianCalendar startDateTime = toLocalGregorianCalendar(range.getFrom());
            GregorianCalendar endDateTime = toLocalGregorianCalendar(range.getTo());
            if (!now.after(endDateTime)) {
                commonIntervals.add(new DateRange(laterCalendar(startDateTime, now), endDateTime));
            }
        }
        return !commonIntervals.isEmpty();
    }

    /**
     * Writes one labelled section per non-null list. Date-time ranges come first, then excluded
     * and included application statuses, then license included and excluded status and type, then
     * the three day-range lists. Promo parameters are not written, and a null schedule writes
     * nothing.
     */
    protected static void describeSchedule(Schedule schedule, StringBuilder buffer) {
        if (schedule != null) {
            if (schedule.getDateTimeRange() != null) {
                appendList(buffer, decodeString(encodedStrings[20] - 1, encodedStrings[18], 81), schedule.getDateTimeRange());
            }
            if (schedule.getExcluded() != null) {
                byte b = encodedStrings[8];
                appendList(buffer, decodeString(208, b, b | 0x51), schedule.getExcluded().getApplicationStatus());
            }
            if (schedule.getIncluded() != null) {
                byte b = encodedStrings[8];
                appendList(buffer, decodeString(b, b, b | 0x51), schedule.getIncluded().getApplicationStatus());
            }
            LicenseSettings licenseSettings = schedule.getLicenseSettings();
            if (licenseSettings != null) {
                LicenseSettings.Excluded excluded = licenseSettings.getExcluded();
                LicenseSettings.Included included = licenseSettings.getIncluded();
                if (included != null) {
                    appendList(buffer, decodeString(88, -encodedStrings[203], encodedStrings[20]), included.getLicenseStatus());
                    appendList(buffer, decodeString(43, -encodedStrings[203], 81), included.getLicenseType());
                }
                if (excluded != null) {
                    appendList(buffer, decodeString(157, encodedStrings[68], 81), excluded.getLicenseStatus());
                    appendList(buffer, decodeString(113, -encodedStrings[203], 81), excluded.getLicenseType());
                }
                if (licenseSettings.getDaysAfterActivation() != null) {
                    appendList(buffer, decodeString(178, encodedStrings[14], 81), licenseSettings.getDaysAfterActivation());
                }
                if (licenseSettings.getDaysAfterExpiration() != null) {
                    appendList(buffer, decodeString(encodedStrings[33], encodedStrings[14], 81), licenseSettings.getDaysAfterExpiration());
                }
                if (licenseSettings.getDaysToExpiration() != null) {
                    appendList(buffer, decodeString(131, encodedStrings[16], 81), licenseSettings.getDaysToExpiration());
                }
            }
        }
    }

    // Rebuilds a string from the encoded table.
    private static String decodeString(int offset, int lengthKey, int valueKey) {
        // Builds 31 - lengthKey bytes, starting at 125 - valueKey and reading deltas from index
        // 212 - offset. Each later byte subtracts the entry and adds 9, so lengthKey 29 gives the
        // start value, then that value minus the entry at 212 - offset, plus 9. The result is
        // interned.
        int index = 212 - offset;
        int position = 0;
        int length = 31 - lengthKey;
        int value = 125 - valueKey;
        byte[] table = encodedStrings;
        byte[] out = new byte[length];
        int last = length - 1;
        if (table == null) {
            value = value + -index++ + 9;
        }
        while (true) {
            out[position] = (byte) value;
            if (position == last) {
                return new String(out, 0).intern();
            }
            position++;
            byte b = table[index];
            index++;
            value = value + -b + 9;
        }
    }
}
