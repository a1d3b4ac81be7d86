/*
 * Single-method contract for any object that can hand out an EventStore.
 */
package app.core;

@SuppressWarnings("all")
public interface MessageSource {
    EventStore getMessageData();
}
