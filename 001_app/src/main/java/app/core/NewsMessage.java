/*
 * Turns one news XML element into an in-app message and decides from its schedule whether and when
 * it shows. isApplicable and createMessage both reject a disabled or empty schedule and then apply
 * the inherited matches check. createMessage also requires the current time to fall inside a
 * date-time range and the license data to fall inside the day ranges. Only then does it build an
 * InAppMessage that points at the content file under the app data directory. readLongValue builds
 * the same kind of message for ScheduleTimes to resolve, and collectMessages passes the id and
 * schedule to the inherited scheduling. Log text, the content-URL prefix and toString labels are
 * all rebuilt at run time by decodeString.
 */
package app.core;

import android.util.Log;

import com.dorrarex.components.ipm.IpmMessageSeverityEnum;
import com.dorrarex.components.ipm.IpmMessageState;
import com.dorrarex.components.ipm.MessageContentType;
import com.dorrarex.components.ipm.xml.BBYPromo;
import com.dorrarex.components.ipm.xml.DateTimeRange;
import com.dorrarex.components.ipm.xml.LicenseSettings;
import com.dorrarex.components.ipm.xml.NewsType;
import com.dorrarex.components.ipm.xml.NumericRange;
import com.dorrarex.components.ipm.xml.Schedule;
import com.dorrarex.componenets.ipm.xml.SeverityEnum;

import java.io.File;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.SortedMap;

/**
 * IPM message backed by a news XML element
 */
public class NewsMessage extends MessageScheduler {
    
    /**
     * The wrapped element; every method reads its fields directly, so later changes to the element
     * are seen here.
     */
    private NewsType news;
    
    public NewsMessage(NewsType newsElement) {
        news = newsElement;
        // The id is rewritten in lower case on the element itself, so every later getId call sees
        // the lowered form. This includes the id passed to scheduleDates and to each InAppMessage.
        news.setId(news.getId().toLowerCase());
    }
    
    @Override
    public boolean isApplicable(LicenseQuery query, LicenseDataHolder providers) {
        // Boolean.TRUE.equals treats a null flag as not disabled, so only an explicit true hides
        // the message.
        if (Boolean.TRUE.equals(news.isDisableShowContent())) {
            return false;
        }
        
        Schedule schedule = news.getSchedule();
        boolean isEmptySchedule = isEmptySchedule(schedule);
        if (isEmptySchedule) {
            // Logs a debug line whose tag and text are built by decodeString from the byte table;
            // nothing else happens on an empty schedule.
            Log.d(
                decodeString(Integer.valueOf(Integer.valueOf((int)encodedBytes[133]) + 1), 190, 32), 
                decodeString(encodedBytes[18], Integer.valueOf((int)encodedBytes[122]), 22)
            );
        }
        // The short-circuit keeps matches from ever seeing an empty schedule; empty always yields
        // false.
        return !isEmptySchedule && matches(schedule, query, providers);
    }
    
    @Override
    public boolean collectMessages(SortedMap<Date, List<IpmMessageState>> timeSlots, LicenseQuery query, LicenseDataHolder providers) {
        // Scheduling is left to the superclass, keyed by the lower-cased id from the constructor.
        return scheduleDates(timeSlots, query, providers, news.getId(), news.getSchedule());
    }
    
    @Override
    public long readLongValue(ScheduleTimes times, String appDataDir, long fullCounter) {
        // A counter of -1 means no counter was supplied.
        boolean isFullCounter = fullCounter != -1;
        boolean isZero = fullCounter >= 0 && isLicenseExpired();
        
        // A supplied counter is returned as is unless the schedule is bound to dates or license
        // terms. For example, 5 with isLicenseExpired false returns 5, while 5 with it true falls
        // through and builds a message.
        if (isFullCounter && !isZero) {
            return fullCounter;
        }
        
        // A missing XML severity is treated as INFORMATION before mapping to the message severity.
        IpmMessageSeverityEnum severity = IpmMessageSeverityEnum.getSeverityByXmlSeverity(
                news.getSeverity() != null
                    ? news.getSeverity()
                    : SeverityEnum.INFORMATION
        );
        String contentUri = news.getContentUri();
        
        // With no content URI or no file on disk, the counter comes back unchanged and no message
        // is built.
        if (StringUtils2.isBlank(contentUri)) {
            return fullCounter;
        }
        
        File contentFile = resolveFile(appDataDir, contentUri);
        if (!contentFile.exists()) {
            return fullCounter;
        }
        
        // The counter becomes the message's first argument, and the content URL is a decoded
        // prefix followed by the file's absolute path.
        InAppMessage msg = new InAppMessage(
                fullCounter,
                severity, 
                news.getTitle(), 
                news.getAnnouncement(),
                decodeString(encodedBytes[122], Integer.valueOf(flagMask & 62), encodedBytes[35]) + contentFile.getAbsolutePath(),
                MessageContentType.ContentUrl, 
                news.isIgnoreDisableShowSetting(),
                news.isAutoOpenInApplication(),
                news.getId());

        // The final value is whatever ScheduleTimes computes for this message.
        return times.resolveTime(msg);
    }
    
