package app.core;

class RequestRemovalListener implements RequestEngine.DeathListener {
    final RequestEngine engine;

    RequestRemovalListener(RequestEngine engine) {
        this.engine = engine;
    }

    @Override
    public void onDeath(RequestEngine.ClientConnection<?> self) {
        // Removal from activeClients runs first, so it happens even when no id or callback exists.
        engine.activeClients.remove(self);
        if (self.getClientId() == null || engine.remoteCallback == null)
            return;
        engine.remoteCallback.onConnectionLost(self.getClientId());
    }
}
