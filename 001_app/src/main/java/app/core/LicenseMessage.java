/*
 * Wraps one license notification from parsed XML as a schedulable message. isApplicable and
 * collectMessages pass its schedule to the inherited matching and date-scheduling logic.
 * checkPromo filters by comparing promo string, integer and date parameters against values stored
 * in the query's book configuration. readLongValue turns a notification that has a resolvable
 * button target and an existing content file into an ActionMessage for the scheduler. Display and
 * log strings are rebuilt at run time from the shared byte table by decodeString, and toString
 * assembles a labelled dump of the notification's fields.
 */
package app.core;

import android.util.Log;

import com.dorrarex.components.ipm.IpmButtonActionType;
import com.dorrarex.components.ipm.IpmMessageSeverityEnum;
import com.dorrarex.components.ipm.IpmMessageState;
import com.dorrarex.components.ipm.xml.BBYDateParam;
import com.dorrarex.components.ipm.xml.BBYIntegerParam;
import com.dorrarex.components.ipm.xml.BBYPromo;
import com.dorrarex.components.ipm.xml.BBYStringParam;
import com.dorrarex.components.ipm.xml.Button;
import com.dorrarex.components.ipm.xml.ButtonAction;
import com.dorrarex.components.ipm.xml.ButtonActionType;
import com.dorrarex.components.ipm.xml.DateTimeRange;
import com.dorrarex.components.ipm.xml.LicenseNotification;
import com.dorrarex.components.ipm.xml.NumericRange;
import com.dorrarex.components.ipm.xml.Schedule;

import java.io.File;
import java.math.BigInteger;
import java.util.Date;
import java.util.List;
import java.util.SortedMap;

public class LicenseMessage extends MessageScheduler {
    private static int baseKey = 0x85;
    /**
     * Shared table read by decodeString; call sites also pass entries from it as length, offset
     * and start arguments, so its contents and order must stay fixed.
     */
    private static final byte[] encodedBytes = {
            0x1B, (byte)0x92, 0x72, (byte)0xDC, 0x05, 0x05, -0x05, (byte)0xD7,
            (byte)0xF7, 0x02, 0x02, -0x03, (byte)0xDB, (byte)0xF6, 0x50, 0x03,
            0x07, (byte)0xF7, (byte)0xFF, 0x05, -0x04, 0x00, 0x15, (byte)0xF7,
            0x08, 0x01, (byte)0xE8, 0x17, 0x0D, (byte)0xFA, (byte)0xFB, (byte)0xDA,
            (byte)0xF6, 0x44, 0x15, 0x01, 0x02, -0x03, 0x01, (byte)0xE2,
            0x15, 0x0E, (byte)0xFA, (byte)0xDA, (byte)0xF6, 0x44, 0x15, 0x01,
            0x02, -0x03, 0x01, (byte)0xE8, 0x0F, 0x13, (byte)0xF7, 0x00,
            0x11, (byte)0xCB, (byte)0xF6, 0x4B, 0x0C, 0x02, 0x04, (byte)0xF2,
            (byte)0xEA, 0x1A, 0x10, 0x02, (byte)0xF0, 0x08, 0x00, (byte)0xDA,
            (byte)0xF6, 0x45, 0x0E, 0x01, 0x08, (byte)0xF3, 0x0B, 0x08,
            (byte)0xE3, 0x1F, (byte)0xF9, (byte)0xD6, (byte)0xF6, 0x55, (byte)0xF4, 0x13,
            (byte)0xF1, 0x0F, (byte)0xF9, 0x0D, 0x07, (byte)0xC6, (byte)0xF6,
            0x50, 0x03, 0x07, (byte)0xF7, (byte)0xFF, 0x05, -0x04, 0x00,
            0x15, (byte)0xF7, 0x08, 0x01, (byte)0xE8, 0x13, 0x15, (byte)0xFE,
            (byte)0xCB, (byte)0xF6, 0x44, 0x15, 0x01, 0x02, -0x03, 0x01,
            (byte)0xD5, 0x24, 0x13, (byte)0xF7, 0x08, 0x01, (byte)0xE8, 0x27,
            (byte)0xF9, (byte)0xF7, (byte)0xDA, 0x12, 0x07, -0x01, 0x01, 0x13,
            (byte)0xF9, (byte)0xFB, (byte)0xBD, 0x4B, 0x0C, (byte)0xAF, 0x56, (byte)0xF6,
            -0x01, (byte)0xBD, 0x4F, (byte)0xF6, 0x0F, (byte)0xF8, -0x01, 0x15,
            (byte)0xFD, 0x05, 0x09, (byte)0xA9, 0x50, (byte)0xF9, 0x14, (byte)0xFE,
            (byte)0xAF, 0x52, (byte)0xF3, 0x13, (byte)0xF1, 0x0E, (byte)0xFA, 0x11,
            (byte)0xF3, 0x0F, (byte)0xBE, (byte)0xF4, 0x2B, 0x2D, (byte)0xAE, 0x4F,
            0x0A, 0x00, 0x03, (byte)0xFC, (byte)0xBB, 0x4F, (byte)0xAE, 0x44,
            0x05, (byte)0xBD, 0x47, 0x0A, 0x05, 0x06, 0x07, (byte)0xB7,
            (byte)0xF4, 0x26, 0x2D, 0x01, (byte)0xBB, 0x4F, (byte)0xAE, 0x51,
            0x00, (byte)0xFE, 0x0D, (byte)0xAE, 0x4B, 0x0D, (byte)0xBC, 0x1F,
            (byte)0xFC, 0x04, 0x0B, 0x07, (byte)0xF4, (byte)0xEB, 0x23,
            0x07, (byte)0xF7, (byte)0xFF, 0x05, -0x04, 0x00, 0x15, (byte)0xF7,
            0x08, 0x01, (byte)0xEB, 0x1D, (byte)0xF1, 0x11, 0x02, (byte)0xF7,
            0x0F, (byte)0xB0, 0x09, -0x01
    };