    @Override
    public void applyContentType(DiagnosticLogger logger) {
        logger.logInfo(news.getTitle());
    }

    @Override
    public boolean isDue(ScheduleTimes times, long when) {
        // The given time is stored as the deadline and the message is always reported as due.
        times.setDeadline(when);
        return true;
    }
    
    @Override
    public InAppMessage createMessage(String appDataDir, LicenseQuery query, LicenseDataHolder providers) {
        Schedule schedule = news.getSchedule();
        if (isEmptySchedule(schedule)) {
            Log.d(
                decodeString(Integer.valueOf(Integer.valueOf((int)encodedBytes[133]) + 1), 190, 32), 
                decodeString(encodedBytes[18], Integer.valueOf((int)encodedBytes[122]), 22)    
            );
            // A null result here means an empty schedule; the same debug line as in isApplicable
            // is logged first.
            return null;
        }
        
        // The checks run in order and stop at the first false: audience match, then current date
        // range, then license day ranges.
        boolean isApplicable = matches(schedule, query, providers) &&
                               isWithinDateRange(schedule) &&
                               checkLicenseSettings(schedule, query, providers);

        InAppMessage result = null;
        if (isApplicable) {
            File contentFile = resolveFile(appDataDir, news.getContentUri());
            // Messages built here carry -2 where readLongValue passes its counter.
            result = new InAppMessage(
                    -2,
                    IpmMessageSeverityEnum.getSeverityByXmlSeverity(news.getSeverity()), 
                    news.getTitle(), 
                    news.getAnnouncement(),
                    decodeString(encodedBytes[122], Integer.valueOf(flagMask & 62), encodedBytes[35]) + contentFile.getAbsolutePath(),
                    MessageContentType.ContentUrl, 
                    news.isIgnoreDisableShowSetting(),
                    news.isAutoOpenInApplication(),
                    news.getId());
        }
        return result;
    }
    
    @Override
    protected boolean checkPromo(BBYPromo promo, LicenseQuery query) {
        return false; //news messages do not support BBY promo
    }
    
    /**
     * Checks whether the schedule has a date-time range or, failing that, license day ranges
     * @return true if the schedule is bound to dates or to the license term
     */
    private boolean isLicenseExpired() {
        // With no element or no schedule there is nothing to bind to, so the answer is false.
        if (news == null || news.getSchedule() == null) {
            return false;
        }
        
        Schedule schedule = news.getSchedule();
        boolean isScheduled = hasItems(schedule.getDateTimeRange());
        LicenseSettings license = schedule.getLicenseSettings();
        boolean result = isScheduled;
        
        // License day ranges are consulted only when no date-time range exists. A true from
        // removeInvalidRanges is read here as a list with ranges left to check. The second list is
        // not examined if the first already gave true.
        if (license != null && !isScheduled) {
            result = removeInvalidRanges(license.getDaysAfterExpiration());
            List<NumericRange> expiringDays = license.getDaysToExpiration();
            result = result || removeInvalidRanges(expiringDays);
        }

        return result;
    }
    
    private boolean isWithinDateRange(Schedule schedule) {
        List<DateTimeRange> dateTimeRange = schedule.getDateTimeRange();
        
        //if date time is not present, return true as it is optional argument
        if (!hasItems(dateTimeRange)) {
            // An absent or empty range list imposes no date limit.
            return true;
        }
        
        //check if message is within date time
        GregorianCalendar now = new GregorianCalendar();
        for (DateTimeRange range : dateTimeRange) {
            GregorianCalendar from = toLocalGregorianCalendar(range.getFrom());
            GregorianCalendar to = toLocalGregorianCalendar(range.getTo());
            
            // Both bounds are strict: a range from 09:00 to 17:00 accepts 12:00 but rejects
            // exactly 09:00 or 17:00. The first range containing now wins.
            if (now.after(from) && to.after(now)) {
                return true;
            }
        }
        
        return false;
    }
    
