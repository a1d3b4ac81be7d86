package com.norsavia.antivirus.impl;

/**
 * Which scanner a detection came from.
 */
public enum ScanOrigin {
    OnDemand,
    OnAccess
}
