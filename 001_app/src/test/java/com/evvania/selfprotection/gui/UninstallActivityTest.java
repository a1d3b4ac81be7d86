package com.evvania.selfprotection.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.evvania.R;
import com.evvania.ScreenApp;
import com.evvania.additional.gui.AdditionalSettingsActivity;
import com.evvania.gui.KMSEnterCodeActivity;
import com.evvania.kmsshared.KMSApplication;
import com.evvania.kmsshared.Utils;

import common.AppConfig;
import common.DataStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The additional settings' "remove" row opens the uninstall screen, which asks for the secret code
 * first; the code entry then closes without a next screen and leaves the program unlocked.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ScreenApp.class)
public class UninstallActivityTest {

    private String passwordHash;

    @Before
    public void setCode() {
        passwordHash = AppConfig.getDataStore().getPasswordHash();
        assertTrue(Utils.setPassword("4711"));
        KMSApplication.setEnabled(false);
    }

    /** The data store is static: the code set here is taken away again. */
    @After
    public void restoreCode() {
        DataStore store = AppConfig.getDataStore();
        store.setPasswordHash(passwordHash);
        store.setPassword("");
        store.save();
        KMSApplication.setEnabled(false);
    }

    @Test
    public void theUninstallAsksForTheSecretCode() {
        // The additional settings' "remove" row (item 6).
        AdditionalSettingsActivity settings = Robolectric.buildActivity(AdditionalSettingsActivity.class).setup().get();
        settings.getListAdapter().getView(6, null, settings.getListView()).performClick();
        Intent intent = shadowOf(settings).getNextStartedActivity();
        assertEquals(UninstallActivity.class.getName(), intent.getComponent().getClassName());
        UninstallActivity uninstall = Robolectric.buildActivity(UninstallActivity.class, intent).setup().get();

        uninstall.findViewById(R.id.Button01).performClick();
        Intent codeIntent = shadowOf(uninstall).getNextStartedActivity();
        assertEquals(KMSEnterCodeActivity.class.getName(), codeIntent.getComponent().getClassName());

        KMSEnterCodeActivity code = Robolectric.buildActivity(KMSEnterCodeActivity.class, codeIntent).setup().get();
        ((TextView) code.findViewById(R.id.enter_code_value)).setText("4711");
        code.findViewById(R.id.enter_code_ok).performClick();
        assertNull(shadowOf(code).getNextStartedActivity());
        assertTrue(code.isFinishing());
        assertTrue(KMSApplication.isEnabled());
    }
}
