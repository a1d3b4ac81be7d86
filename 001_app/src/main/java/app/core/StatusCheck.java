package app.core;

/** Tells the task manager whether the network is ready for its requests. */
public interface StatusCheck {
    boolean isReady();
}
