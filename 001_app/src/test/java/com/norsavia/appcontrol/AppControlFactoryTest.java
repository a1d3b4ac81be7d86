package com.norsavia.appcontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.core.StateFileStorage;

/**
 * The app control component as AppControlFactory gives it: its black list blocks the packages it
 * names and survives a new instance through the storage; in white list mode only the listed apps
 * (and the program itself) may run.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AppControlFactoryTest {

    @After
    public void release() {
        AppControlFactory.releaseInstance();
    }

    @Test
    public void blackListBlocksListedPackageAndIsKept() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppControl control = AppControlFactory.getInstance(new StateFileStorage(app, 5), app);
        control.getBlackList().addItem(AppControlFactory.createItem("com.example.game", null));
        control.save();

        assertFalse(control.isAllowed("com.example.game"));
        assertTrue(control.isAllowed("com.example.mail"));

        AppControlFactory.releaseInstance();
        AppControl reloaded = AppControlFactory.getInstance(new StateFileStorage(app, 5), app);
        assertNotSame(control, reloaded);
        assertEquals(1, reloaded.getBlackList().getItemsCount());
        assertEquals("com.example.game", reloaded.getBlackList().getItem(0).getPackage());
        assertFalse(reloaded.isAllowed("com.example.game"));
    }

    @Test
    public void whiteListModeAllowsOnlyListedAppsAndTheProgram() {
        Application app = RuntimeEnvironment.getApplication();
        AppControl control = AppControlFactory.getInstance(new StateFileStorage(app, 5), app);
        control.getWhiteList().addItem(AppControlFactory.createItem("com.example.mail", null));
        control.setMode(AppControlMode.WhiteList);

        assertTrue(control.isAllowed("com.example.mail"));
        assertFalse(control.isAllowed("com.example.game"));
        assertTrue(control.isAllowed(app.getPackageName()));
    }
}
