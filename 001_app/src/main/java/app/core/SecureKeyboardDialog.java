/*
 * Dialog hosting a KeyboardView that sits full width at the bottom of the screen and takes its
 * background, padding and key shuffling from SecureInputMethodSettings. The window is made
 * non-focusable so it doesn't take input focus. Callers supply the keyboard and the key listener.
 * show then sizes the window from the keyboard's height, so setKeyboard must be called first. The
 * shared KeyEvent.DispatcherState is reset on every focus change.
 */
package app.core;

import android.app.Dialog;
import android.content.Context;
import android.inputmethodservice.Keyboard;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.norsavia.secureinput.widget.KeyboardView;
import com.norsavia.secureinput.widget.SecureInputMethodSettings;

public class SecureKeyboardDialog extends Dialog {
	private static final byte[] ENCODED = {79, 14, -121, -23, 38, 3, 6, 0, -38, 25, 16, -11, 8, -10};
	private static int seed = 130;
	private KeyboardView keyboardView;
	private final KeyEvent.DispatcherState keyEventState;

	public SecureKeyboardDialog(Context context, int theme, KeyEvent.DispatcherState keyEventState) {
		super(context, theme);
		this.keyEventState = keyEventState;
		initWindow(context);
	}

	// Decodes a string from the encoded table.
	private static String decode(int charBase, int indexBase, int lengthBase) {
		int length = 11 - lengthBase * 3;
		byte[] data = ENCODED;
		int current = 73 - charBase * 2;
		int index = indexBase * 2 + 4;
		int pos = 0;
		byte[] out = new byte[length];
		int last = length - 1;
		if (data == null) {
			current = current + index - 1;
			index++;
		}
		while (true) {
			out[pos] = (byte) current;
			if (pos == last) {
				return new String(out, 0);
			}
			pos++;
			current = current + data[index] - 1;
			index++;
		}
	}

	private void initWindow(Context context) {
		WindowManager.LayoutParams windowLp = getWindow().getAttributes();
		windowLp.setTitle(decode(ENCODED[7], ENCODED[7], ENCODED[7]).intern());
		windowLp.gravity = Gravity.BOTTOM;
		windowLp.width = WindowManager.LayoutParams.MATCH_PARENT;

		getWindow().setAttributes(windowLp);
		// The mask includes FLAG_DIM_BEHIND but the flags omit it, so dimming is cleared while
		// not-focusable and layout-in-screen are set.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
				WindowManager.LayoutParams.FLAG_DIM_BEHIND | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
						| WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);

		// The null attribute set builds the view with default attributes only.
		keyboardView = new KeyboardView(context, null);
		keyboardView.setLayoutParams(new WindowManager.LayoutParams(
				WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT));
		keyboardView.setBackgroundColor(SecureInputMethodSettings.getKeyboardViewBgColor());
		keyboardView.setPadding(
				SecureInputMethodSettings.七難(),
				SecureInputMethodSettings.八難(),
				SecureInputMethodSettings.論王脈(),
				SecureInputMethodSettings.論寸口脈平而死者()
		);
		keyboardView.setShuffleKeys(SecureInputMethodSettings.isShuffleKeysEnabled());

		setContentView(keyboardView);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Resets the shared dispatcher state so key tracking from before the focus change does not
		// carry over.
		keyEventState.reset();
	}

	@Override
	public void show() {
		// Because initWindow sets BOTTOM gravity, setDialogWidth applies this value as the window
		// height and keeps the width at MATCH_PARENT.
		setDialogWidth(getKeyboardHeight());
		super.show();
	}

	int getKeyboardHeight() {
		// The keyboard height plus top and bottom padding, so the whole view fits in the window.
		return keyboardView.getKeyboard().getHeight() + keyboardView.getPaddingTop() + keyboardView.getPaddingBottom();
	}

	KeyboardView getKeyboardView() {
		return keyboardView;
	}

	public void setDialogWidth(int width) {
		WindowManager.LayoutParams windowLp = getWindow().getAttributes();
		// Only a gravity exactly equal to TOP or BOTTOM takes this branch, where the value becomes
		// the height. A combined gravity such as BOTTOM with CENTER_HORIZONTAL falls to the else
		// branch and the value becomes the width.
		if (windowLp.gravity == Gravity.TOP || windowLp.gravity == Gravity.BOTTOM) {
			windowLp.width = WindowManager.LayoutParams.MATCH_PARENT;
			windowLp.height = width;
		} else {
			windowLp.width = width;
			windowLp.height = WindowManager.LayoutParams.MATCH_PARENT;
		}
		getWindow().setAttributes(windowLp);
	}

	public void setKeyboard(Keyboard keyboard) {
		keyboardView.setKeyboard(keyboard);
	}

	public void setKeyActionListener(KeyboardView.OnKeyboardActionListener listener) {
		keyboardView.setOnKeyboardActionListener(listener);
	}
}
