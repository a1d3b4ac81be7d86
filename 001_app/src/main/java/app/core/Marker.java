package app.core;

/**
 * Reward item type DelegatingRewardMarker stands for; callers use no member of it.
 */
public interface Marker {
}
