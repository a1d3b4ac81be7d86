package app.core;

/** A notification event a paired watch relays to the phone (PulseEntry2 is one). */
public interface ReceiverEvent {
}
