package com.evvania.gui.controls.licensing;

import static org.junit.Assert.assertNotNull;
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
 * any activation request (a well-formed one goes on in its dashed form: WizardActivateWithCodeStepTest).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EnterActivationCodeControlTest {
    private final List<String> requests = new ArrayList<>();
    private EnterActivationCodeControl control;
    private EditText field;

    @Before
    public void setUp() {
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
        field.setText("ABCDE-FGHIJ-KLMNO");
        control.findViewById(R.id.enter_code_activate).performClick();

        assertTrue(requests.isEmpty());
        assertNotNull(field.getError());

        field.setText("ABCDE-FGHIJ-KLMNO-PQR$T");
        control.findViewById(R.id.enter_code_activate).performClick();
        assertTrue(requests.isEmpty());
    }
}
