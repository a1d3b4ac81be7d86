/*
 * Collects a secret code twice and saves it when both entries match and are at least four
 * characters long. Both fields share one TextWatcher, which enables the save button only while
 * their lengths are equal and non-zero. The save button, the confirm field's Enter or Done action
 * and a dialog's positive button all call saveCode. On success the code is stored through
 * Utils.setPassword, the screen-lock timer is marked pending and the wizard proceeds. On a
 * mismatch or a failed save, both fields are cleared and an error is shown.
 */
package com.dorrarex.kts.gui.wizard.steps;

import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.apps.analytics.easytracking.GA;
import com.evvania.R;
import com.evvania.kmsshared.Utils;

import app.core.ScreenLockTimer;

public class WizardSecretCodeStep extends AbstractWizardStep
	implements View.OnClickListener, DialogInterface.OnClickListener, TextWatcher {

	private Button saveButton;
	private EditText codeField, confirmCodeField;
	private static int decodeKey = 68;
	private static final byte[] encodedBytes = {114, -104, 119, 7, 23, 3, 0, -7, -2, -3, 1, 0, -17, -3, -70, 81, -18, 13, -15, -2, 7, -80, 65, 10, -3, -10, 1, -4, 12, -5, -19, 17, -13, 4, -3};

	public WizardSecretCodeStep(LayoutInflater inflater, Fragment fragment) {
		super(inflater, fragment);
	}

	@Override
	public View createView(int step) {

		View view;

		// Steps 0 and 1 share one layout; any other step throws.
		switch (step) {
		case 0:
		case 1:
			view = inflater.inflate(R.layout.wizard_secret_code_kts, null);

			saveButton = (Button) view.findViewById(R.id.SaveButton);
			saveButton.setOnClickListener(this);
			// Starts disabled until onTextChanged sees two non-empty fields of equal length.
			saveButton.setEnabled(false);

			codeField = (EditText) view.findViewById(R.id.CodeText01);
			codeField.addTextChangedListener(this);

			confirmCodeField = (EditText) view.findViewById(R.id.CodeText02);
			confirmCodeField.addTextChangedListener(this);
			confirmCodeField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
				@Override
				public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
					// The Enter key (once, on its release) or IME Done both save. Returning true
					// consumes every editor action, including other actions.
					if ((event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) || (actionId == EditorInfo.IME_ACTION_DONE)) {
						saveCode();
					}
					return true;
				}
			});
			break;

		default:
			// The message is built by decode from table entries 6 and 10.
			throw new RuntimeException(decode(encodedBytes[6], -encodedBytes[10], encodedBytes[6]).intern());
		}
		return view;
	}

	@Override
	public Dialog createDialog(int id) {
		return null;
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.SaveButton:
			// For a too-short code the button stays disabled until the next text change, because
			// the fields are not cleared on that path.
			saveButton.setEnabled(false);
			saveCode();
			break;
		}
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (which == DialogInterface.BUTTON_POSITIVE)
			saveCode();

		if (which == DialogInterface.BUTTON_NEGATIVE) {
			// The negative button only clears the fields; the resulting text changes disable save.
			clearFields();
		}
	}

	private void clearFields() {
		codeField.setText("");
		confirmCodeField.setText("");
	}

	private void saveCode() {
		String code1 = codeField.getText().toString();
		String code2 = confirmCodeField.getText().toString();
		codeField.setError(null);

		// Equality is checked before length. For example, "12" and "12" report a code that is too
		// short, while "1234" and "1243" report a mismatch.
		if (code1.equals(code2)) {
			if (code1.length() < 4) {
				codeField.setError(context.getString(R.string.str_enter_code_short_code_toast));
				confirmCodeField.setError(null);
				return;
			}
			if (Utils.setPassword(code1)) {
				ScreenLockTimer.setPending();

				// Send data to GA
				GA.難經本義(code1.length());
				proceed();
			} else {
				confirmCodeField.setError(context.getString(R.string.str_enter_code_failed_save));
				// Clearing both fields fires onTextChanged, which disables save again.
				clearFields();
			}

		} else {
			confirmCodeField.setError(context.getString(R.string.str_enter_code_repeat_code_incorrect));
			clearFields();
		}
	}

	@Override
	public void afterTextChanged(Editable s) { }

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		int len1 = codeField.getText().length();
		int len2 = confirmCodeField.getText().length();
		// Equal length only gates the button; saveCode compares the contents. Example: "1234" and
		// "9999" enable it, and saveCode then reports a mismatch.
		if (len1 == len2 && len1 > 0)
			saveButton.setEnabled(true);
		else
			saveButton.setEnabled(false);
	}

	@Override
	public boolean dispatchKey(int keyCode, int keyAction) {
		return false;
	}

	// Decodes a string from encodedBytes.
	private static String decode(int lengthKey, int indexKey, int valueKey) {
		// Produces 32 - lengthKey*3 bytes. Each byte after the first adds the next table entry
		// plus 2 to the previous one, reading from index indexKey + 5.
		int index = indexKey + 4;
		byte[] data = encodedBytes;
		int length = 32 - lengthKey * 3;
		int pos = 0;
		int value = valueKey * 4 + 85;
		byte[] out = new byte[length];
		int last = length - 1;
		if (data == null) {
			value = last + index + 2;
		}

		while (true) {
			out[pos] = (byte) value;
			int current = pos;
			index++;
			pos++;
			if (current == last) {
				return new String(out, 0);
			}

			value = value + data[index] + 2;
		}
	}
}
