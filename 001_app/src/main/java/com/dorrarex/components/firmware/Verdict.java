package com.dorrarex.components.firmware;

/**
 * The firmware reputation service's verdict on a build.
 */
public enum Verdict {
    Good,
    Bad,
    Unknown
}
