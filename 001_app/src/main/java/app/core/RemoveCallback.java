/*
 * Guarded action that stores a Status and, when performed, passes it to finish on the coordinator
 * of the given ResultTask.
 */
package app.core;

class RemoveCallback extends ClientManager.GuardedAction {

    final SignInCoordinator.ResultTask owner;
    final Status result;

    RemoveCallback(SignInCoordinator.ResultTask owner, RequestHost host, Status result) {
        super(host);
        this.owner = owner;
        this.result = result;
    }

    @Override
    public void perform() {
        owner.coordinator.finish(result);
    }
}
