package app.core;

import android.content.Context;
import android.support.v7.app.AppCompatCallback;
import android.support.v7.view.ActionMode;
import android.support.v7.view.WindowCallbackWrapper;
import android.view.Window;

/**
 * Base of the window delegates (ActionModeDelegate; appcompat keeps its own base package-private):
 * keeps the context, the window and the callbacks, puts the delegate's wrapper around the window's
 * callback, and starts support action modes through the callbacks.
 */
abstract class WindowDelegateBase {
    final Context context;
    final Window window;
    final AppCompatCallback callbacks;

    WindowDelegateBase(Context context, Window window, AppCompatCallback callbacks) {
        this.context = context;
        this.window = window;
        this.callbacks = callbacks;
        window.setCallback(wrapCallback(window.getCallback()));
    }

    /** The callback the window gets instead of its own. */
    abstract Window.Callback wrapCallback(Window.Callback callback);

    /** Whether action modes the window starts go through the delegate. */
    public abstract boolean isActionModeOverrideEnabled();

    /**
     * The mode the callbacks start for the given callback, reported to them as started; null when
     * they start none.
     */
    ActionMode createActionMode(ActionMode.Callback callback) {
        ActionMode mode = callbacks != null ? callbacks.onWindowStartingSupportActionMode(callback) : null;
        if (mode != null) {
            callbacks.onSupportActionModeStarted(mode);
        }
        return mode;
    }

    /** The window callback wrapper the delegates extend; each call goes to the wrapped callback. */
    class Callback extends WindowCallbackWrapper {
        Callback(Window.Callback wrapped) {
            super(wrapped);
        }
    }
}
