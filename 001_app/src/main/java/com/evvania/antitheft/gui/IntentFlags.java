package com.evvania.antitheft.gui;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.evvania.R;

/**
 * The code entry of the lock screen (LockScreenActivity): the prompt of each state, the input
 * field and the keypad (buttons tagged "0".."12": digits, 10 erase, 11 menu, 12 OK).
 */
public final class IntentFlags {
	private IntentFlags() {
	}

	/** Shows the prompt of the state (3 code, 5 new code, 6 repeat it, 7 recovery code). */
	public static void applyState(Activity activity, int state, boolean clearInput) {
		TextView prompt = (TextView) activity.findViewById(R.id.TextView02);
		if (prompt != null) {
			switch (state) {
			case 5:
				prompt.setText(R.string.str_enter_code_new_title);
				break;
			case 6:
				prompt.setText(R.string.str_enter_code_confirm_hint);
				break;
			case 7:
				prompt.setText(R.string.str_passw_recovery_action_summary);
				break;
			default:
				prompt.setText(R.string.str_enter_code_title);
				break;
			}
		}
		if (clearInput) {
			resetInput(activity);
		}
	}

	public static void resetInput(Activity activity) {
		EditText code = (EditText) activity.findViewById(R.id.CodeText);
		if (code != null) {
			code.setText("");
		}
	}

	/** Hands the keypad's buttons to the listener. */
	public static void bindButtons(Activity activity, View.OnClickListener listener) {
		View keypad = activity.findViewById(R.id.keypad);
		if (keypad != null) {
			bind(keypad, listener);
		}
	}

	private static void bind(View view, View.OnClickListener listener) {
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				bind(group.getChildAt(i), listener);
			}
		} else if (view.getTag() != null) {
			view.setOnClickListener(listener);
		}
	}

	public static void showWrongCode(Activity activity) {
		Toast.makeText(activity, R.string.str_enter_code_wrong, Toast.LENGTH_LONG).show();
		resetInput(activity);
	}
}
