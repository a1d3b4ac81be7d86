/*
 * Registers two listeners for antivirus event messages on the given bus. The nested handler pauses
 * the shared task manager when a message says the bases were already latest, expired or just
 * updated.
 */
package app.core;

public class BasesEventRegistry {
    
    public void registerHandlers(EventBus bus) {
        bus.register(AntivirusEventMessage.class, new BasesStatusHandler());
        bus.register(AntivirusEventMessage.class, new ScanStateListener());
    }
    
    static final class BasesStatusHandler implements EventListener<AntivirusEventMessage> {

        private BasesStatusHandler() {}
        
        @Override
        public void onEvent(AntivirusEventMessage msg) {
            switch (msg.getValue()) {
                case BasesAlreadyLatest:
                case BasesExpired:
                case BasesUpdated:
                    TaskManagerImpl.getInstance().pause();
                    break;
                // Every other message value leaves the task manager running.
                default:
                    break;
            }
        }
    }
}
