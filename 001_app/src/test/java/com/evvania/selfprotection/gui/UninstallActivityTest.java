package com.evvania.selfprotection.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.evvania.R;
import com.evvania.ScreenApp;
import com.evvania.StoredSecretCode;
import com.evvania.additional.gui.AdditionalSettingsActivity;
import com.evvania.gui.KMSEnterCodeActivity;
import com.evvania.kmsshared.KMSApplication;
import com.evvania.kmsshared.settings.ServiceLocator;
import com.evvania.selfprotection.DeviceAdmin;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * The additional settings' "remove" row opens the uninstall screen, which asks for the secret code
 * first; the code entry then closes without a next screen and leaves the program unlocked. Back on the
 * screen, while an anti-theft function needs the device administrator, it asks to deactivate it first,
 * and its button does so.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ScreenApp.class)
public class UninstallActivityTest {

    @Rule
    public final StoredSecretCode storedCode = new StoredSecretCode();

    @Before
    public void disableProgram() {
        KMSApplication.setEnabled(false);
    }

    @After
    public void resetProgram() {
        KMSApplication.setEnabled(false);
        ServiceLocator.getInstance().get(2).set(0, Boolean.FALSE);
    }

    @Test
    public void theUninstallAsksForTheSecretCode() {
        // The additional settings' "remove" row (item 6).
        AdditionalSettingsActivity settings = Robolectric.buildActivity(AdditionalSettingsActivity.class).setup().get();
        settings.getListAdapter().getView(6, null, settings.getListView()).performClick();
        Intent intent = shadowOf(settings).getNextStartedActivity();
        assertEquals(UninstallActivity.class.getName(), intent.getComponent().getClassName());
        ServiceLocator.getInstance().get(2).set(0, Boolean.TRUE);
        DevicePolicyManager policy = (DevicePolicyManager) settings.getSystemService(Context.DEVICE_POLICY_SERVICE);
        ComponentName admin = new ComponentName(settings, DeviceAdmin.class);
        shadowOf(policy).setActiveAdmin(admin);
        ActivityController<UninstallActivity> screen = Robolectric.buildActivity(UninstallActivity.class, intent).setup();
        UninstallActivity uninstall = screen.get();

        uninstall.findViewById(R.id.Button01).performClick();
        Intent codeIntent = shadowOf(uninstall).getNextStartedActivity();
        assertEquals(KMSEnterCodeActivity.class.getName(), codeIntent.getComponent().getClassName());

        KMSEnterCodeActivity code = Robolectric.buildActivity(KMSEnterCodeActivity.class, codeIntent).setup().get();
        ((TextView) code.findViewById(R.id.enter_code_value)).setText("4711");
        code.findViewById(R.id.enter_code_ok).performClick();
        assertNull(shadowOf(code).getNextStartedActivity());
        assertTrue(code.isFinishing());
        assertTrue(KMSApplication.isEnabled());

        screen.pause().stop().restart().start().resume();
        assertEquals(uninstall.getString(R.string.str_disable_deviceadmin_text),
                ((TextView) uninstall.findViewById(R.id.infoText)).getText().toString());
        assertTrue(policy.isAdminActive(admin));
        uninstall.findViewById(R.id.Button01).performClick();
        assertFalse(policy.isAdminActive(admin));
    }

    /** The screen opened by the additional settings' "remove" row says what it is for before anything is pressed. */
    @Test
    public void theUninstallScreenSaysWhatItIsFor() {
        AdditionalSettingsActivity settings = Robolectric.buildActivity(AdditionalSettingsActivity.class).setup().get();
        settings.getListAdapter().getView(6, null, settings.getListView()).performClick();
        UninstallActivity uninstall = Robolectric.buildActivity(UninstallActivity.class,
                shadowOf(settings).getNextStartedActivity()).setup().get();

        assertEquals(settings.getString(R.string.str_additional_remove_app_title),
                ((TextView) uninstall.findViewById(R.id.infoText)).getText().toString());
    }

    /**
     * A wrong secret code leaves the program locked: back on the uninstall screen the device
     * administrator stays, and cancel closes the screen.
     */
    @Test
    public void aWrongCodeKeepsTheBlock() {
        ServiceLocator.getInstance().get(2).set(0, Boolean.TRUE);
        AdditionalSettingsActivity settings = Robolectric.buildActivity(AdditionalSettingsActivity.class).setup().get();
        settings.getListAdapter().getView(6, null, settings.getListView()).performClick();
        DevicePolicyManager policy = (DevicePolicyManager) settings.getSystemService(Context.DEVICE_POLICY_SERVICE);
        ComponentName admin = new ComponentName(settings, DeviceAdmin.class);
        shadowOf(policy).setActiveAdmin(admin);
        ActivityController<UninstallActivity> screen = Robolectric.buildActivity(UninstallActivity.class,
                shadowOf(settings).getNextStartedActivity()).setup();
        UninstallActivity uninstall = screen.get();

        uninstall.findViewById(R.id.Button01).performClick();
        Intent codeIntent = shadowOf(uninstall).getNextStartedActivity();
        KMSEnterCodeActivity code = Robolectric.buildActivity(KMSEnterCodeActivity.class, codeIntent).setup().get();
        ((TextView) code.findViewById(R.id.enter_code_value)).setText("1234");
        code.findViewById(R.id.enter_code_ok).performClick();
        assertFalse(code.isFinishing());
        assertFalse(KMSApplication.isEnabled());

        screen.pause().stop().restart().start().resume();
        assertNotEquals(uninstall.getString(R.string.str_disable_deviceadmin_text),
                ((TextView) uninstall.findViewById(R.id.infoText)).getText().toString());
        uninstall.findViewById(R.id.Button01).performClick();
        assertTrue(policy.isAdminActive(admin));
        assertEquals(KMSEnterCodeActivity.class.getName(),
                shadowOf(uninstall).getNextStartedActivity().getComponent().getClassName());

        // Its cancel closes it, back on the additional settings, the administrator still active.
        uninstall.findViewById(R.id.Button02).performClick();
        assertTrue(uninstall.isFinishing());
        assertTrue(policy.isAdminActive(admin));
    }
}
