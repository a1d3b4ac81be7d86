package app.core;

/** Told the id of a call whose service died before the call's result came back. */
public interface ActivityObserver {
    void onStateChanged(Integer callId);
}
