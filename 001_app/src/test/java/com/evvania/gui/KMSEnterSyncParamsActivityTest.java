package com.evvania.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.evvania.R;
import com.evvania.kmsshared.settings.AlarmSettings;

import app.core.RecoveryCodeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import com.evvania.ScreenApp;

/**
 * The administration server's parameters: only a full, valid set (port 1..65535, an e-mail with
 * '@') is stored in settings group 8, and it survives in the group's file; the recovery code screen follows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ScreenApp.class)
public class KMSEnterSyncParamsActivityTest {

    private static void submit(KMSEnterSyncParamsActivity activity, String server, String group, String port, String email) {
        ((EditText) activity.findViewById(R.id.serverEdit)).setText(server);
        ((EditText) activity.findViewById(R.id.groupEdit)).setText(group);
        ((EditText) activity.findViewById(R.id.portEdit)).setText(port);
        ((EditText) activity.findViewById(R.id.emailEdit)).setText(email);
        activity.findViewById(R.id.Button01).performClick();
    }

    @Test
    public void aBadPortIsRefusedAndAValidSetIsStored() {
        KMSEnterSyncParamsActivity activity = Robolectric.buildActivity(KMSEnterSyncParamsActivity.class).setup().get();

        submit(activity, "admin.example", "Phones", "65536", "admin@example.com");
        assertFalse(activity.isFinishing());
        assertEquals("", new AlarmSettings().getValue(1));

        submit(activity, "admin.example", "Phones", "8080", "admin@example.com");
        assertTrue(activity.isFinishing());
        AlarmSettings stored = new AlarmSettings();
        assertEquals("admin.example", stored.getValue(1));
        assertEquals(8080, stored.getValue(2));
        assertEquals("Phones", stored.getValue(3));
        assertEquals("admin@example.com", stored.getValue(0));
        assertEquals(3, stored.getValue(15));
        assertEquals(RecoveryCodeActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
