package com.evvania.additional.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.evvania.R;
import com.evvania.ScreenApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * The additional settings' "about" row opens the about screen, which shows the installed version;
 * its third-party code button shows the notice of the libraries the program uses, whose button
 * closes it; OK closes the screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ScreenApp.class)
public class AboutActivityTest {

    @Test
    public void theAboutRowOpensTheScreenWithTheVersion() {
        AdditionalSettingsActivity settings = Robolectric.buildActivity(AdditionalSettingsActivity.class).setup().get();
        ListView rows = settings.getListView();
        shadowOf(rows).populateItems();
        rows.getChildAt(9 - rows.getFirstVisiblePosition()).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(settings).getNextStartedActivity();
        assertEquals(AboutActivity.class.getName(), started.getComponent().getClassName());

        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, started).setup().get();
        assertEquals(about.getString(R.string.str_app_version, "1.0"),
                ((TextView) about.findViewById(R.id.version)).getText().toString());

        about.findViewById(R.id.ShowExternalCodeButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog notice = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(notice.isShowing());
        String text = ((TextView) notice.findViewById(android.R.id.message)).getText().toString();
        assertTrue(text, text.contains("Gson"));

        // The notice's button closes it, back on the screen; OK closes the screen.
        notice.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(notice.isShowing());
        about.findViewById(R.id.Button01).performClick();
        assertTrue(about.isFinishing());
    }

    /**
     * The screen as drawn: the version line has its room, and the third-party code button shows a
     * word rather than a blank area over the rest of the screen.
     */
    @Test
    public void theVersionAndTheNoticeButtonAreShown() {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().visible().get();
        assertTrue(about.findViewById(R.id.version).getHeight() > 0);
        assertEquals(about.getString(R.string.str_external_code_title),
                ((TextView) about.findViewById(R.id.ShowExternalCodeButton)).getText().toString());
    }
}
