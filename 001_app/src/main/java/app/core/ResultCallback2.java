/*
 * Guarded action that stores a Status with a SignInCoordinator and a WeakStatusCallback; when
 * performed, it passes the Status to the coordinator's handleResult.
 */
package app.core;

class ResultCallback2 extends ClientManager.GuardedAction {

    final SignInCoordinator.WeakStatusCallback callback;
    final SignInCoordinator owner;
    final Status result;

    ResultCallback2(SignInCoordinator.WeakStatusCallback callback, RequestHost host, SignInCoordinator owner, Status result) {
        super(host);
        this.callback = callback;
        this.owner = owner;
        this.result = result;
    }

    @Override
    public void perform() {
        owner.handleResult(result);
    }
}
