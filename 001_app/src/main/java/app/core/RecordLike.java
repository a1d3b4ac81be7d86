package app.core;

/** An event handed to a ReceiverHost.Receiver. */
public interface RecordLike {
}