    private boolean checkLicenseSettings(Schedule schedule, LicenseQuery query, LicenseDataHolder providers) {
        LicenseSettings licenseSettings = schedule.getLicenseSettings();
        
        //if license values is not present, return true as it is optional argument
        if (licenseSettings == null) {
            // Without license settings no license limit applies.
            return true;
        }
        
        boolean result = true;
        SyncStatus status = providers.getData().getSource();
        // An enabled or verified source is measured forward from its timestamp against days after
        // expiration. Otherwise, the serial is counted backwards against days to expiration and
        // the duration forwards against days after activation, and both must pass.
        if (status.isEnabled() || status.isVerified()) {
            result = isInNumericRange(status.getTimestamp(), 1, licenseSettings.getDaysAfterExpiration());
        } else if (query.getCount() != 8) {
            // a query count of 8 skips the expiration and activation checks
            result = isInNumericRange(query.getSerial(), -1, licenseSettings.getDaysToExpiration()) &&
                     isInNumericRange(query.getDuration(), 1, licenseSettings.getDaysAfterActivation());
        }
        
        return result;
    }
    
    /**
     * Returns true when the current time lies strictly inside the day window of any range, counted
     * from timestamp in milliseconds. A multiplier of -1 counts days backwards, 1 forwards. An
     * empty or fully invalid list accepts any time.
     */
    private static boolean isInNumericRange(long timestamp, int daysMultiplier, List<NumericRange> ranges) {
        boolean isEmptyRange = !removeInvalidRanges(ranges);
        
        if (isEmptyRange) {
            return true;
        }
        
        Date licenseDate = new Date(timestamp);
        for (NumericRange r : ranges) {
            int to = r.getTo().intValue();
            int from = r.getFrom().intValue();
            // The range is normalised so that a reversed XML range, with from above to, still
            // yields non-negative day offsets.
            int correctedTo = Math.abs(to - from); 
            int correctedFrom = from > to ? to : from;
            
            // A fresh calendar holds the current moment that the window is tested against.
            GregorianCalendar toGC = new GregorianCalendar();
            
            GregorianCalendar afterDate = new GregorianCalendar();
            afterDate.setTime(licenseDate);
            afterDate.add(Calendar.DAY_OF_MONTH, daysMultiplier * correctedFrom);
            
            GregorianCalendar beforeDate = new GregorianCalendar();
            beforeDate.setTime(licenseDate);
            beforeDate.add(Calendar.DAY_OF_MONTH, daysMultiplier * correctedTo);
            
            // With a multiplier of -1 the larger offset lands earlier, so the ends are swapped to
            // keep afterDate first. For example, offsets 2 and 5 counted back give timestamp-2
            // days and timestamp-5 days, which are swapped into that order.
            if (beforeDate.before(afterDate)) {
                GregorianCalendar buff = beforeDate;
                beforeDate = afterDate;
                afterDate = buff;
            }
            
            if (afterDate.before(toGC) && beforeDate.after(toGC)) {
                return true;
            }
        }
        
        return false;
    }
    
    @Override
    public String toString() {
        // The text comes from describeNews, including the schedule details appended by
        // describeSchedule.
        return describeNews(news);
    }
    
    private static String describeNews(NewsType news) {
        // Each field is preceded by a label built by decodeString, and the publication date is
        // formatted as an XML date. describeSchedule appends into the same builder, so its output
        // follows these fields.
        StringBuilder result = new StringBuilder(
            decodeString(encodedBytes[72], Integer.valueOf(flagMask & 951), encodedBytes[159]) 
        );
        result.append(decodeString(Integer.valueOf(Integer.valueOf((int)encodedBytes[133]) + 1), Integer.valueOf(encodedBytes[174]), encodedBytes[18]) + news.getId())
        .append(decodeString(62, Integer.valueOf(-encodedBytes[115]), Integer.valueOf(-encodedBytes[115] | 16))).append(news.getAnnouncement())
        .append(decodeString(Integer.valueOf(flagMask & 352), Integer.valueOf(encodedBytes[185] - 1), encodedBytes[185] - 1 | 28)).append(news.getContentUri())
        .append(decodeString(encodedBytes[122], Integer.valueOf(encodedBytes[18]), encodedBytes[18] | 61)).append(news.getTitle())
        .append(decodeString(Integer.valueOf(Integer.valueOf((int)encodedBytes[72]) + 1), encodedBytes[47], 61)).append(DateUtils2.formatXmlDate(news.getPublicationDate()))
        .append(decodeString(encodedBytes[112], Integer.valueOf(encodedBytes[72] + 1), encodedBytes[72] + 1 + 2)).append(news.getSeverity())
        .append(decodeString(49, 163, 61)).append(news.isIgnoreDisableShowSetting());
        
        describeSchedule(news.getSchedule(), result);
        
        return result.toString();
    }

