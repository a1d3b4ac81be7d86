package com.norsavia.secureinput.widget;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * A secure text field (SecureEditClickListener's rule): a click on the focused field opens the
 * secure keyboard's window, and the field's own click listener is told too.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SafeEditTextTest {

    @Test
    public void aClickOnTheFocusedFieldOpensTheSecureKeyboardAndTellsItsListener() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SafeEditText field = new SafeEditText(activity);
        activity.setContentView(field);
        final boolean[] clicked = {false};
        field.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clicked[0] = true;
            }
        });
        field.requestFocus();

        field.performClick();

        Dialog window = ShadowDialog.getLatestDialog();
        assertTrue(window.isShowing());
        assertTrue(clicked[0]);
    }
}
