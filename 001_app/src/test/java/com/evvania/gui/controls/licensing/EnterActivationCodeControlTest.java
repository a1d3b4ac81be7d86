/*
 * Builds the activation code control directly, with a listener whose only working method records
 * each code passed to activateWithCode. The tests type into the code field and press the activate
 * button. They then check the recorded requests and the error shown on the field.
 */
package com.evvania.gui.controls.licensing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.widget.EditText;

import com.evvania.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * The activation code field of the activation screens: a malformed code is refused there, before
 * any activation request; a well-formed one is handed on in its dashed form.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EnterActivationCodeControlTest {
    /**
     * Codes the control passed to activateWithCode, in order; an empty list means the control
     * refused the input itself.
     */
    private final List<String> requests = new ArrayList<>();
    private EnterActivationCodeControl control;
    private EditText field;

    @Before
    public void setUp() {
        // A new control and list are made for each test, so no request carries over between them.
        control = new EnterActivationCodeControl(RuntimeEnvironment.getApplication());
        field = (EditText) control.findViewById(R.id.enter_code_edit);
        control.setOnCodeEnteredListener(new EnterActivationCodeControl.CodeEnterListener() {
            public void onCodeModeChanged(EnterActivationCodeControl.EnterCodeMode mode) { }
            public void onConfirm() { }
            public void onErrorCode(int errorCode) { }
            public void onResult(int result) { }
            public void onSkip() { }
            public void activateWithCode(String code, String description) {
                requests.add(code);
            }
        });
    }

    @Test
    public void aMalformedCodeIsRefusedBeforeAnyRequest() {
        // Only three groups of five, against the four groups of the accepted code, so no request
        // is made and the field shows an error.
        field.setText("ABCDE-FGHIJ-KLMNO");
        control.findViewById(R.id.enter_code_activate).performClick();

        assertTrue(requests.isEmpty());
        assertNotNull(field.getError());

        // Four groups, but with a '$' in the last one, so the characters are checked as well as
        // the length.
        field.setText("ABCDE-FGHIJ-KLMNO-PQR$T");
        control.findViewById(R.id.enter_code_activate).performClick();
        assertTrue(requests.isEmpty());
    }

    @Test
    public void aWellFormedCodeGoesOnDashed() {
        // Lower case and spaces go in; the request comes out upper-cased and joined with dashes.
        field.setText("abcde fghij klmno pqrst");
        control.findViewById(R.id.enter_code_activate).performClick();

        assertEquals(1, requests.size());
        assertEquals("ABCDE-FGHIJ-KLMNO-PQRST", requests.get(0));
        // A code that is accepted leaves no error on the field.
        assertNull(field.getError());
    }
}
