package com.evvania.antivirus.gui;

/**
 * The quarantine operations the quarantine list reports as finished.
 */
public enum QuarantineOperation {
    QuarantineRestore,
    QuarantineRemove,
    QuarantineRemoveAll
}
