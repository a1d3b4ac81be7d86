package com.evvania.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;

import com.evvania.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The system's "manage space" button opens the activity the application names; its button leaves it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class KMSManageSpaceActivityTest {
    @Test
    public void theSystemsManageSpaceButtonOpensTheScreenAndItsButtonLeaves() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ApplicationInfo info = app.getPackageManager().getApplicationInfo(app.getPackageName(), 0);
        assertEquals(KMSManageSpaceActivity.class.getName(), info.manageSpaceActivityName);

        Intent intent = new Intent().setClassName(app, info.manageSpaceActivityName);
        Activity activity = Robolectric.buildActivity(KMSManageSpaceActivity.class, intent).setup().get();
        activity.findViewById(R.id.Button01).performClick();
        assertTrue(activity.isFinishing());
    }
}
