/*
 * Checks the title and subtitle pair that LicenseStatusText.getStatusText builds for the licence
 * screens, using a hand-made LicenseQuery whose details, days left and expired flag the test
 * chooses. The trial cases use DefaultLicenseState details and compare only the title. The
 * subscription cases use the Subscription details below and check both parts of the pair. The
 * query helper feeds the same day count to two getters and the expired flag to a third, so
 * whichever getter the code reads, it sees the chosen values.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.Context;
import android.util.Pair;

import com.dorrarex.components.licensing.LicensingStatus;
import com.evvania.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The licence status line the licence screens show, from the licence state: days left of a trial
 * or a licence, expiry, and the subscription states.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LicenseStatusTextTest {
    /**
     * The Robolectric application, used both to build the texts and to look up the expected
     * resource strings.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void trialTextCountsTheDaysLeft() {
        // One day takes the singular form; 3 and 14 days use the plural form of the same sentence.
        assertEquals("Licence expires in 1 day", text(query(new DefaultLicenseState(), 1, false)));
        assertEquals("Licence expires in 3 days", text(query(new DefaultLicenseState(), 3, false)));
        assertEquals("Licence expires in 14 days", text(query(new DefaultLicenseState(), 14, false)));
        // At 30 days the wording turns into a count of days left; the cases fix 14 and 30 on
        // either side of the switch but not the exact limit.
        assertEquals("30 days of licence left", text(query(new DefaultLicenseState(), 30, false)));
    }

    @Test
    public void anExpiredTrialShowsNoDayCount() {
        // The expired flag wins over the day count: five days left still give the expired text.
        assertEquals(context.getString(R.string.str_main_menu_license_expired),
                text(query(new DefaultLicenseState(), 5, true)));
    }

    @Test
    public void anExpiredInvalidSubscriptionIsBlocked() {
        // A subscription that is expired and also not valid shows the blocked title and no
        // subtitle at all.
        Pair<String, String> status = LicenseStatusText.getStatusText(context,
                query(new Subscription(true, false, 1), 10, false));
        assertEquals(context.getString(R.string.str_subscription_code_blocked), status.first);
        assertNull(status.second);
    }

    @Test
    public void aPausedSubscriptionStaysActiveWhileValid() {
        // Not expired and valid: the active title, with a subtitle that names the 12 days taken
        // from the query.
        Pair<String, String> valid = LicenseStatusText.getStatusText(context,
                query(new Subscription(false, true, 1), 12, false));
        assertEquals(context.getString(R.string.str_subscription_active_title), valid.first);
        assertEquals("Subscription paused, active for 12 more days", valid.second);

        // The same subscription but not valid shows the paused title and the fixed paused text,
        // with no day count.
        Pair<String, String> paused = LicenseStatusText.getStatusText(context,
                query(new Subscription(false, false, 1), 12, false));
        assertEquals(context.getString(R.string.str_subscription_paused_title), paused.first);
        assertEquals(context.getString(R.string.str_subscription_paused), paused.second);
    }

    /**
     * Keeps only the title of the pair, for the cases where the subtitle is not checked.
     */
    private String text(LicenseQuery query) {
        return LicenseStatusText.getStatusText(context, query).first;
    }

    /** A licence query over the given details: days left and whether the licence has run out. */
    private static LicenseQuery query(final LicenseDetails details, final int daysLeft, final boolean expired) {
        // getPriority and getRetries both return daysLeft, and isEnabled returns expired; every
        // other getter returns false, zero or null.
        return new LicenseQuery() {
            public boolean isRevoked() { return false; }
            public int getCount() { return 0; }
            public long getSerial() { return 0; }
            public long getDuration() { return 0; }
            public boolean isLocked() { return false; }
            public int getPriority() { return daysLeft; }
            public LicenseDetails getDetails() { return details; }
            public boolean hasFlag(int flag) { return false; }
            public boolean isEnabled() { return expired; }
            public int getRetries() { return daysLeft; }
            public String getName() { return null; }
        };
    }

    /** Active subscription details. */
    private static final class Subscription implements LicenseDetails {
        /**
         * Returned by isExpired; together with valid it selects among the blocked, active and
         * paused cases.
         */
        private final boolean expired;
        private final boolean valid;
        /**
         * Returned by getLevel; every case here passes 1.
         */
        private final int level;

        Subscription(boolean expired, boolean valid, int level) {
            this.expired = expired;
            this.valid = valid;
            this.level = level;
        }

        /**
         * Always active, with a ValidLicense status and zero times and codes, so only the two
         * flags and the level differ between cases.
         */
        public boolean isActive() { return true; }
        public boolean isOffline() { return false; }
        public LicenseInfo2 getInfo() { return new NullLicenseInfo(); }
        public long getLastCheck() { return 0; }
        public long getExpiryMillis() { return 0; }
        public int getLevel() { return level; }
        public boolean isValid() { return valid; }
        public void refresh() { }
        public LicensingStatus getStatus() { return LicensingStatus.ValidLicense; }
        public boolean isExpired() { return expired; }
        public long getStartTime() { return 0; }
        public int getCode() { return 0; }
    }
}
