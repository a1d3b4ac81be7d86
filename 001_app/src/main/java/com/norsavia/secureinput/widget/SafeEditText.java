package com.norsavia.secureinput.widget;

import android.app.Dialog;
import android.content.Context;
import android.inputmethodservice.Keyboard;
import android.text.Editable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.evvania.R;

import app.core.SecureEditClickListener;
import app.core.SecureEditKeyListener;
import app.core.SecureEditLongClickListener;
import app.core.SecureKeyboardDialog;

/**
 * A text field typed on the secure keyboard instead of the system's input method: a click on the
 * focused field opens the keyboard in its own window at the bottom of the screen. The click, key
 * and long-click listeners set on the field are kept and told after the field's own handling.
 */
public class SafeEditText extends EditText {
    private OnClickListener clickListener;
    private OnKeyListener keyListener;
    private OnLongClickListener longClickListener;
    private SecureKeyboardDialog keyboardDialog;

    public SafeEditText(Context context) {
        this(context, null);
    }

    public SafeEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setShowSoftInputOnFocus(false);
        super.setOnClickListener(new SecureEditClickListener(this));
        super.setOnKeyListener(new SecureEditKeyListener(this));
        super.setOnLongClickListener(new SecureEditLongClickListener(this));
    }

    @Override
    public void setOnClickListener(OnClickListener listener) {
        clickListener = listener;
    }

    @Override
    public void setOnKeyListener(OnKeyListener listener) {
        keyListener = listener;
    }

    @Override
    public void setOnLongClickListener(OnLongClickListener listener) {
        longClickListener = listener;
    }

    /** The click listener set on the field, or null. */
    public static OnClickListener 難經本義卷上(SafeEditText editText) {
        return editText.clickListener;
    }

    /** The key listener set on the field, or null. */
    public static OnKeyListener 一難(SafeEditText editText) {
        return editText.keyListener;
    }

    /** The long-click listener set on the field, or null. */
    public static OnLongClickListener 難經本義(SafeEditText editText) {
        return editText.longClickListener;
    }

    /** The secure keyboard's window of the field (made on first use). */
    public static Dialog 僅輸入原文(SafeEditText editText) {
        if (editText.keyboardDialog == null) {
            editText.keyboardDialog = new SecureKeyboardDialog(editText.getContext(), 0, editText.getKeyDispatcherState());
            editText.keyboardDialog.setKeyboard(new Keyboard(editText.getContext(), R.xml.s4ui_secure_keyboard));
            editText.keyboardDialog.setKeyActionListener(new KeyTyper(editText));
        }
        return editText.keyboardDialog;
    }

    /** Opens the secure keyboard for this field. */
    public void showSecureKeyboard() {
        僅輸入原文(this).show();
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, android.graphics.Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        if (!focused && keyboardDialog != null) {
            keyboardDialog.dismiss();
        }
    }

    /** Types the secure keyboard's keys into the field: a character, delete, or done (closes it). */
    static final class KeyTyper implements android.inputmethodservice.KeyboardView.OnKeyboardActionListener {
        private final SafeEditText editText;

        KeyTyper(SafeEditText editText) {
            this.editText = editText;
        }

        @Override
        public void onKey(int primaryCode, int[] keyCodes) {
            Editable text = editText.getText();
            int start = Math.max(0, Math.min(editText.getSelectionStart(), editText.getSelectionEnd()));
            int end = Math.max(0, Math.max(editText.getSelectionStart(), editText.getSelectionEnd()));
            if (primaryCode == Keyboard.KEYCODE_DELETE) {
                if (start != end) {
                    text.delete(start, end);
                } else if (start > 0) {
                    text.delete(start - 1, start);
                }
            } else if (primaryCode == Keyboard.KEYCODE_DONE) {
                editText.keyboardDialog.dismiss();
            } else if (primaryCode > 0) {
                text.replace(start, end, String.valueOf((char) primaryCode));
            }
        }

        @Override
        public void onPress(int primaryCode) {
        }

        @Override
        public void onRelease(int primaryCode) {
        }

        @Override
        public void onText(CharSequence text) {
            editText.getText().append(text);
        }

        @Override
        public void swipeLeft() {
        }

        @Override
        public void swipeRight() {
        }

        @Override
        public void swipeDown() {
        }

        @Override
        public void swipeUp() {
        }
    }
}
