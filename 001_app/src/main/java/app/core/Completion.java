package app.core;

/** A message handed to a ListenerHolder2.Callback (TokenInfo2 is one). */
public interface Completion {
}
