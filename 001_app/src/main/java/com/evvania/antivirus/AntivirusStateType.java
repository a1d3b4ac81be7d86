package com.evvania.antivirus;

/**
 * State of the on-demand scan.
 */
public enum AntivirusStateType {
    Running,
    Finished
}
