package app.core;

public interface ReceiverHost {
	/**
	 * Callback for events that carry a RecordLike.
	 */
	public interface Receiver {
        public void onEvent(RecordLike record);
    }
}
