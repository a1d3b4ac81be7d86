/*
 * Dialog that checks, recovers or sets the web-filter password. currentStep drives it: 3 asks for
 * the existing password, 2 asks the security question, and 1 collects a new password with
 * confirmation, question and answer. onCreate picks 1 or 3 from a boolean launch extra, the forgot
 * link moves to 2, and each Continue click runs the handler for the current step, which may switch
 * steps through updateViewsForState. Passwords and answers are stored and compared only as
 * Utils.computeSignature values in the shared SettingsEditor, and each successful path ends with
 * RESULT_OK.
 */
package com.dorrarex.kts.webfiltering.gui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.evvania.R;
import com.evvania.gui.KMSBaseActivity;
import com.evvania.kmsshared.Utils;

import common.TextUtils2;
import common.AppConfig;
import common.SettingsEditor;

public class WebFilterPasswordActivity extends KMSBaseActivity implements View.OnClickListener {
    private TextView forgotPasswordLink;
    private EditText confirmPasswordEditText;
    private TextView passwordHint;
    /**
     * -1 until onCreate sets 1 or 3; with any value other than 1, 2 or 3, Continue does nothing.
     */
    private int currentStep = -1;
    private EditText answerEditText;
    private TextView answerHint;
    private EditText passwordEditText;
    private Button continueButton;
    private Spinner questionSpinner;
    private static int unusedCounter = 235;
    /**
     * Read by decodeString from index 2*key2+4 onward.
     */
    private static final byte[] encodedTable = {15, 106, 108, -13, -17, 0, 25, -38, -6, -11, 12, -16, 31, -20, -21, -3, -7, 5, -6, 11, 32, -37, -20, 8, -16, 10, -14, -8, 72, -72, 11, -18, -4, 2, 63, -69, 12, -21, -3, -7, 5, -6, 11, 51, -66, -5, 8, -4};

    @Override // com.evvania.gui.KMSBaseActivity
    protected int getFlags() {
        return 0;
    }

