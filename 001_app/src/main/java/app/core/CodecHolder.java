/*
 * Keeps one shared ForwardingCallback2, which registers ListenerHost listeners through a
 * WearableClient.
 */
package app.core;

public final class CodecHolder implements ListenerHost {
   private static final RegistrationOperation.RegistrationCallback<ListenerHost.Listener> callback = new ForwardingCallback2();
}
