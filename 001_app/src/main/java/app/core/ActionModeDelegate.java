/*
 * Makes a window delegate answer requests to start a platform action mode with a support-library
 * action mode. wrapCallback puts an inner wrapper around the window callback. While the override
 * flag is on, the wrapper builds the mode through createActionMode and hands the window a
 * platform-facing wrapper of it. The flag is set to true here and is never changed in this class.
 */
package app.core;

import android.content.Context;
import android.support.v7.app.AppCompatCallback;
import android.support.v7.view.SupportActionModeWrapper;
import android.view.ActionMode;
import android.view.Window;

class ActionModeDelegate extends WindowDelegateBase {
    private boolean overrideActionMode = true;

    ActionModeDelegate(Context context, Window window, AppCompatCallback delegateCallbacks) {
        super(context, window, delegateCallbacks);
    }

    @Override
    Window.Callback wrapCallback(Window.Callback callback) {
        return new ActionModeCallbackWrapper(callback);
    }

    @Override
    public boolean isActionModeOverrideEnabled() {
        return this.overrideActionMode;
    }

    class ActionModeCallbackWrapper extends Callback {
        ActionModeCallbackWrapper(Window.Callback callback) {
            super(callback);
        }

        @Override
        public ActionMode onWindowStartingActionMode(ActionMode.Callback callback) {
            if (ActionModeDelegate.this.isActionModeOverrideEnabled()) {
                return startActionMode(callback);
            }
            return super.onWindowStartingActionMode(callback);
        }

        final ActionMode startActionMode(ActionMode.Callback modeCallback) {
            // The CallbackWrapper lets the support mode drive the platform callback, and later
            // turns the support mode into a platform ActionMode.
            SupportActionModeWrapper.CallbackWrapper callback = new SupportActionModeWrapper.CallbackWrapper(ActionModeDelegate.this.context, modeCallback);
            android.support.v7.view.ActionMode actionModeHandle = ActionModeDelegate.this.createActionMode(callback);
            // A null handle means no mode was started, so the window gets null instead of a
            // wrapper.
            if (actionModeHandle != null) {
                return callback.getActionModeWrapper(actionModeHandle);
            }
            return null;
        }
    }
}
