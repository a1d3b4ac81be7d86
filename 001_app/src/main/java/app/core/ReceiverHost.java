package app.core;

public interface ReceiverHost {
	/**
	 * Callback for events that carry a ReceiverEvent.
	 */
	public interface Receiver {
        public void onEvent(ReceiverEvent record);
    }
}
