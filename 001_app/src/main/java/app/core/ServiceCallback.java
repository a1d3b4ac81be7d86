/*
 * Guarded action that stores a ParcelableAdWrapper with a SignInCoordinator and a
 * WeakServiceCallback; when performed, it passes the wrapper to the coordinator's
 * handleAccountResult.
 */
package app.core;

class ServiceCallback extends ClientManager.GuardedAction {

    final SignInCoordinator.WeakServiceCallback callback;
    final SignInCoordinator owner;
    final ParcelableAdWrapper result;

    ServiceCallback(SignInCoordinator.WeakServiceCallback callback, RequestHost host, SignInCoordinator owner, ParcelableAdWrapper result) {
        super(host);
        this.callback = callback;
        this.owner = owner;
        this.result = result;
    }

    @Override
    public void perform() {
        owner.handleAccountResult(result);
    }
}
