package app.core;

/** Locks the device (the anti-theft lock). */
public interface BlockHandler {
    void lockDevice();
}
