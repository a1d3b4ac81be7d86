package com.norsavia.firmware;

/**
 * Whether this device's firmware build is known to be trustworthy.
 */
public enum FirmwareCheckVerdict {
    Trusted,
    Untrusted,
    Unknown
}
