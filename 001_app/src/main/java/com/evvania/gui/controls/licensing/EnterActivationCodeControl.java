package com.evvania.gui.controls.licensing;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.evvania.R;

/**
 * The activation code field of the activation steps with its activate button: the button hands
 * the code entered to the listener; validateCode tells whether it has the form of a code (20
 * letters or digits, in groups of 5 joined by '-' or not).
 */
public class EnterActivationCodeControl extends LinearLayout implements View.OnClickListener {

    /** Receives the code the user entered. */
    public interface CodeEnterListener {
        void activateWithCode(String code, String signature);

        void onCodeModeChanged(EnterCodeMode newMode);
    }

    public enum EnterCodeMode {
    }

    private final EditText codeText;
    private CodeEnterListener listener;

    public EnterActivationCodeControl(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        codeText = new EditText(context);
        codeText.setId(R.id.activation_code_text);
        addView(codeText);
        Button activate = new Button(context);
        activate.setId(R.id.activation_code_activate);
        activate.setText(R.string.str_enter_code_activate);
        activate.setOnClickListener(this);
        addView(activate);
    }

    public void setOnCodeEnteredListener(CodeEnterListener listener) {
        this.listener = listener;
    }

    public void resetCode() {
        codeText.setText("");
    }

    public boolean validateCode() {
        return getCode().replace("-", "").matches("[0-9A-Za-z]{20}");
    }

    private String getCode() {
        return codeText.getText().toString().trim();
    }

    @Override
    public void onClick(View v) {
        if (!validateCode()) {
            codeText.setError(getContext().getString(R.string.str_activation_failed_invalid_activation_code_params));
        } else if (listener != null) {
            listener.activateWithCode(getCode(), null);
        }
    }
}
