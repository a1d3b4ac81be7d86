package com.evvania.gui.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Looper;

import com.evvania.R;
import com.evvania.ScreenApp;
import com.evvania.gui.KMSEnterCodeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAppWidgetManager;

/** A tap on the home-screen widget opens the code entry (through WidgetEventsReceiver). */
@RunWith(RobolectricTestRunner.class)
@Config(application = ScreenApp.class)
public class KMSWidgetTest {

    @Test
    public void aTapOnTheWidgetOpensTheCodeEntry() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        int id = widgets.createWidget(KMSWidget.class, R.layout.manifest_kms_widget);

        widgets.getViewFor(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(KMSEnterCodeActivity.class.getName(), started.getComponent().getClassName());
    }
}
