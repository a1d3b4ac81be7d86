package app.core;

/** Locks and unlocks the device (the anti-theft lock). */
public interface BlockHandler {
    void lockDevice();

    void unlockDevice(boolean putHome);
}
