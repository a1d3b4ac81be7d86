package com.norsavia.sdkstatus;

/**
 * State of one SDK component (the antivirus engine, web filter, task reputation).
 */
public enum ComponentStatus {
    OK,
    Off,
    AvBasesCorrupted
}
