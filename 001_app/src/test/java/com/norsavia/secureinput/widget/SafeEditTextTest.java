package com.norsavia.secureinput.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.inputmethodservice.Keyboard;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Method;

/**
 * A secure text field: a click on it opens the secure keyboard (the field's own click listener is
 * told too), and its keys, wherever the shuffle put them, type what they show.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SafeEditTextTest {

    @Test
    public void aClickOpensTheSecureKeyboardWhoseKeysTypeTheirLabels() throws Exception {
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

        KeyboardView keyboard = findKeyboard(window.getWindow().getDecorView());
        Method getListener = android.inputmethodservice.KeyboardView.class.getDeclaredMethod("getOnKeyboardActionListener");
        getListener.setAccessible(true);
        android.inputmethodservice.KeyboardView.OnKeyboardActionListener typer =
                (android.inputmethodservice.KeyboardView.OnKeyboardActionListener) getListener.invoke(keyboard);
        press(typer, keyboard, "5");
        press(typer, keyboard, "7");
        assertEquals("57", field.getText().toString());
        typer.onKey(Keyboard.KEYCODE_DELETE, new int[] {Keyboard.KEYCODE_DELETE});
        assertEquals("5", field.getText().toString());
    }

    private static void press(android.inputmethodservice.KeyboardView.OnKeyboardActionListener typer, KeyboardView view, String label) {
        for (Keyboard.Key key : view.getKeyboard().getKeys()) {
            if (key.label != null && label.contentEquals(key.label)) {
                typer.onKey(key.codes[0], key.codes);
                return;
            }
        }
        throw new AssertionError("no key " + label);
    }

    private static KeyboardView findKeyboard(View view) {
        if (view instanceof KeyboardView) {
            return (KeyboardView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                KeyboardView found = findKeyboard(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
