package app.core;

/** An open channel between two nodes (PulseAddress is one). */
public interface Envelope {
}
