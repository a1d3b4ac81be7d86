package app.core;

/** A message event handed to a ListenerHost.Listener (ChannelDescriptor is one). */
public interface ChannelLike {
}
