package com.evvania.gui.controls.secretcode;

import android.content.Context;
import android.support.v4.app.DialogFragment;

import com.evvania.R;
import com.evvania.kmsshared.Utils;

import app.core.Action;
import app.core.PinPadListener;
import app.core.PinPadView;
import app.core.ScreenLockTimer;

/**
 * The secret code prompt: a code pad whose entered code is checked against the secret code the
 * user set (its stored hash, as the lock screen checks it). Only the right code goes on: the
 * listener is told or the action runs, and a hosting dialog closes. A wrong code shows the
 * "wrong code" hint and clears the pad.
 */
public class SecretCodeChecker implements PinPadListener {
    private final PinPadView view;
    private final SecretCodeListener listener;
    private final Action action;
    private final DialogFragment dialog;

    private SecretCodeChecker(PinPadView view, SecretCodeListener listener, Action action, DialogFragment dialog) {
        this.view = view;
        this.listener = listener;
        this.action = action;
        this.dialog = dialog;
    }

    /** A prompt that tells the listener once the right code is entered; dialog may be null. */
    public static PinPadView createView(Context context, SecretCodeListener listener, DialogFragment dialog) {
        return create(context, listener, null, dialog);
    }

    /** A prompt that runs the action once the right code is entered; dialog may be null. */
    public static PinPadView createView(Context context, Action action, DialogFragment dialog) {
        return create(context, null, action, dialog);
    }

    private static PinPadView create(Context context, SecretCodeListener listener, Action action, DialogFragment dialog) {
        PinPadView view = new PinPadView(context);
        view.setListener(new SecretCodeChecker(view, listener, action, dialog));
        return view;
    }

    /** The same check as the lock screen: at least four digits whose hash is the stored one. */
    static boolean isCodeValid(String code) {
        return code.length() >= 4 && Utils.checkPassword(code);
    }

    @Override
    public void onInputChanged(String inputText) {
        setEnabled(inputText.length() > 0);
    }

    @Override
    public void setEnabled(boolean enabled) {
        this.view.findViewById(R.id.ButtonEnter).setEnabled(enabled);
    }

    @Override
    public void onSubmit(String code) {
        if (!isCodeValid(code)) {
            this.view.showHint(R.string.str_enter_code_wrong);
            return;
        }
        ScreenLockTimer.unlock();
        if (this.dialog != null) {
            this.dialog.dismissAllowingStateLoss();
        }
        if (this.listener != null) {
            this.listener.onSecretCodeClosed();
        }
        if (this.action != null) {
            this.action.execute();
        }
    }

    @Override
    public void onReset() {
    }

    @Override
    public void onMenu() {
    }
}
