package app.core;

/** Told of a new proxy address and port (an empty address and 0 when there is none). */
public interface EventCallback2 {
    void onEvent(String address, int port);
}
