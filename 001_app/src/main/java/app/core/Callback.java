package app.core;

/**
 * A handler of one message the ad's web view sends (an EventCallback3 under the name its
 * handlers implement).
 */
public interface Callback extends EventCallback3 {
}
