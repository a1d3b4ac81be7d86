package com.dorrarex.kts.gui.settings.panels;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorrarex.components.urlchecker.UrlCategory;
import com.evvania.R;
import com.evvania.ScreenApp;
import com.evvania.kmsshared.reports.Event;
import com.evvania.kmsshared.reports.Reports;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.ExecutorService;

import app.core.AlertDialog2;
import app.core.AppRoot;
import app.core.ExclusionListPaneTest;
import app.core.SettingsDetailFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/** The reports panel lists the log newest first under a caption per day; "delete all" empties the log. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ScreenApp.class)
public class ReportsDetailPanelTest {

    /** Reports are written on the reports' own worker: those an earlier test left queued are written first. */
    @Before
    public void awaitEarlierReports() throws Exception {
        ((ExecutorService) ReflectionHelpers.getStaticField(Reports.class, "mWorker")).submit(() -> { }).get();
    }

    @Test
    public void eventsAreGroupedByDayAndDeleteAllEmptiesTheLog() throws Exception {
        awayFromMidnight();
        Reports.removeAll();
        Reports.addEventSync(61, new Serializable[] {"+100"});
        Reports.addEventSync(62, new Serializable[] {"+200"});

        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ListView rows = AntivirusDetailPanelTest.open(activity, 15);

        // The header, then the two events: the first of the day carries the day's caption, the next none.
        assertEquals(3, rows.getAdapter().getCount());
        View first = rows.getAdapter().getView(1, null, rows);
        assertEquals(View.VISIBLE, first.findViewById(R.id.reportCaptionLayout).getVisibility());
        assertEquals(activity.getResources().getTextArray(R.array.reports_days_titles)[0],
                ((TextView) first.findViewById(R.id.reportCaptionView)).getText());
        View second = rows.getAdapter().getView(2, null, rows);
        assertEquals(View.GONE, second.findViewById(R.id.reportCaptionLayout).getVisibility());
        // Each row's text names the blocked number.
        String bodies = ((TextView) first.findViewById(R.id.reportBodyTextView)).getText() + " "
                + ((TextView) second.findViewById(R.id.reportBodyTextView)).getText();
        assertTrue(bodies, bodies.contains("+100") && bodies.contains("+200"));
        // On screen, the second row shows no caption line: its caption is in the hidden layout.
        activity.setContentView(rows.getRootView());
        shadowOf(rows).populateItems();
        assertFalse(rows.getChildAt(2).findViewById(R.id.reportCaptionView).isShown());

        View clear = rows.getAdapter().getView(0, null, rows).findViewById(R.id.clearReportsBtn);
        clear.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog2 confirm = (AlertDialog2) ShadowDialog.getLatestDialog();
        // The dialog reads top down: its title, the question, then the answers.
        int[] title = new int[2], question = new int[2], yes = new int[2];
        confirm.findViewById(R.id.alertTitle).getLocationInWindow(title);
        confirm.findViewById(R.id.message).getLocationInWindow(question);
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).getLocationInWindow(yes);
        assertTrue(title[1] < question[1] && question[1] < yes[1]);
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(0, Reports.getEventsCount(Reports.FILTER_ALL));
        assertEquals(1, rows.getAdapter().getCount());
        assertFalse(clear.isEnabled());
    }

    /** "Delete all" tapped twice before its dialog shows asks once. */
    @Test
    public void deleteAllTappedTwiceAsksOnce() {
        Reports.removeAll();
        Reports.addEventSync(61, new Serializable[] {"+100"});
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ListView rows = AntivirusDetailPanelTest.open(activity, 15);
        View clear = rows.getAdapter().getView(0, null, rows).findViewById(R.id.clearReportsBtn);
        int before = ShadowDialog.getShownDialogs().size();
        clear.performClick();
        clear.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(before + 1, ShadowDialog.getShownDialogs().size());
        Reports.removeAll();
    }

    /** A day's caption heads its group: on screen it stands above the text of the group's first event. */
    @Test
    public void theDayCaptionStandsAboveItsFirstEvent() throws Exception {
        awayFromMidnight();
        Reports.removeAll();
        Reports.addEventSync(61, new Serializable[] {"+100"});
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ListView rows = AntivirusDetailPanelTest.open(activity, 15);
        activity.setContentView(rows.getRootView());
        shadowOf(rows).populateItems();

        int[] caption = new int[2], body = new int[2];
        rows.getChildAt(1).findViewById(R.id.reportCaptionView).getLocationInWindow(caption);
        rows.getChildAt(1).findViewById(R.id.reportBodyTextView).getLocationInWindow(body);
        assertTrue(caption[1] + " / " + body[1], caption[1] < body[1]);
        Reports.removeAll();
    }

    /** In the whole log each event's group shows its own icon, and neither of two groups the antivirus one (13). */
    @Test
    public void eventsOfTwoGroupsShowTwoIcons() {
        Reports.removeAll();
        Reports.addEventSync(61, new Serializable[] {"+100"});
        Reports.addEventSync(85, new Serializable[0]);
        Reports.addEventSync(13, new Serializable[0]);

        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ListView rows = AntivirusDetailPanelTest.open(activity, 15);

        assertEquals(3, new HashSet<>(Arrays.asList(iconColour(rows, 1), iconColour(rows, 2), iconColour(rows, 3))).size());
    }

    /**
     * The day must not turn between the test's dates and the panel's "today": a test started in a
     * day's last minute waits for the next day.
     */
    private static void awayFromMidnight() throws InterruptedException {
        Calendar now = Calendar.getInstance();
        if (now.get(Calendar.HOUR_OF_DAY) == 23 && now.get(Calendar.MINUTE) == 59) {
            Thread.sleep((60 - now.get(Calendar.SECOND)) * 1000L);
        }
    }

    private static int iconColour(ListView rows, int position) {
        ImageView icon = (ImageView) rows.getAdapter().getView(position, null, rows).findViewById(R.id.reportLogoImageView);
        return ((GradientDrawable) icon.getDrawable()).getColor().getDefaultColor();
    }

    /**
     * An event from ten days before today falls in the third day group (within 30 days) and one from forty days
     * before in the fourth, each showing its caption.
     */
    @Test
    public void eventsOfThisMonthAndOlderShowTheThirdAndFourthGroupsCaptions() throws Exception {
        awayFromMidnight();
        Reports.removeAll();
        Reports.addEventSync(61, new Serializable[] {"+100"});
        Reports.addEventSync(61, new Serializable[] {"+200"});
        // The clock cannot be turned back: the stored events are dated back in the stored log.
        Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        Reports log = ReflectionHelpers.callStaticMethod(Reports.class, "load");
        List<Event> events = ReflectionHelpers.getField(log, "mEvents");
        ReflectionHelpers.setField(events.get(0), "time", today.getTimeInMillis() - 40L * 24 * 3600 * 1000);
        ReflectionHelpers.setField(events.get(1), "time", today.getTimeInMillis() - 10L * 24 * 3600 * 1000);
        ReflectionHelpers.callStaticMethod(Reports.class, "save", ClassParameter.from(Reports.class, log));

        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ListView rows = AntivirusDetailPanelTest.open(activity, 15);

        CharSequence[] titles = activity.getResources().getTextArray(R.array.reports_days_titles);
        for (int group = 2; group <= 3; group++) {
            View row = rows.getAdapter().getView(group - 1, null, rows);
            assertEquals(View.VISIBLE, row.findViewById(R.id.reportCaptionLayout).getVisibility());
            assertEquals(titles[group], ((TextView) row.findViewById(R.id.reportCaptionView)).getText());
        }
        Reports.removeAll();
    }

    /** An event logged in the first second of today, here at midnight itself, shows under today's caption. */
    @Test
    public void anEventAtMidnightShowsUnderTodaysCaption() throws Exception {
        awayFromMidnight();
        Reports.removeAll();
        Reports.addEventSync(61, new Serializable[] {"+100"});
        Calendar midnight = Calendar.getInstance();
        midnight.set(Calendar.HOUR_OF_DAY, 0);
        midnight.set(Calendar.MINUTE, 0);
        midnight.set(Calendar.SECOND, 0);
        midnight.set(Calendar.MILLISECOND, 0);
        Reports log = ReflectionHelpers.callStaticMethod(Reports.class, "load");
        List<Event> events = ReflectionHelpers.getField(log, "mEvents");
        ReflectionHelpers.setField(events.get(0), "time", midnight.getTimeInMillis());
        ReflectionHelpers.callStaticMethod(Reports.class, "save", ClassParameter.from(Reports.class, log));

        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ListView rows = AntivirusDetailPanelTest.open(activity, 15);

        assertEquals(activity.getResources().getTextArray(R.array.reports_days_titles)[0],
                ((TextView) rows.getAdapter().getView(1, null, rows).findViewById(R.id.reportCaptionView)).getText());
        Reports.removeAll();
    }

    /**
     * The filter dialog's second entry (antivirus) lists only that group's events, without group icons; the
     * delete dialog's cancel leaves the log as it was.
     */
    @Test
    public void aChosenFilterListsItsGroupAndACancelledDeleteKeepsTheLog() {
        Reports.removeAll();
        Reports.addEventSync(61, new Serializable[] {"+100"});
        Reports.addEventSync(13, new Serializable[0]);
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ListView rows = AntivirusDetailPanelTest.open(activity, 15);
        View header = rows.getAdapter().getView(0, null, rows);

        header.findViewById(R.id.reportsFilterBtn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ListView filters = ExclusionListPaneTest.findList(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        shadowOf(filters).populateItems();
        shadowOf(filters).performItemClick(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, rows.getAdapter().getCount());
        assertEquals(activity.getResources().getTextArray(R.array.kts_select_reports_dialog_titles)[1].toString(),
                ((TextView) header.findViewById(R.id.reportsFilterBtn)).getText().toString());
        View row = rows.getAdapter().getView(1, null, rows);
        assertEquals(View.GONE, row.findViewById(R.id.reportLogoImageView).getVisibility());

        header.findViewById(R.id.clearReportsBtn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog2) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, Reports.getEventsCount(Reports.FILTER_ALL));
        Reports.removeAll();
    }

    /**
     * Opened on an empty log, the panel offers no delete; an event logged while the screen is away shows,
     * and can be deleted, once the screen comes back (the panel reloads on the fragment's resume).
     */
    @Test
    public void anEventLoggedWhileAwayShowsWhenTheScreenComesBack() {
        Reports.removeAll();
        ActivityController<FragmentActivity> screen =
                Robolectric.buildActivity(FragmentActivity.class).setup();
        screen.get().getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, SettingsDetailFragment.newInstance(15)).commit();
        screen.get().getSupportFragmentManager().executePendingTransactions();
        ListView rows = (ListView) screen.get().findViewById(R.id.settingsDetailListView);
        View clear = rows.getAdapter().getView(0, null, rows).findViewById(R.id.clearReportsBtn);
        assertEquals(1, rows.getAdapter().getCount());
        assertFalse(clear.isEnabled());

        screen.pause();
        Reports.addEventSync(61, new Serializable[] {"+100"});
        screen.resume();

        assertEquals(2, rows.getAdapter().getCount());
        assertTrue(clear.isEnabled());
        Reports.removeAll();
    }

    /** A log that reaches 200 events drops its 50 oldest: the panel lists the newest 150, the newest first. */
    @Test
    public void aFullLogDropsItsOldestFifty() {
        Reports.removeAll();
        for (int i = 0; i < 200; i++) {
            Reports.addEventSync(61, new Serializable[] {"+" + i});
        }
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ListView rows = AntivirusDetailPanelTest.open(activity, 15);

        assertEquals(151, rows.getAdapter().getCount());
        assertEquals("+199", ((Event) rows.getAdapter().getItem(1)).param(0));
        assertEquals("+50", ((Event) rows.getAdapter().getItem(150)).param(0));
        Reports.removeAll();
    }

    /** A page web protection blocked (event 72, as WebFilterReporter logs it) shows its address and category. */
    @Test
    public void aBlockedPageShowsItsAddressAndCategory() throws Exception {
        ScreenApp.setRoot("initialized", true);
        Reports.removeAll();
        Reports.addEventSync(72, new Serializable[] {"http://phishing.example.test/login", Integer.valueOf(0),
                new UrlCategory[] {UrlCategory.Phishing}});
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ListView rows = AntivirusDetailPanelTest.open(activity, 15);

        String body = ((TextView) rows.getAdapter().getView(1, null, rows).findViewById(R.id.reportBodyTextView))
                .getText().toString();
        assertTrue(body, body.contains("http://phishing.example.test/login")
                && body.contains(activity.getString(R.string.str_webfilter_category_phishing)));
        Reports.removeAll();
        AppRoot.reset();
    }
}
