/*
 * Checks URLs through native code and keeps a short, time-ordered history of the URLs it has
 * checked. The history stops a phishing or malware hit from being reported again for the same URL
 * within LIFE_TIME_TEMP_URLS milliseconds. Native init() must succeed before any field is set, and
 * finalize() hands the native side back through free(). Each checkUrl call records the URL, tests
 * for a recent duplicate, sends statistics and then notifies the optional listener.
 */
package com.dorrarex.components.urlchecker;

import com.dorrarex.components.utils.annotations.NotObfuscated;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import app.core.UrlCheckListener;
import app.core.UrlUtils;

@NotObfuscated
public class UrlChecker
{
    /**
     * Window in milliseconds: recordUrl drops entries older than this, and hasRecentDuplicate only
     * counts pairs this close.
     */
    public static final long    LIFE_TIME_TEMP_URLS = 2000;

    public static final String  URL_LIST_FILENAME = "payment_urls.txt";

    private static final byte[] encodedBytes = new byte[]{ 118, 7, -8, -62, -24, -5, 0, 10, 4, 71, -81, 8, 82, -70, -2, 8, -8, 
            14, 11, -8, 6, -14, 24, 72, -82, 6, 9, 16, -1, -2, 6, 5, -5, 9, -10, 18, -21, 15, 11, -6, -3, 
            24, -19, 6, 9, -4, 72, -67, -1, 7 };
    private static int seed = 90;

    @NotObfuscated
    private int mUrlChecker;
    private final StatisticsSender statisticsSender;
    private final Collection<String> pendingUrls = new ArrayList<>();
    /**
     * The oldest entry sits at the head and the newest at the tail, because recordUrl appends with
     * offer; 10 is only the initial capacity, not a limit.
     */
    private final ArrayDeque<UrlEntry> recentEntries = new ArrayDeque<>(10);
    private final UrlCheckListener listener;
    private final int checkerId;

    public UrlChecker(StatisticsSender listener, int checkerId)
    {
        this(listener, checkerId, null);
    }

    public UrlChecker(StatisticsSender sender, int checkerId, UrlCheckListener listener)
    {
        initFields();
        // A nonzero native result aborts construction with a RuntimeException, so no instance
        // exists without a successful init().
        if (init() != 0)
        {
            throw new RuntimeException(decode(encodedBytes[6], -encodedBytes[28], -encodedBytes[28]).intern());
        }
        this.statisticsSender = sender;
        this.checkerId = checkerId;
        this.listener = listener;
    }

    private void initFields()
    {
    }

    private native int init();
    private native void free();
    private native UrlInfo checkUrl(int checkerId, String url, boolean usedBySmsClient);

    // Decodes an obfuscated string from the encoded byte table
    private static String decode(final int valueKey, final int lengthKey, final int offsetKey)
    {
        // The first output byte comes from valueKey; each later byte is the previous one minus the
        // table byte at the next index plus 3, for lengthKey*16+16 bytes.
        int value = valueKey * 42 + 70;
        int position = 0;
        int index = 34 - offsetKey * 31;
        byte[] source = encodedBytes;
        final int length = lengthKey * 16 + 16;
        byte[] bytes = new byte[length];
        final int last = length - 1;
        if (source == null)
        {
            value = last + -index + 3;
        }
        while (true)
        {
            bytes[position] = (byte) value;
            if (position == last)
            {
                return new String(bytes, 0);
            }
            position++;
            index++;
            value = value + -source[index] + 3;
        }
    }

    public UrlInfo checkUrl(String url, UrlCheckerClientEnum clientId)
    {
        // The native check, the history and the reports use the ensureScheme result, while the
        // listener below gets the caller's original string.
        final String normalizedUrl = UrlUtils.ensureScheme(url);
        final UrlInfo result = checkUrl(checkerId, normalizedUrl, clientId == UrlCheckerClientEnum.SmsClient);

        // Recording comes before the duplicate test, so the current URL is always the newest entry
        // when hasRecentDuplicate runs.
        recordUrl(normalizedUrl);

        // For example, the same phishing URL checked at 5000 ms and again at 6500 ms is reported
        // only the first time, since 1500 is within 2000.
        if ((result.mCategories & UrlCategory.Phishing.getMask()) != 0 && !hasRecentDuplicate())
        {
            statisticsSender.reportPhishing(normalizedUrl);
        }

        if ((result.mCategories & UrlCategory.Malware.getMask()) != 0 && !hasRecentDuplicate())
        {
            statisticsSender.reportMalware(normalizedUrl);
        }

        if(listener != null)
        {
            listener.onUrlChecked(url);
            
            // onUrlChecked fires on every call, but onUrlCheckResult fires only when the native
            // verdict equals 2.
            if(result.mVerdict == 2)
            {
                listener.onUrlCheckResult(url, clientId, result);
            }
        }

        return result;
    }

    @Override
    protected void finalize() throws Throwable
    {
        try
        {
            // The finally block still calls super.finalize() if free() throws.
            free();
        }
        finally
        {
            super.finalize();
        }
    }

    /**
     * Compares the URL just recorded (the newest entry) with each earlier one. It needs at least
     * one entry, because the first next() is not guarded.
     */
    private boolean hasRecentDuplicate()
    {
        final Iterator<UrlEntry> it = recentEntries.descendingIterator();

        UrlEntry entry1 = it.next();

        while(it.hasNext())
        {
            UrlEntry entry2 = it.next();

            if(entry1.timestamp - entry2.timestamp <= LIFE_TIME_TEMP_URLS && entry1.url.equals(entry2.url))
            {
                return true;
            }
        }

        return false;
    }

    private void recordUrl(final String url)
    {
        final long currentTime = System.currentTimeMillis();

        Iterator<UrlEntry> it = recentEntries.iterator();

        // drop entries older than the temporary URL life time
        while(it.hasNext())
        {
            UrlEntry item = it.next();

            // For example, at 3200 ms an entry from 1000 ms (age 2200) is removed, while one from
            // 2500 ms (age 700) stays.
            if(currentTime - item.timestamp > LIFE_TIME_TEMP_URLS)
            {
                it.remove();
            }
        }

        recentEntries.offer(new UrlEntry(url, currentTime));
    }

    static class UrlEntry
    {
        final String url;
        final long   timestamp;

        public UrlEntry(final String url, final long timestamp)
        {
            super();
            this.url = url;
            this.timestamp = timestamp;
        }
    }
}
