package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dorrarex.components.urlfilter.ExclusionList;
import com.evvania.R;
import com.evvania.custom.webcontrol.gui.WebFilterEditItemActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import com.evvania.ScreenApp;

/**
 * The web filter's list of allowed sites (view 21 of the settings pages): a row opens its menu,
 * where "Edit" replaces that site and "Delete" removes it from the list and from the rows, and
 * "Delete all" empties the list; the saved list, which the next start reads, follows each.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ScreenApp.class)
public class ExclusionListPaneTest {

    /** The list is one per process: it is left empty, as the test found it. */
    @After
    public void clearList() {
        ExclusionList.getInstance(RuntimeEnvironment.getApplication()).clear();
    }

    /** The header's add button opens the editor, and the page saved there is let through by the list. */
    @Test
    public void theEditorAddsAPageToTheList() {
        ExclusionList exclusions = ExclusionList.getInstance(RuntimeEnvironment.getApplication());
        exclusions.clear();
        WebFilterEditItemActivity editor = openEditor();
        // No web filter password is set: the editor asks for none.
        assertFalse(editor.findViewById(R.id.enter_password).isShown());
        ((EditText) editor.findViewById(R.id.entered_url)).setText("http://allowed.example.com/login");
        ((CheckBox) editor.findViewById(R.id.only_current_page_checkbox)).setChecked(true);
        editor.findViewById(R.id.ButtonSave).performClick();

        exclusions.load(); // the saved list, as the next start reads it
        assertEquals(1, exclusions.size());
        assertTrue(exclusions.isExcluded("http://allowed.example.com/login"));
        assertTrue(editor.isFinishing());
    }

    /**
     * A page saved with capitals is let through in the lower case the browser shows, in Cyrillic as
     * in Latin: the list's case-insensitive match folded only ASCII letters.
     */
    @Test
    public void aPageSavedInCapitalsMatchesInAnyScript() {
        ExclusionList exclusions = ExclusionList.getInstance(RuntimeEnvironment.getApplication());
        exclusions.clear();
        WebFilterEditItemActivity editor = openEditor();
        ((EditText) editor.findViewById(R.id.entered_url)).setText("http://\u041f\u0440\u0438\u043c\u0435\u0440.\u0440\u0444/");
        ((CheckBox) editor.findViewById(R.id.only_current_page_checkbox)).setChecked(true);
        editor.findViewById(R.id.ButtonSave).performClick();

        exclusions.load();
        assertTrue(exclusions.isExcluded("http://\u043f\u0440\u0438\u043c\u0435\u0440.\u0440\u0444/"));
    }

    /** A page whose address holds '+', '$' or round brackets (a search for "a b (c)") is let through once saved. */
    @Test
    public void aPageWithPatternSignsInItsAddressIsLetThrough() {
        ExclusionList exclusions = ExclusionList.getInstance(RuntimeEnvironment.getApplication());
        exclusions.clear();
        WebFilterEditItemActivity editor = openEditor();
        ((EditText) editor.findViewById(R.id.entered_url)).setText("http://allowed.example.com/search?q=a+b+(c)&c=$1");
        ((CheckBox) editor.findViewById(R.id.only_current_page_checkbox)).setChecked(true);
        editor.findViewById(R.id.ButtonSave).performClick();

        exclusions.load();
        assertTrue(exclusions.isExcluded("http://allowed.example.com/search?q=a+b+(c)&c=$1"));
    }

    /**
     * An address the list cannot make a pattern of (an unclosed bracket) leaves Save disabled, as the
     * editor's own check (`validatePattern`) says; saving it threw.
     */
    @Test
    public void theEditorSavesOnlyAnAddressItCanMatch() {
        WebFilterEditItemActivity editor = openEditor();
        ((CheckBox) editor.findViewById(R.id.only_current_page_checkbox)).setChecked(true);
        EditText address = (EditText) editor.findViewById(R.id.entered_url);
        address.setText("http://allowed.example.com/a[b");
        assertFalse(editor.findViewById(R.id.ButtonSave).isEnabled());
        address.setText("http://allowed.example.com/ab");
        assertTrue(editor.findViewById(R.id.ButtonSave).isEnabled());
    }

    @Test
    public void deleteInAnEntrysMenuRemovesThatSite() {
        ExclusionList exclusions = ExclusionList.getInstance(RuntimeEnvironment.getApplication());
        exclusions.clear();
        exclusions.add("http://first.example.com");
        exclusions.add("http://second.example.com");
        exclusions.save(); // as the editor saves each site

        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FrameLayout parent = showPane(activity);
        ListView rows = (ListView) parent.findViewById(R.id.settingsDetailListView);
        // The header (add button) comes first, then one row per site.
        assertEquals(3, rows.getAdapter().getCount());

        View firstRow = rows.getAdapter().getView(1, null, rows);
        firstRow.performClick();
        Dialog menu = ShadowDialog.getLatestDialog();
        ListView choices = findList(menu.getWindow().getDecorView());
        choices.performItemClick(choices.getChildAt(1), 1, 1);

        assertEquals(1, exclusions.size());
        assertEquals(2, rows.getAdapter().getCount());
        View remaining = rows.getAdapter().getView(1, null, rows);
        assertEquals(exclusions.get(0).getUrl(),
                ((TextView) remaining.findViewById(android.R.id.text1)).getText().toString());
        exclusions.load(); // the saved list, as the next start reads it
        assertEquals(1, exclusions.size());
        assertFalse(exclusions.isExcluded("http://first.example.com"));

        // "Delete all" in the remaining entry's menu, confirmed, empties the saved list too.
        rows.getAdapter().getView(1, null, rows).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        choices = findList(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        choices.performItemClick(choices.getChildAt(2), 2, 2);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ((AlertDialog2) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        exclusions.load();
        assertEquals(0, exclusions.size());
    }

    /** "Edit" in an entry's menu opens the editor on that site, and the address saved there takes its place. */
    @Test
    public void editInAnEntrysMenuReplacesThatSite() {
        ExclusionList exclusions = ExclusionList.getInstance(RuntimeEnvironment.getApplication());
        exclusions.clear();
        exclusions.add("http://first.example.com");
        exclusions.add("http://second.example.com");
        exclusions.save();
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FrameLayout parent = showPane(activity);
        ListView rows = (ListView) parent.findViewById(R.id.settingsDetailListView);

        rows.getAdapter().getView(2, null, rows).performClick();
        ListView choices = findList(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        choices.performItemClick(choices.getChildAt(0), 0, 0);
        WebFilterEditItemActivity editor = Robolectric.buildActivity(WebFilterEditItemActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        ((EditText) editor.findViewById(R.id.entered_url)).setText("http://third.example.com");
        editor.findViewById(R.id.ButtonSave).performClick();

        exclusions.load(); // the saved list, as the next start reads it
        assertEquals(2, exclusions.size());
        assertTrue(exclusions.isExcluded("http://third.example.com"));
        assertFalse(exclusions.isExcluded("http://second.example.com"));
    }

    /** The allowed-sites pane, as the web protection settings show it, on the activity. */
    private static FrameLayout showPane(FragmentActivity activity) {
        Fragment fragment = new Fragment();
        activity.getSupportFragmentManager().beginTransaction().add(fragment, "pane").commit();
        activity.getSupportFragmentManager().executePendingTransactions();
        FrameLayout parent = new FrameLayout(activity);
        parent.addView(new ExclusionListPane(activity.getLayoutInflater(), fragment).createContentView(parent));
        return parent;
    }

    /** The editor, as the header's add button of the pane opens it. */
    private static WebFilterEditItemActivity openEditor() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FrameLayout parent = showPane(activity);
        parent.findViewById(R.id.addExclusionBtn).performClick();
        return Robolectric.buildActivity(WebFilterEditItemActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
    }

    /** The first list in a view tree (a dialog's choices), as the settings' dialogs show them. */
    public static ListView findList(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                ListView found = findList(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A page the list already lets through is not saved again: the editor says so and stays open. */
    @Test
    public void theEditorRefusesAPageTheListAlreadyHolds() {
        ExclusionList exclusions = ExclusionList.getInstance(RuntimeEnvironment.getApplication());
        exclusions.clear();
        exclusions.add("http://allowed.example.com/login");
        WebFilterEditItemActivity editor = openEditor();
        ((EditText) editor.findViewById(R.id.entered_url)).setText("http://allowed.example.com/login");
        ((CheckBox) editor.findViewById(R.id.only_current_page_checkbox)).setChecked(true);
        editor.findViewById(R.id.ButtonSave).performClick();

        assertEquals(1, exclusions.size());
        assertFalse(editor.isFinishing());
        assertEquals(editor.getString(R.string.str_webfilter_exclusion_list_error_already_exists),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }
}
