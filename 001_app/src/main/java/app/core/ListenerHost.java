/*
 * Groups a callback interface whose single method receives a ChannelLike.
 */
package app.core;

public interface ListenerHost {
	public interface Listener {
        public void onEvent(ChannelLike channel);
    }
}
