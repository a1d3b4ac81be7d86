package com.evvania.gui.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.evvania.R;
import com.evvania.ScreenApp;
import com.evvania.StoredSecretCode;
import com.evvania.gui.KMSEnterCodeActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAppWidgetManager;

/**
 * A tap on the home-screen widget opens the code entry (through WidgetEventsReceiver), which asks
 * for the stored secret code.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ScreenApp.class)
public class KMSWidgetTest {

    @Rule
    public final StoredSecretCode storedCode = new StoredSecretCode();

    @Test
    public void aTapOnTheWidgetOpensTheCodeEntry() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        int id = widgets.createWidget(KMSWidget.class, R.layout.manifest_kms_widget);

        widgets.getViewFor(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(KMSEnterCodeActivity.class.getName(), started.getComponent().getClassName());
        // With a secret code stored, the widget's setup mode asks for it instead of replacing it.
        KMSEnterCodeActivity code = Robolectric.buildActivity(KMSEnterCodeActivity.class, started).setup().get();
        assertEquals(View.GONE, code.findViewById(R.id.enter_code_confirm).getVisibility());
    }
}
