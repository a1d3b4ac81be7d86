/*
 * When performed, calls onIntEvent(1) on the stored ApiClientImpl, which resumes its manager and
 * tears down connection state.
 */
package app.core;

class ConnectionSuspendCallback extends ClientManager.GuardedAction {

    final ApiClientImpl client;

    ConnectionSuspendCallback(ApiClientImpl client, RequestHost host) {
        super(host);
        this.client = client;
    }

    @Override
    public void perform() {
        client.onIntEvent(1);
    }
}