    // Decodes a string from the delta-encoded byte table
    private static String decodeString(int lengthSeed, int offsetSeed, int valueSeed) {
        // The length is 77 minus the first seed, so a seed of 70 gives 7 characters. Reading
        // starts four entries past the second seed. The first output byte is 105 minus the third
        // seed.
        int length = 77 - lengthSeed;
        int index = offsetSeed + 4;
        int value = 105 - valueSeed;
        int pos = 0;
        byte[] data = encodedBytes;
        byte[] out = new byte[length];
        int last = length - 1;
        if (data == null) {
            int prev = index;
            index++;
            value = prev + -value - 2;
        }
        while (true) {
            // Each next byte is the previous one minus the next signed table entry minus 2. The
            // result is built with the String(byte[], int) constructor using high byte 0, so each
            // byte becomes one char, and it is interned.
            out[pos] = (byte) value;
            if (pos++ == last) {
                return new String(out, 0).intern();
            }
            byte delta = data[index];
            index++;
            value = value + -delta - 2;
        }
    }

    /**
     * Call sites combine this with constants by bitwise AND or OR to form seeds. It is not final,
     * so changing it changes every label built from it.
     */
    private static int flagMask = 217;

    /**
     * This table serves two roles: decodeString reads runs of it, and call sites read single
     * entries from it as seeds. Editing any entry can change several labels at once.
     */
    private static final byte[] encodedBytes = new byte[] {
        (byte)104, (byte)190, (byte)81, (byte)15, (byte)10, (byte)170, (byte)9, (byte)243, (byte)6, (byte)5, (byte)38, (byte)10, (byte)174, (byte)249, (byte)17, (byte)244, 
        (byte)1, (byte)4, (byte)0, (byte)235, (byte)9, (byte)248, (byte)255, (byte)40, (byte)225, (byte)235, (byte)13, (byte)38, (byte)251, (byte)251, (byte)5, (byte)41, 
        (byte)9, (byte)254, (byte)254, (byte)3, (byte)37, (byte)10, (byte)187, (byte)242, (byte)255, (byte)248, (byte)13, (byte)245, (byte)248, (byte)29, 
        (byte)225, (byte)7, (byte)42, (byte)10, (byte)189, (byte)241, (byte)254, (byte)253, (byte)248, (byte)5, (byte)9, (byte)252, (byte)246, 
        (byte)6, (byte)245, (byte)248, (byte)53, (byte)10, (byte)171, (byte)12, (byte)237, (byte)15, (byte)241, (byte)7, (byte)243, (byte)249, 
        (byte)58, (byte)238, (byte)249, (byte)1, (byte)255, (byte)237, (byte)7, (byte)5, (byte)67, (byte)181, (byte)244, (byte)81, (byte)170, 
        (byte)10, (byte)1, (byte)67, (byte)177, (byte)10, (byte)241, (byte)8, (byte)1, (byte)235, (byte)3, (byte)251, (byte)247, (byte)87, (byte)176, 
        (byte)7, (byte)236, (byte)2, (byte)81, (byte)174, (byte)13, (byte)237, (byte)15, (byte)242, (byte)6, (byte)239, (byte)13, (byte)241, (byte)66, (byte)12, (byte)213, 
        (byte)211, (byte)82, (byte)177, (byte)246, (byte)0, (byte)253, (byte)4, (byte)69, (byte)177, (byte)82, (byte)188, (byte)251, (byte)67, (byte)185, (byte)246, (byte)251, (byte)250, (byte)249, 
        (byte)73, (byte)12, (byte)218, (byte)211, (byte)255, (byte)69, (byte)177, (byte)82, (byte)175, (byte)0, (byte)2, (byte)243, (byte)82, (byte)181, 
        (byte)243, (byte)68, (byte)231, (byte)236, (byte)2, (byte)46, (byte)210, (byte)255, (byte)248, (byte)13, (byte)245, (byte)248, (byte)27, (byte)227, (byte)15, (byte)239, 
        (byte)254, (byte)9, (byte)241, (byte)80, (byte)10, (byte)181, (byte)0, (byte)247, (byte)253, (byte)251, (byte)11, (byte)31, (byte)217, (byte)244, 
        (byte)16, (byte)253, (byte)244, (byte)5, (byte)16, (byte)233, (byte)247, (byte)246, (byte)34, (byte)236, (byte)239, (byte)254, (byte)9, (byte)249, (byte)5, 
        (byte)242, (byte)52, (byte)247, (byte)1
    };
}
