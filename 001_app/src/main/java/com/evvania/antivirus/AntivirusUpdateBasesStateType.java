package com.evvania.antivirus;

/**
 * State of the bases update.
 */
public enum AntivirusUpdateBasesStateType {
    Running,
    Stopped
}
