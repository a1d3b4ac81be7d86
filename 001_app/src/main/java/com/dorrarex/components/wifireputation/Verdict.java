package com.dorrarex.components.wifireputation;

/**
 * Reputation of a Wi-Fi network as the native lookup gives it: the lookup's code is the ordinal,
 * so the order must stay as it is.
 */
public enum Verdict {
    NotFound,
    Trusted,
    Untrusted
}
