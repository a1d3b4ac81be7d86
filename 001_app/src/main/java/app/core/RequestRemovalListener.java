/*
 * When a client connection dies, removes it from the manager's active clients, then reports its id
 * to the remote callback if both the id and the callback are non-null.
 */
package app.core;

class RequestRemovalListener implements ClientManager.DeathListener {
    final ClientManager engine;

    RequestRemovalListener(ClientManager engine) {
        this.engine = engine;
    }

    @Override
    public void onDeath(ClientManager.ClientConnection<?> self) {
        engine.activeClients.remove(self);
        if (self.getClientId() == null || engine.remoteCallback == null)
            return;
        engine.remoteCallback.onStateChanged(self.getClientId());
    }
}
