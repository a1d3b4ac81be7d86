package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.evvania.KisMainActivity;
import com.evvania.KisTheme;
import com.evvania.R;
import com.evvania.ScreenApp;
import com.evvania.antivirus.AntivirusLastScanIssue;
import com.evvania.antivirus.AntivirusScanningInfoIssue;
import com.evvania.issues.AntiThiefAccountNotValidatedIssue;
import com.evvania.issues.AntiThiefNotConfiguredIssue;
import com.evvania.issues.LicenseInfoIssue;
import com.evvania.issues.PrivacyProtectionStatusIssue;
import com.evvania.kmsshared.KMSApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.nio.file.Files;
import java.time.Instant;
import java.util.Date;
import java.util.TimeZone;
import java.util.concurrent.CountDownLatch;

/**
 * The main screen's issue list: an issue's hide button hides it from the list, the hidden count
 * shows up, and a tap on it shows the issue again.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ScreenApp.class)
public class IssuesFragmentTest {
    private final boolean ready = OptionRegistry.getAlertOptions().isReady();
    private final TimeZone zone = TimeZone.getDefault();

    @Before
    public void setUp() throws Exception {
        // The roots the program's start sets, and the first run done (as KisMainActivityTest).
        ScreenApp.setRoot("settings", new AsyncEventBus(new SimpleEventBus()));
        ScreenApp.setRoot("initialized", true);
        ScreenApp.setRoot("application", RuntimeEnvironment.getApplication());
        ScreenApp.setRoot("theme", new KisTheme(R.style.KisAppTheme, R.drawable.kis_menu_bubble_opened,
                R.drawable.kis_menu_bubble_closed));
        OptionRegistry.getAlertOptions().markReady();
    }

    @After
    public void tearDown() {
        AppRoot.getIssueManager().showHiddenIssues();
        OptionRegistry.getAlertOptions().setValue(1, ready).saveAll();
        TimeZone.setDefault(zone);
        AppRoot.reset();
    }

    @Test
    public void theHideButtonHidesAnIssueAndTheHiddenCountShowsItAgain() {
        KisMainActivity launcher = Robolectric.buildActivity(KisMainActivity.class)
                .create().start().postCreate(null).resume().get();
        shadowOf(Looper.getMainLooper()).idle();
        View issues = launcher.getSupportFragmentManager().findFragmentById(R.id.issues_fragment_container).getView();
        ListView list = (ListView) issues.findViewById(android.R.id.list);
        int shown = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
        // Anti-theft not set up: a hideable issue the list shows.
        Issue issue = AppRoot.getIssueManager().findIssue(new AntiThiefNotConfiguredIssue().getSummary());
        assertTrue(issue.isHideable());
        // The title names the issue count (IssuesFragment.updateIssuesCount).
        String title = String.valueOf(launcher.getSupportActionBar().getTitle());
        assertTrue(title, title.contains(String.valueOf(AppRoot.getIssueManager().getIssuesCount())));

        // The row's hide button (IssueItemView.showIcon).
        new IssueClickListener((IssueItemView) issue.getPresenter(), issue).onClick(new View(launcher));
        View count = issues.findViewById(R.id.hidden_issues_switcher);
        // The issue event goes through the bus's background queue, then to the main thread.
        awaitOnMainThread(() -> count.getVisibility() == View.VISIBLE);

        assertFalse(AppRoot.getIssueManager().getIssues().contains(issue));
        assertEquals(shown - 1, ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount());

        count.performClick();
        awaitOnMainThread(() -> ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount() == shown);

        assertTrue(AppRoot.getIssueManager().getIssues().contains(issue));
    }

    /**
     * A fresh install has no anti-theft account, so the list holds no "account not validated"
     * warning; once the anti-theft is set up and its account not yet validated, it does.
     */
    @Test
    public void theAccountNotValidatedIssueWaitsForTheAntiTheftSetUp() {
        TypedSettings netOptions = OptionRegistry.getNetOptions();
        boolean setUp = netOptions.getOption26();
        Object confirmed = netOptions.getValue(29);
        Object validated = netOptions.getValue(30);
        try {
            // An account not confirmed nor validated (a portal sign-in run before may have left either).
            netOptions.setValue(29, false);
            netOptions.setValue(30, false);
            netOptions.setValue(18, false);
            AppRoot.getIssueManager().refresh();
            assertNull(AppRoot.getIssueManager().findIssue(AntiThiefAccountNotValidatedIssue.KEY));

            netOptions.setValue(18, true);
            AppRoot.getIssueManager().refresh();
            assertNotNull(AppRoot.getIssueManager().findIssue(AntiThiefAccountNotValidatedIssue.KEY));
        } finally {
            netOptions.setValue(29, confirmed);
            netOptions.setValue(30, validated);
            netOptions.setValue(18, setUp).saveAll();
            AppRoot.getIssueManager().refresh();
        }
    }

    /**
     * A device never scanned: the issue list offers a quick scan. A scan's end reaches the
     * antivirus through the bus, as AppRoot.init joins them, and the list is built again then: its
     * entry is the last scan's (resolved), as the main menu's scan button reads it, and no scanning
     * entry stays.
     */
    @Test(timeout = 60000)
    public void theLastScanEntryFollowsAScansEnd() throws Exception {
        Object scans = ReflectionHelpers.getStaticField(ScanControl.class, "controller");
        Object lastScan = OptionRegistry.getBaseOptions().getValue(17);
        try {
            FolderScanTest.startAntivirus();
            AsyncEventBus bus = new AsyncEventBus(new SimpleEventBus());
            ScreenApp.setRoot("settings", bus);
            ReflectionHelpers.setStaticField(ScanControl.class, "controller", new ScanController());
            ScanControl.setListener(new ScanEventForwarder(bus));
            AppRoot.getAntivirusController().subscribe(bus);
            OptionRegistry.getBaseOptions().setValue(17, 0L);
            AppRoot.getIssueManager().clear(); // built from the state, as at the start
            assertTrue(AppRoot.getIssueManager().<AntivirusLastScanIssue>findIssue(AntivirusLastScanIssue.ID).isQuickScanRecommended());

            Thread scan = ScanControl.startScanFull(KMSApplication.getAntivirus().createScanner(), 1,
                    Files.createTempDirectory("scan").toString(), false, false, true, null);
            scan.join(30000);
            // Posted after the scan's own events, on the same queue.
            CountDownLatch delivered = new CountDownLatch(1);
            bus.register(Delivered.class, event -> delivered.countDown());
            bus.post(new Delivered());
            delivered.await();

            AntivirusLastScanIssue issue = AppRoot.getIssueManager().findIssue(AntivirusLastScanIssue.ID);
            assertFalse(issue.isQuickScanRecommended());
            assertTrue(issue.isResolved());
            assertNull(AppRoot.getIssueManager().findIssue(AntivirusScanningInfoIssue.ID));
        } finally {
            ReflectionHelpers.setStaticField(ScanControl.class, "controller", scans);
            OptionRegistry.getBaseOptions().setValue(17, lastScan).saveAll();
            AppRoot.getIssueManager().clear();
            KMSApplication.eventDispatcher = null;
        }
    }

    /**
     * Where the clocks go forward at midnight (Cairo, Santiago, Beirut), the footer's last scan
     * count (IssuesFragment.formatLastScanDate) still counts calendar days: a scan made the day
     * before the change is one day old on its day, and one made on its day is one day old the day
     * after, not "today" (the skipped midnight is met on either side, as calendars resolve it).
     */
    @Test
    public void theLastScansDayCountHoldsAcrossAMidnightClockChange() {
        // Cairo went from 00:00 EET to 01:00 EEST on 25 April 2025.
        TimeZone.setDefault(TimeZone.getTimeZone("Africa/Cairo"));
        Date dayBefore = Date.from(Instant.parse("2025-04-24T10:00:00Z"));
        Date dayOfChange = Date.from(Instant.parse("2025-04-25T09:00:00Z"));
        Date dayAfter = Date.from(Instant.parse("2025-04-26T09:00:00Z"));

        assertEquals(1, CalendarUtils.daysBetween(dayBefore, dayOfChange));
        assertEquals(1, CalendarUtils.daysBetween(dayOfChange, dayAfter));
    }

    /**
     * The list's licence entry names the licence the footer's status names, as both read the
     * licence source's flags (free, trial or premium).
     */
    @Test
    public void theLicenceEntryNamesTheLicenceTheFooterNames() {
        View footer = footer();
        String status = ((TextView) footer.findViewById(R.id.app_status)).getText().toString();
        CharSequence title = AppRoot.getIssueManager().findIssue(LicenseInfoIssue.KEY).getTitle();
        assertTrue(status + " / " + title, status.contains(title));
        // The footer's premium button (shown with the free licence) carries a word.
        assertEquals(View.VISIBLE, footer.findViewById(R.id.get_premium).getVisibility());
        assertTrue(((TextView) footer.findViewById(R.id.get_premium_text)).getText().length() > 0);
    }

    /**
     * On a phone the list holds the privacy protection entry, switched on or not: it names the
     * feature and claims no state (here it is off).
     */
    @Test
    public void thePrivacyEntryNamesTheFeature() {
        assertFalse(AppRoot.getPrivacyProtectionController().isActive());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.str_feature_privacy_protection_title),
                AppRoot.getIssueManager().findIssue(PrivacyProtectionStatusIssue.KEY).getTitle().toString());
    }

    /**
     * The launcher's list shows the most severe issues first (the adapter's order), also once the
     * screen has subscribed to the issue events and reloaded its rows.
     */
    @Test
    public void theListShowsTheMostSevereIssuesFirst() {
        KisMainActivity launcher = Robolectric.buildActivity(KisMainActivity.class)
                .create().start().postCreate(null).resume().get();
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = (ListView) launcher.getSupportFragmentManager()
                .findFragmentById(R.id.issues_fragment_container).getView().findViewById(android.R.id.list);
        android.widget.ListAdapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        // A fresh install lists warnings (never scanned, web protection off) and information entries.
        assertTrue(rows.getCount() > 1);
        for (int i = 1; i < rows.getCount(); i++) {
            int before = ((IssueListItem) rows.getItem(i - 1)).getNotSelectedTextColorRes().getType().getSeverity();
            int after = ((IssueListItem) rows.getItem(i)).getNotSelectedTextColorRes().getType().getSeverity();
            assertTrue("row " + i, before >= after);
        }
    }

    /** The launcher's issue list footer (the list's last row: its own view, bound by the fragment). */
    private static View footer() {
        KisMainActivity launcher = Robolectric.buildActivity(KisMainActivity.class)
                .create().start().postCreate(null).resume().get();
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = (ListView) launcher.getSupportFragmentManager()
                .findFragmentById(R.id.issues_fragment_container).getView().findViewById(android.R.id.list);
        return list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
    }

    /** Runs the main thread's queue until the condition holds (at most thirty seconds). */
    private static void awaitOnMainThread(java.util.function.BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 30000L;
        do {
            shadowOf(Looper.getMainLooper()).idle();
        } while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline);
        assertTrue(condition.getAsBoolean());
    }

    /** An event whose arrival shows the bus has handed over those posted before it. */
    private static final class Delivered implements ActivityEvent {
    }
}
