/*
 * When executed, it posts a new event of the dialog fragment's current event type to the settings
 * bus.
 */
package app.core;

class DispatchAction implements Action {
    final SecretCodeDialogFragment fragment;

    DispatchAction(SecretCodeDialogFragment secretCodeDialogFragment) {
        this.fragment = secretCodeDialogFragment;
    }

    @Override
    public void execute() {
        // eventType is read at execute time, so a value restored after the action was built still
        // applies.
        AppRoot.getSettings().post(this.fragment.eventType.newEvent());
    }
}
