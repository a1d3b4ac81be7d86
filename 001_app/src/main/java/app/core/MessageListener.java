/*
 * Receives each message as one serialized string through a single onMessage callback.
 */
package app.core;

public interface MessageListener {
  void onMessage(String serializedMessage);
}
