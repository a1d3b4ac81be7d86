package com.evvania.gui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.evvania.R;
import com.evvania.kmsshared.KMSApplication;
import com.evvania.kmsshared.Utils;

import common.AppConfig;

/**
 * The secret code screen the setup, lock, settings, widget and uninstall paths open. Without a
 * stored code (or in MODE_CHANGE_CODE) it asks for a new code twice and stores it; otherwise it
 * asks for the code and checks it against the stored hash. A right code unlocks the program for
 * the session (KMSApplication.setEnabled) and opens next_activity (KMSMain when none is given)
 * unless entercodenonext is set; a wrong one is refused and the screen stays.
 */
public class KMSEnterCodeActivity extends Activity implements View.OnClickListener {
    public static final String EXTRA_MODE = "com.evvania.gui.entercodemode";
    public static final String EXTRA_NEXT_ACTIVITY = "com.evvania.gui.next_activity";
    public static final String EXTRA_NO_NEXT = "com.evvania.gui.entercodenonext";

    /** Replace the secret code. */
    public static final int MODE_CHANGE_CODE = 4;
    /** Check the secret code before the device administrator is removed. */
    public static final int MODE_UNINSTALL = 5;

    private boolean newCode;
    private EditText codeEdit;
    private EditText confirmEdit;
    private TextView errorText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kms_enter_code);

        int mode = getIntent().getIntExtra(EXTRA_MODE, 0);
        // Setup (mode 1) sets a code only while none is stored: the widget opens it too.
        newCode = mode == MODE_CHANGE_CODE || !hasStoredCode();

        codeEdit = (EditText) findViewById(R.id.enter_code_value);
        confirmEdit = (EditText) findViewById(R.id.enter_code_confirm);
        errorText = (TextView) findViewById(R.id.enter_code_error);
        ((TextView) findViewById(R.id.enter_code_title)).setText(newCode ? R.string.str_enter_code_new_title : R.string.str_enter_code_title);
        confirmEdit.setVisibility(newCode ? View.VISIBLE : View.GONE);
        findViewById(R.id.enter_code_ok).setOnClickListener(this);
        findViewById(R.id.enter_code_cancel).setOnClickListener(this);
    }

    private static boolean hasStoredCode() {
        return AppConfig.getDataStore() != null && !TextUtils.isEmpty(AppConfig.getDataStore().getPasswordHash());
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.enter_code_cancel) {
            finish();
            return;
        }
        String code = codeEdit.getText().toString();
        if (code.length() == 0) {
            errorText.setText(R.string.str_enter_code_empty);
            return;
        }
        if (newCode) {
            if (!code.equals(confirmEdit.getText().toString())) {
                errorText.setText(R.string.str_enter_code_mismatch);
                return;
            }
            // At least four digits, as the lock screen and the wizard's code step take.
            if (code.length() < 4) {
                errorText.setText(R.string.str_enter_code_short_code_toast);
                return;
            }
            if (!Utils.setPassword(code)) {
                errorText.setText(R.string.str_enter_code_wrong);
                return;
            }
        } else if (!Utils.checkPassword(code)) {
            codeEdit.setText("");
            errorText.setText(R.string.str_enter_code_wrong);
            return;
        }
        onCodeAccepted();
    }

    private void onCodeAccepted() {
        KMSApplication.setEnabled(true);
        if (!getIntent().getBooleanExtra(EXTRA_NO_NEXT, false)) {
            Class<?> next = (Class<?>) getIntent().getSerializableExtra(EXTRA_NEXT_ACTIVITY);
            startActivity(new Intent(this, next != null ? next : KMSMain.class));
        }
        finish();
    }
}
