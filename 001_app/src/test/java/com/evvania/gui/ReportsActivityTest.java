package com.evvania.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.TextView;

import com.evvania.R;
import com.evvania.ScreenApp;
import com.evvania.additional.gui.AdditionalSettingsActivity;
import com.evvania.kmsshared.reports.Reports;

import java.io.Serializable;
import java.util.concurrent.ExecutorService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import static org.robolectric.Shadows.shadowOf;

/**
 * The older reports screen (the additional settings' reports row) lists the events of the chosen report type;
 * its menu's delete all empties the reports, and its help opens the help screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ScreenApp.class)
public class ReportsActivityTest {
    private ActivityController<ReportsActivity> screen;

    /** Reports are written on the reports' own worker: those an earlier test left queued are written first. */
    @Before
    public void awaitEarlierReports() throws Exception {
        ((ExecutorService) ReflectionHelpers.getStaticField(Reports.class, "mWorker")).submit(() -> { }).get();
    }

    @After
    public void tearDown() {
        if (screen != null) screen.pause().stop().destroy();
        Reports.removeAll();
    }

    @Test
    public void theChosenReportTypeListsItsEvents() {
        Reports.removeAll();
        Reports.addEventSync(61, new Serializable[] {"+100"});
        // Opened from the additional settings' reports row.
        AdditionalSettingsActivity additional = Robolectric.buildActivity(AdditionalSettingsActivity.class).setup().get();
        additional.getListAdapter().getView(8, null, additional.getListView()).performClick();
        Intent started = shadowOf(additional).getNextStartedActivity();
        assertEquals(ReportsActivity.class.getName(), started.getComponent().getClassName());
        screen = Robolectric.buildActivity(ReportsActivity.class, started).setup();
        ReportsActivity activity = screen.get();

        // The type button's dialog, its second entry: privacy protection and call filter events
        choose(activity, 1);
        ListView rows = activity.getListView();
        shadowOf(rows).populateItems();

        assertEquals(1, rows.getChildCount());
        assertEquals(activity.getResources().getTextArray(R.array.select_reports_dialog_titles)[1],
                ((TextView) activity.findViewById(R.id.Button01)).getText());
    }

    /** The screen opens on its first type, the one whose delete all removes every report: it lists every report. */
    @Test
    public void theFirstTypeListsEveryReport() {
        Reports.removeAll();
        Reports.addEventSync(3, new Serializable[] {"a", "b", 60});
        Reports.addEventSync(61, new Serializable[] {"+100"});
        screen = Robolectric.buildActivity(ReportsActivity.class).setup();
        ListView rows = screen.get().getListView();
        shadowOf(rows).populateItems();

        assertEquals(2, rows.getChildCount());
    }

    @Test
    public void theMenusDeleteAllEmptiesTheReportsAndHelpOpens() {
        Reports.removeAll();
        Reports.addEventSync(61, new Serializable[] {"+100"});
        screen = Robolectric.buildActivity(ReportsActivity.class).setup();
        ReportsActivity activity = screen.get();

        // The menu is made while the chosen type lists events; the first type's delete all removes every report.
        choose(activity, 1);
        RoboMenu menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        MenuItem deleteAll = menu.findItem(R.id.itemDeleteAll);
        assertTrue(deleteAll.isVisible());
        choose(activity, 0);
        activity.onOptionsItemSelected(deleteAll);
        assertEquals(0, Reports.getEventsCount(Reports.FILTER_ALL));

        activity.onOptionsItemSelected(menu.findItem(R.id.itemHelp));
        assertEquals(KMSHelpActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /** The type button's dialog, that entry picked. */
    private static void choose(ReportsActivity activity, int entry) {
        activity.findViewById(R.id.Button01).performClick();
        ListView types = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        shadowOf(types).populateItems();
        shadowOf(types).performItemClick(entry);
    }

    /** With no reports the menu offers no delete all. */
    @Test
    public void withNoReportsTheMenuHasNoDeleteAll() {
        Reports.removeAll();
        screen = Robolectric.buildActivity(ReportsActivity.class).setup();
        RoboMenu menu = new RoboMenu(screen.get());
        screen.get().onCreateOptionsMenu(menu);

        assertFalse(menu.findItem(R.id.itemDeleteAll).isVisible());
        assertTrue(menu.findItem(R.id.itemHelp).isVisible());
    }
}
