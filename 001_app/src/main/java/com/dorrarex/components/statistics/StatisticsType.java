package com.dorrarex.components.statistics;

/** A kind of statistics the SDK can send to the cloud (each needs the user's consent). */
public enum StatisticsType {
    /** Application popularity (the installed applications). */
    WLIP
}
