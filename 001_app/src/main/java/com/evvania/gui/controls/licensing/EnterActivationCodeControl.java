package com.evvania.gui.controls.licensing;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.evvania.R;

import java.util.Locale;

/**
 * Where the user types an activation code (four groups of five letters or digits, the dashes
 * optional) and asks to activate with it. A code of another form is refused here, with an error
 * on the field, and never reaches the listener; a well-formed one goes to the listener in its
 * dashed form.
 */
public class EnterActivationCodeControl extends LinearLayout implements View.OnClickListener {
    private static final int CODE_LENGTH = 20;

    /** Whether the field holds a whole code yet. */
    public enum EnterCodeMode {
        INCOMPLETE,
        COMPLETE
    }

    /** The screen that activates with the code entered here. */
    public interface CodeEnterListener {
        void onCodeModeChanged(EnterCodeMode mode);

        void onConfirm();

        void onErrorCode(int errorCode);

        void onResult(int result);

        void onSkip();

        void activateWithCode(String code, String description);
    }

    private final EditText codeField;
    private CodeEnterListener listener;
    private EnterCodeMode mode = EnterCodeMode.INCOMPLETE;

    public EnterActivationCodeControl(Context context) {
        this(context, null);
    }

    public EnterActivationCodeControl(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.enter_activation_code_control, this, true);
        codeField = (EditText) findViewById(R.id.enter_code_edit);
        findViewById(R.id.enter_code_activate).setOnClickListener(this);
        codeField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                EnterCodeMode newMode = validateCode() ? EnterCodeMode.COMPLETE : EnterCodeMode.INCOMPLETE;
                if (newMode != mode) {
                    mode = newMode;
                    if (listener != null) {
                        listener.onCodeModeChanged(mode);
                    }
                }
            }
        });
    }

    public void setOnCodeEnteredListener(CodeEnterListener listener) {
        this.listener = listener;
    }

    /** The code as typed, without dashes and spaces, in capitals. */
    public String getCode() {
        return codeField.getText().toString().replace("-", "").replace(" ", "").toUpperCase(Locale.US);
    }

    /** True for four groups of five letters or digits. */
    public boolean validateCode() {
        String code = getCode();
        if (code.length() != CODE_LENGTH) {
            return false;
        }
        for (int i = 0; i < code.length(); i++) {
            char c = code.charAt(i);
            if (!((c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9'))) {
                return false;
            }
        }
        return true;
    }

    public void resetCode() {
        codeField.setText("");
        codeField.setError(null);
    }

    @Override
    public void onClick(View v) {
        if (!validateCode()) {
            codeField.setError(getContext().getString(R.string.str_activation_code_malformed));
            return;
        }
        codeField.setError(null);
        if (listener != null) {
            String code = getCode();
            listener.activateWithCode(code.substring(0, 5) + "-" + code.substring(5, 10) + "-"
                    + code.substring(10, 15) + "-" + code.substring(15), "");
        }
    }
}