    @Override // com.evvania.gui.KMSBaseActivity, android.app.Activity
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.kms_web_filter_password_request, 0);
        ViewGroup.LayoutParams attr = getWindow().getAttributes();
        Display display = getWindowManager().getDefaultDisplay();
        // Same width rule as the edit dialog: the shorter screen side minus 10 pixels.
        attr.width = Math.min(display.getWidth(), display.getHeight()) - 10;
        getWindow().setAttributes((WindowManager.LayoutParams) attr);
        continueButton = (Button) findViewById(R.id.ContinueButton);
        passwordEditText = (EditText) findViewById(R.id.enter_password);
        confirmPasswordEditText = (EditText) findViewById(R.id.confirm_password);
        forgotPasswordLink = (TextView) findViewById(R.id.forgotWebFilterPassword);
        questionSpinner = (Spinner) findViewById(R.id.question_spinner);
        answerEditText = (EditText) findViewById(R.id.question_answer);
        answerHint = (TextView) findViewById(R.id.webFilterAnswerHint);
        passwordHint = (TextView) findViewById(R.id.WebFilterPasswordHint);
        continueButton.setOnClickListener(this);
        forgotPasswordLink.setOnClickListener(this);
        forgotPasswordLink.setText(Html.fromHtml(getString(R.string.str_wizard_anti_theft_forgot_pwd)));
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, getResources().getStringArray(R.array.webfilter_forgot_questions));
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        questionSpinner.setAdapter(adapter);
        Intent intent = getIntent();
        byte byte0 = encodedTable[5];
        String string = decodeString(byte0, byte0, byte0).intern();
        // A true extra opens straight into setting a new password (step 1); a missing or false
        // extra asks for the existing one (step 3).
        if (intent.getBooleanExtra(string, false)) {
            currentStep = 1;
            updateViewsForState();
        } else {
            currentStep = 3;
            updateViewsForState();
        }
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        if (v == forgotPasswordLink) {
            currentStep = 2;
            updateViewsForState();
        } else if (v == continueButton) {
            if (currentStep == 1) {
                savePassword();
            } else if (currentStep == 3) {
                verifyPasswordAndFinish();
            } else if (currentStep == 2) {
                verifyAnswer();
            }
        }
    }

    private void verifyPasswordAndFinish() {
        SettingsEditor settings = AppConfig.getSettings();
        String s = passwordEditText.getText().toString();
        boolean ok = true;
        if (s.isEmpty() || !settings.getPasswordHash().equals(Utils.computeSignature(s))) {
            ok = false;
        }
        if (ok) {
            // After a correct password the dialog finishes with RESULT_OK unless a change is both
            // offered and needed. In that case it switches to step 1, shows both fields as visible
            // text (145) and copies the password into the confirm box, so only a question answer
            // is needed to keep it.
            if (!settings.isPasswordChangeOffered() || !settings.needsPasswordChange()) {
                setResult(-1);
                finish();
                return;
            }
            currentStep = 1;
            updateViewsForState();
            setPasswordInputTypes(145);
            EditText confirmEditText = (EditText) findViewById(R.id.confirm_password);
            confirmEditText.setText(s);
            return;
        }
        // Wrong or empty input shows a toast, clears the field and stays on step 3.
        Toast.makeText(WebFilterPasswordActivity.this, R.string.str_webfilter_invalid_password, 0).show();
        passwordEditText.setText("");
    }

    private void verifyAnswer() {
        SettingsEditor settings = AppConfig.getSettings();
        String s = answerEditText.getText().toString();
        boolean valid = true;
        if (s.isEmpty() || !settings.getAnswerHash().equals(Utils.computeSignature(s))) {
            valid = false;
        }
        // A correct answer moves to step 1, so a new password can be set without the old one; a
        // wrong answer only shows a toast and keeps the typed text.
        if (valid) {
            currentStep = 1;
            updateViewsForState();
        } else {
            Toast.makeText(WebFilterPasswordActivity.this, R.string.str_webfilter_invalid_answer, 0).show();
        }
    }

    private void savePassword() {
        String s = passwordEditText.getText().toString();
        String answer = answerEditText.getText().toString();
        // Checks run in order and stop at the first failure: "abc" gets the short-password toast;
        // "abcd" with confirm "abce" gets the mismatch toast; a matching pair with answer "ab"
        // gets the short-answer toast, and nothing is stored.
        if (s.length() < 4 || TextUtils2.isBlank(s)) {
            Toast.makeText(WebFilterPasswordActivity.this, R.string.str_webfilter_short_password, 0).show();
            return;
        }
        if (!s.equals(confirmPasswordEditText.getText().toString())) {
            Toast.makeText(WebFilterPasswordActivity.this, R.string.str_webfilter_password_doesnt_match, 0).show();
            return;
        }
        if (answer.length() >= 3 && !TextUtils2.isBlank(answer)) {
            SettingsEditor settings = AppConfig.getSettings();
            settings.setPasswordHash(Utils.computeSignature(s));
            settings.setAnswerHash(Utils.computeSignature(answer));
            // Stores the question's display text, which selectQuestion later matches by string
            // equality.
            settings.setQuestion(questionSpinner.getSelectedItem().toString());
            // Clearing this flag stops verifyPasswordAndFinish from offering a change on later
            // checks.
            settings.setNeedsPasswordChange(false);
            settings.commit();
            setResult(-1);
            finish();
            return;
        }
        Toast.makeText(WebFilterPasswordActivity.this, R.string.str_webfilter_short_answer, 0).show();
    }

    private void updateViewsForState() {
        // 0 is VISIBLE and 8 is GONE. Step 1 re-enables the spinner, and step 2 locks it on the
        // stored question.
        switch (currentStep) {
            case 1:
                questionSpinner.setEnabled(true);
                passwordHint.setText(R.string.str_webfilter_password_description);
                answerHint.setText(R.string.str_webfilter_answer_description);
                passwordHint.setVisibility(0);
                findViewById(R.id.ConfirmLayout).setVisibility(0);
                findViewById(R.id.question_layout).setVisibility(0);
                findViewById(R.id.password_layout).setVisibility(0);
                forgotPasswordLink.setVisibility(8);
                answerHint.setVisibility(0);
                return;
            case 2:
                selectQuestion(AppConfig.getSettings().getQuestion());
                questionSpinner.setEnabled(false);
                findViewById(R.id.ConfirmLayout).setVisibility(8);
                findViewById(R.id.question_layout).setVisibility(0);
                findViewById(R.id.password_layout).setVisibility(8);
                answerHint.setText(R.string.str_webfilter_need_answer_description);
                answerHint.setVisibility(0);
                passwordHint.setVisibility(8);
                forgotPasswordLink.setVisibility(8);
                return;
            case 3:
                passwordHint.setText(R.string.str_webfilter_enter_password_description);
                forgotPasswordLink.setVisibility(0);
                answerHint.setVisibility(8);
                findViewById(R.id.question_layout).setVisibility(8);
                answerHint.setVisibility(8);
                // 129 is text with the password variation, so input is masked again after the
                // visible type 145 set elsewhere.
                setPasswordInputTypes(129);
                return;
            default:
                return;
        }
    }

    private void setPasswordInputTypes(int inputType) {
        setFieldInputType(R.id.enter_password, inputType);
        setFieldInputType(R.id.confirm_password, inputType);
    }

    private void setFieldInputType(int resid, int inputType) {
        EditText editText = (EditText) findViewById(resid);
        editText.setInputType(inputType);
    }

    private void selectQuestion(String questionText) {
        ArrayAdapter<String> adapter = (ArrayAdapter<String>) questionSpinner.getAdapter();
        // The loop does not stop at a match, so the last equal entry is selected; with no match
        // the spinner keeps its current selection.
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getItem(i).toString().equals(questionText)) {
                questionSpinner.setSelection(i);
            }
        }
    }

    @Override // android.app.Activity
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key (4) finishes without setResult, so the caller does not receive RESULT_OK.
        if (keyCode == 4) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    // Decodes a string from the encoded table.
    private static String decodeString(int key1, int key2, int length) {
        // The output is 3*key1+45 bytes. The first byte is 87-3*length, and each later byte is the
        // previous one minus table[k2] minus 3, with k2 starting at 2*key2+4. A call must keep
        // 2*key2+4+3*key1+44 within the 48 table entries, or the read runs past the end. Unlike
        // the edit dialog's version, the result is not interned here; onCreate interns it.
        int k2 = (key2*2) + 4;
        int k1 = (key1*3) + 45;
        byte[] table = WebFilterPasswordActivity.encodedTable;
        int i = -1;
        int k3 = 87 - (length*3);
        byte[] decodedBuffer = new byte[k1];
        int bufferSize = k1 - 1;
        if (null == table) {
            int start = k2;
            k2++;
            k3 = start + -bufferSize - 3;
        }
        while (true) {
            i++;
            decodedBuffer[i] = (byte) k3;
            if (i == bufferSize) {
                return new String(decodedBuffer, 0);
            }
            byte b = table[k2];
            k2++;
            k3 = k3 + -b - 3;
        }
    }
}
