package app.core;

/** Asks the wearable service to add a listener, with the filters the listener was made with. */
final class RemoteCallbackAdapter {
    final ListenerRouter<?> listener;

    RemoteCallbackAdapter(ListenerRouter<?> listener) {
        this.listener = listener;
    }
}