    /**
     * The wrapped notification; the constructor rewrites its id in place, so the caller's object
     * also sees the lowercased id.
     */
    private LicenseNotification notification;

    public LicenseMessage(LicenseNotification data) {
        notification = data;
        // Lowercases the id once so every later getId call, in collectMessages, readLongValue and
        // toString, sees the same form; a null id throws a NullPointerException here.
        notification.setId(notification.getId().toLowerCase());
    }

    @Override
    public boolean isApplicable(LicenseQuery query, LicenseDataHolder dataHolder) {
        // Boolean.TRUE.equals treats a null flag as not disabled, so only an explicit true hides
        // the message.
        if (Boolean.TRUE.equals(notification.isDisableShowContent())) {
            return false;
        }
        Schedule schedule = notification.getSchedule();
        boolean isEmpty = isEmptySchedule(schedule);
        // An empty schedule is logged as an error and then rejected by the return below rather
        // than passed to matches.
        if (isEmpty) {
            Log.e(
                    decodeString(encodedBytes[21], encodedBytes[21] | 0xE3, encodedBytes[225]),
                    decodeString(encodedBytes[59] - 0x1, 0x7D, encodedBytes[126])
            );
        }
        // Short-circuit evaluation means matches runs only for a non-empty schedule.
        return !isEmpty && matches(schedule, query, dataHolder);
    }

    @Override
    public boolean collectMessages(SortedMap<Date, List<IpmMessageState>> result,
                                   LicenseQuery query, LicenseDataHolder dataHolder) {
        // Delegates to the inherited scheduler, keyed by the lowercased id; its return value is
        // passed through unchanged.
        return scheduleDates(result, query, dataHolder, notification.getId(), notification.getSchedule());
    }

