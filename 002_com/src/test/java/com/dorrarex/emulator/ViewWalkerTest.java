package com.dorrarex.emulator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/** The app's screen as the emulator's instrumentation meets it when the screen comes up. */
@RunWith(RobolectricTestRunner.class)
public class ViewWalkerTest {

    @Test
    public void aResumedScreenHasItsFieldFilledEachButtonClickedAndThenBack() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout layout = new LinearLayout(activity);
        EditText email = new EditText(activity);
        email.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        layout.addView(email);
        final List<String> clicked = new ArrayList<String>();
        for (final String name : new String[] {"send", "cancel"}) {
            Button button = new Button(activity);
            button.setId(View.generateViewId());
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clicked.add(name);
                }
            });
            layout.addView(button);
        }
        activity.setContentView(layout);
        EmulatorInstrumentation instrumentation = new EmulatorInstrumentation();
        // As the platform sets up an instrumentation: its own context, which the walker's Back uses.
        ReflectionHelpers.setField(instrumentation, "mInstrContext", activity);

        instrumentation.callActivityOnResume(activity);

        assertEquals("email@address.com", email.getText().toString());
        assertEquals(Arrays.asList("send", "cancel"), clicked);
        assertTrue(activity.isFinishing());
    }
}
