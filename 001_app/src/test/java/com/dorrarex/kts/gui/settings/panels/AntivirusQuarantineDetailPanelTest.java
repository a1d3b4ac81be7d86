package com.dorrarex.kts.gui.settings.panels;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.evvania.KisTheme;
import com.evvania.R;
import com.evvania.ScreenApp;
import com.evvania.kmsshared.KMSApplication;
import com.evvania.kmsshared.Utils;
import com.norsavia.antivirus.Antivirus;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.core.AppRoot;
import app.core.DetailPanelFactory;
import app.core.ExclusionListPaneTest;
import app.core.HostActivity;
import app.core.SettingsActivity;
import app.core.SettingsDetailBase;
import app.core.SettingsNavigator;
import app.core.SimpleEventBus;

import com.dorrarex.kts.gui.settings.SettingsGroupsFragment;

/**
 * The quarantine panel (settings page 10) lists the files the antivirus quarantined; a row's
 * restore puts its file back in its folder, a row's delete drops it, and the clear button empties
 * the quarantine (QuarantineAdapter with its restore, remove and clear tasks). A restore that
 * fails (the file's folder is gone) is reported and the file stays in the quarantine. A quarantine
 * longer than one loaded page shows the rows scrolled to.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ScreenApp.class)
public class AntivirusQuarantineDetailPanelTest {

    @After
    public void tearDown() {
        AppRoot.reset();
    }

    @Test(timeout = 60000)
    public void quarantinedFilesAreListedRestoredDeletedAndCleared() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Antivirus antivirus = startProtection(app);
        File folder = Files.createTempDirectory("sd").toFile();
        for (String name : new String[] {"a.com", "b.com", "c.com"}) {
            File threat = new File(folder, name);
            Files.write(threat.toPath(), name.getBytes(StandardCharsets.US_ASCII));
            // As the threat alert's quarantine action does.
            antivirus.addToQuarantine(threat.getAbsolutePath(), "EICAR-Test-File");
            assertFalse(threat.exists());
        }

        // The settings screen, on the page the antivirus panel's quarantine row chooses.
        ScreenApp.setRoot("settings", new SimpleEventBus());
        ScreenApp.setRoot("initialized", true);
        ScreenApp.setRoot("theme", new KisTheme(R.style.KisAppTheme, R.drawable.kis_menu_bubble_opened,
                R.drawable.kis_menu_bubble_closed));
        HostActivity host = Robolectric.buildActivity(HostActivity.class).setup().get();
        SettingsNavigator.openSettings(host);
        FragmentActivity settings = Robolectric.buildActivity(SettingsActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        SettingsGroupsFragment groups = (SettingsGroupsFragment) settings.getSupportFragmentManager().findFragmentById(R.id.titles);
        groups.selectGroup(10);
        shadowOf(Looper.getMainLooper()).idle();
        View content = groups.getDetailFragment().getView();
        ListView list = (ListView) content.findViewById(R.id.quarantine_list);
        assertEquals("a.com b.com c.com", waitForRows(list, 3));

        chooseForRow(list, "a.com", 0); // restore
        assertEquals("b.com c.com", waitForRows(list, 2));
        assertEquals("a.com", new String(Files.readAllBytes(new File(folder, "a.com").toPath()),
                StandardCharsets.US_ASCII));

        chooseForRow(list, "b.com", 1); // delete
        assertEquals("c.com", waitForRows(list, 1));
        assertFalse(new File(folder, "b.com").exists());

        content.findViewById(R.id.quarantine_clear).performClick();
        assertEquals("", waitForRows(list, 0));
        assertEquals(0, antivirus.getQuarantineObjectsCount());
        groups.getDetailFragment().getPanel().onPause();
    }

    @Test(timeout = 60000)
    public void restoreToAFolderThatIsGoneFailsAndKeepsTheFile() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Antivirus antivirus = startProtection(app);
        File folder = Files.createTempDirectory("card").toFile();
        File threat = new File(folder, "gone.com");
        Files.write(threat.toPath(), "gone".getBytes(StandardCharsets.US_ASCII));
        antivirus.addToQuarantine(threat.getAbsolutePath(), "EICAR-Test-File");
        // The file's folder is gone (a card taken out, a folder deleted).
        assertTrue(folder.delete());

        SettingsDetailBase panel = openPanel();
        ListView list = (ListView) panel.fragment.getActivity().findViewById(R.id.quarantine_list);
        assertEquals("gone.com", waitForRows(list, 1));

        chooseForRow(list, "gone.com", 0); // restore
        for (int i = 0; i < 600 && ShadowToast.getTextOfLatestToast() == null; i++) { // 30 s at most, for a slow machine
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(app.getString(R.string.str_av_quarantine_failed), ShadowToast.getTextOfLatestToast());
        assertEquals("gone.com", waitForRows(list, 1));
        assertEquals(1, antivirus.getQuarantineObjectsCount());
        panel.onPause();
    }

    @Test(timeout = 120000)
    public void aLongQuarantineShowsTheRowsScrolledBackTo() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Antivirus antivirus = startProtection(app);
        File folder = Files.createTempDirectory("many").toFile();
        for (int i = 0; i < 150; i++) {
            File threat = new File(folder, String.format("f%03d.com", i));
            Files.write(threat.toPath(), threat.getName().getBytes(StandardCharsets.US_ASCII));
            antivirus.addToQuarantine(threat.getAbsolutePath(), "EICAR-Test-File");
        }

        SettingsDetailBase panel = openPanel();
        ListView list = (ListView) panel.fragment.getActivity().findViewById(R.id.quarantine_list);
        String shown = scrollTo(list, 0);
        assertEquals(shownFrom(list), shown);

        // Down to the last files, then back up to the rows just before their page, as a user scrolls.
        shown = scrollTo(list, 149);
        assertEquals(shownFrom(list), shown);
        shown = scrollTo(list, 49);
        assertEquals(shownFrom(list), shown);
        panel.onPause();
        antivirus.clearQuarantine();
    }

    /** Protection is up, as when the program runs, with an empty quarantine. */
    private static Antivirus startProtection(Application app) throws Exception {
        System.loadLibrary("scan_engine");
        Utils.initAntivirus(app, "1");
        Field started = KMSApplication.class.getDeclaredField("started");
        started.setAccessible(true);
        started.set(app, Boolean.TRUE);
        Antivirus antivirus = KMSApplication.getAntivirus();
        antivirus.clearQuarantine();
        return antivirus;
    }

    /** The quarantine panel (settings page 10) shown on its own screen. */
    private static SettingsDetailBase openPanel() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Fragment fragment = new Fragment();
        activity.getSupportFragmentManager().beginTransaction().add(fragment, "quarantine").commit();
        activity.getSupportFragmentManager().executePendingTransactions();
        SettingsDetailBase panel = DetailPanelFactory.createPanel(activity.getLayoutInflater(), 10, fragment);
        activity.setContentView(panel.onCreateView(null));
        return panel;
    }

    /** Scrolls the list to the row at position and gives the file names of the rows shown, once they are loaded (10 s at most). */
    private static String scrollTo(ListView list, int position) throws InterruptedException {
        list.setSelection(position);
        String shown = null;
        for (int i = 0; i < 200; i++) {
            list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 480, 800);
            shadowOf(Looper.getMainLooper()).idle();
            StringBuilder names = new StringBuilder();
            for (int row = 0; row < list.getChildCount(); row++) {
                names.append(row == 0 ? "" : " ").append(
                        ((TextView) list.getChildAt(row).findViewById(R.id.textFileName)).getText());
            }
            shown = names.toString();
            if (!shown.contains(list.getContext().getString(R.string.str_av_additional_quarantine_loading))) {
                return shown;
            }
            Thread.sleep(50);
        }
        return shown;
    }

    /** The file names the rows shown should carry: the files were added in the order of their numbers. */
    private static String shownFrom(ListView list) {
        StringBuilder names = new StringBuilder();
        for (int row = 0; row < list.getChildCount(); row++) {
            names.append(row == 0 ? "" : " ").append(String.format("f%03d.com", list.getFirstVisiblePosition() + row));
        }
        return names.toString();
    }

    /** Waits (30 s at most, for a slow machine) until the list shows count loaded rows, and gives their file names. */
    private static String waitForRows(ListView list, int count) throws InterruptedException {
        String names = null;
        for (int i = 0; i < 600; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (list.getAdapter().getCount() == count) {
                StringBuilder shown = new StringBuilder();
                for (int row = 0; row < count; row++) {
                    TextView name = (TextView) list.getAdapter().getView(row, null, list)
                            .findViewById(R.id.textFileName);
                    shown.append(row == 0 ? "" : " ").append(name.getText());
                }
                names = shown.toString();
                if (!names.contains(list.getContext().getString(R.string.str_av_additional_quarantine_loading))) {
                    return names;
                }
            }
            Thread.sleep(50);
        }
        return names;
    }

    /** Taps the row showing the file and picks the choice (0 restore, 1 delete) in its dialog. */
    private static void chooseForRow(ListView list, String fileName, int choice) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (fileName.equals(((TextView) row.findViewById(R.id.textFileName)).getText().toString())) {
                row.performClick();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ListView choices = ExclusionListPaneTest.findList(dialog.getWindow().getDecorView());
        choices.performItemClick(choices.getAdapter().getView(choice, null, choices), choice, choice);
    }
}