    @Override
    public long readLongValue(ScheduleTimes scheduler, String contentRoot, long targetFrom) {
        // A non-negative targetFrom is returned unchanged, so a message is built only when the
        // caller passes a negative value.
        if (targetFrom >= 0) return targetFrom;

        IpmMessageSeverityEnum severity = IpmMessageSeverityEnum.getSeverityByXmlSeverity(notification.getSeverity());
        Button button = notification.getButton();
        ButtonAction action = button.getButtonAction();
        // A null mapped type, like a null target from extractButtonTarget, falls through to the
        // plain return of targetFrom.
        IpmButtonActionType actionType = IpmButtonActionType.getValueByXmlEnum(action.getType());
        String target = extractButtonTarget(action);
        if (actionType != null && target != null) {
            // The content URI is resolved against contentRoot, and the message is created only
            // when that file exists on disk.
            File file = resolveFile(contentRoot, notification.getContentUri());
            if (file.exists()) {
                // The ActionMessage gets a decoded string joined to the file's absolute path as
                // its content location, and the result of resolveTimeRef replaces targetFrom as
                // the return value.
                return scheduler.resolveTimeRef(new ActionMessage(targetFrom, severity,
                        notification.getNotificationTitle(), notification.getNotificationText(),
                        decodeString(encodedBytes[4], encodedBytes[18], -encodedBytes[93]) + file.getAbsolutePath(),
                        notification.getIssueMessage(), button.getName(), actionType, target,
                        notification.getId(), true));
            }
        }
        // Reached when the action type or target is missing or the file is absent; the negative
        // input comes back as is.
        return targetFrom;
    }

    /**
     * Picks the action field that matches the XML action type. Any other type leaves target null,
     * which readLongValue treats as no message and buildDescription appends as the text null.
     */
    private static String extractButtonTarget(ButtonAction action) {
        String target = null;
        ButtonActionType actionType = action.getType();
        switch (actionType) {
            case OPEN_CUSTOM_URI:
                target = action.getCustomUri();
                break;
            case OPEN_APPLICATION_PAGE:
                target = action.getApplicationPage();
                break;
            case OPEN_PRODUCT_STORE:
                target = action.getGooglePlaySKU();
                break;
        }
        return target;
    }

    @Override
    public InAppMessage createMessage(String contentRoot, LicenseQuery query, LicenseDataHolder dataHolder) {
        // No in-app message is produced by this class; callers receive null.
        return null;
    }

    @Override
    public void applyContentType(DiagnosticLogger builder) {
        // Logs only the notification title, as a warning, through the given logger.
        builder.logWarning(notification.getNotificationTitle());
    }

    @Override
    public boolean isDue(ScheduleTimes scheduler, long now) {
        // Stamps the given time as the expiry time and always reports the message as due, with no
        // time comparison.
        scheduler.setExpiryTime(now);
        return true;
    }

    @Override
    protected boolean checkPromo(BBYPromo promo, LicenseQuery query) {
        BookConfig.LayoutSettings.LicenseSettingsDetails.LicenseSettingsValues params =
                findPromoParams(query.getDetails().getInfo().getEntry());
        // Without stored parameter values the promo fails outright, whatever its lists contain.
        boolean passed = params != null;
        if (passed) {
            List<BBYStringParam> stringParams = promo.getStringParam();
            // Each list is checked only when it has items, and each later check runs only if the
            // earlier ones passed, so a promo with all three lists empty passes once params
            // exists.
            if (hasItems(stringParams)) {
                passed = matchStringParams(stringParams, params.strings);
            }
            List<BBYIntegerParam> integerParams = promo.getIntegerParam();
            if (passed && hasItems(integerParams)) {
                passed = matchIntegerParams(integerParams, params.integers);
            }
            List<BBYDateParam> dateParams = promo.getDateParam();
            if (passed && hasItems(dateParams)) {
                passed = matchDateParams(dateParams, params.dates);
            }
        }
        return passed;
    }

