package com.dorrarex.components.statistics.popularity;

/**
 * The trust verdict on an installed app reported with the app popularity statistics.
 */
public enum WlipVerdict {
    Unknown,
    Trusted,
    Untrusted
}