    /**
     * Returns the stored values only when they have type 1 and the mode has type 2; a null config,
     * null values or null mode give null.
     */
    private static BookConfig.LayoutSettings.LicenseSettingsDetails.LicenseSettingsValues findPromoParams(BookConfig config) {
        if (config == null) {
            return null;
        }
        BookConfig.LayoutSettings.LicenseSettingsDetails details = config.getLayout().licenseDetails;
        BookConfig.LayoutSettings.LicenseSettingsDetails.LicenseSettingsValues values = details.values;
        return (values != null && values.type == 1 &&
                details.mode != null && details.mode.type == 2)
                ? values : null;
    }

    /**
     * passed starts false, and params with a null id or an index outside strings are skipped. The
     * result is therefore true only if at least one param was checked and every checked one
     * matched. With strings {"a","b"} and params (0,"a") and (5,"x"), the first matches, the
     * second is skipped, and the method returns true. A null strings array fails at once.
     */
    private static boolean matchStringParams(List<BBYStringParam> paramsList, String[] strings) {
        if (strings == null) {
            return false;
        }
        boolean passed = false;
        for (BBYStringParam param : paramsList) {
            BigInteger paramId = param.getParamId();
            if (paramId == null) continue;

            int index = paramId.intValue();
            if (index < 0 || index >= strings.length) continue;

            // A mismatch breaks the loop, so the first failing param decides the result.
            passed = strings[index].equals(param.getValue());
            if (!passed) {
                break;
            }
        }
        return passed;
    }

    /**
     * Same skip-and-stop rules as matchStringParams, but each value must fall inside the param's
     * range: with integers {5}, a range from 1 to 5 passes and a range from 6 to 9 fails.
     */
    private static boolean matchIntegerParams(List<BBYIntegerParam> paramsList, int[] integers) {
        if (integers == null) {
            return false;
        }
        boolean passed = false;
        for (BBYIntegerParam param : paramsList) {
            BigInteger paramId = param.getParamId();
            if (paramId == null) continue;

            int index = paramId.intValue();
            if (index < 0 || index >= integers.length) continue;

            int value = integers[index];
            NumericRange range = param.getValue();
            // Both ends are inclusive; the BigInteger bounds are narrowed with intValue, which
            // keeps only their low 32 bits.
            passed = value >= range.getFrom().intValue() && value <= range.getTo().intValue();
            if (!passed) {
                break;
            }
        }
        return passed;
    }

    /**
     * Each param takes one of three forms. An exact index is compared with a date range; an index
     * range takes two stored dates that bound a timestamp; a param with neither fails the whole
     * match. Out-of-range indexes skip the param, and the first failure stops the loop.
     */
    private static boolean matchDateParams(List<BBYDateParam> paramsList, long[] dates) {
        if (dates == null) {
            return false;
        }
        boolean passed = false;
        for (BBYDateParam param : paramsList) {
            BigInteger id = param.getParamId();
            NumericRange range = param.getParamIdRange();
            if (id != null) {
                int index = id.intValue();
                if (index < 0 || index >= dates.length) continue;

                long value = dates[index];
                DateTimeRange dateRange = param.getExactDateValueRange();
                // Both calendar bounds are converted to epoch milliseconds and compared
                // inclusively with the stored value.
                passed = value >= dateRange.getFrom().toGregorianCalendar().getTimeInMillis() &&
                        value <= dateRange.getTo().toGregorianCalendar().getTimeInMillis();
            } else if (range != null) {
                int start = range.getFrom().intValue();
                int end = range.getTo().intValue();

                // Both endpoints must be valid indexes; otherwise the param is skipped rather than
                // failed.
                if (start < 0 || start >= dates.length || end < 0 || end >= dates.length) continue;

                long startValue = dates[start];
                long endValue = dates[end];
                long timestamp;
                // With the current-date flag set, the wall clock is tested. For stored dates
                // {1000, 2000}, indexes 0 to 1 and an exact date of 1500 ms, the param passes;
                // 2500 ms would fail.
                if (Boolean.TRUE.equals(param.isCurrentDateValue())) {
                    timestamp = System.currentTimeMillis();
                } else {
                    if (param.getExactDateValue() == null) {
                        // A param with neither the current-date flag nor an exact date fails the
                        // whole match immediately, even if earlier params passed.
                        return false;
                    }
                    timestamp = param.getExactDateValue().toGregorianCalendar().getTimeInMillis();
                }
                passed = timestamp >= startValue && timestamp <= endValue;
            } else {
                passed = false;
                break;
            }
            if (!passed) break;
        }
        return passed;
    }

    @Override
    public String toString() {
        return buildDescription(notification);
    }

    private static String buildDescription(LicenseNotification notification) {
        // Builds the text from decoded labels, each followed by one notification field. The button
        // part is added only when a button exists, and describeSchedule appends the schedule last.
        StringBuilder desc = new StringBuilder(decodeString(-encodedBytes[26], 0xC9, encodedBytes[81] + 0x1));
        desc.append(decodeString(encodedBytes[21], encodedBytes[188], 0x3D)).append(notification.getId())
                .append(decodeString(encodedBytes[56], encodedBytes[24], encodedBytes[21])).append(notification.getNotificationTitle())
                .append(decodeString(encodedBytes[66], encodedBytes[66] | 0x49, encodedBytes[21])).append(notification.getNotificationText())
                .append(decodeString(encodedBytes[60], -encodedBytes[57], encodedBytes[21])).append(notification.getIssueMessage())
                .append(decodeString(encodedBytes[175], -encodedBytes[137], encodedBytes[21])).append(notification.getContentUri())
                .append(decodeString(encodedBytes[24], encodedBytes[145], encodedBytes[21])).append(notification.getSeverity());
        Button button = notification.getButton();
        if (button != null) {
            ButtonAction action = button.getButtonAction();
            ButtonActionType actionType = action.getType();
            desc.append(decodeString(encodedBytes[175], encodedBytes[0], encodedBytes[21])).append(button.getName())
                    .append(decodeString(encodedBytes[66], 0x6B, encodedBytes[21])).append(actionType)
                    .append(decodeString(encodedBytes[60], encodedBytes[126], encodedBytes[21])).append(extractButtonTarget(action));
        }
        describeSchedule(notification.getSchedule(), desc);
        return desc.toString();
    }

    // Decodes a string from the shared byte table.
    private static String decodeString(int length, int multiplier, int startIndex) {
        byte[] bytes = encodedBytes;
        // key is a running byte value seeded from startIndex; step starts at multiplier plus 4 and
        // indexes the table.
        int key = startIndex + 0x2C;
        int step = multiplier + 0x4;
        // The output always holds length + 3 bytes. For example, length 0 yields 3 characters, and
        // the loop reads table entries multiplier + 5 through multiplier + length + 6.
        byte[] decoded = new byte[length + 0x3];
        int lastIndex = decoded.length - 0x1;
        int index = 0;
        if (bytes == null) {
            key = key + step - 0x2;
        }
        String result;
        while (true) {
            // Each output byte is the low eight bits of key. After writing it, key advances by the
            // next table entry minus 2, so every character depends on all earlier ones.
            decoded[index] = (byte)key;
            if (index != lastIndex) {
                ++step;
                ++index;
                key += bytes[step] - 0x2;
            } else {
                // The hibyte constructor maps each byte to a char with a zero high byte, so
                // negative bytes become characters U+0080 to U+00FF.
                result = new String(decoded, 0);
                break;
            }
        }
        // Interning returns the pooled instance, so repeated calls with the same arguments share
        // one String.
        return result.intern();
    }
}
