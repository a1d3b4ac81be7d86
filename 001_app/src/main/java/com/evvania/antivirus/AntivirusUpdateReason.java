package com.evvania.antivirus;

/**
 * What started a bases update.
 */
public enum AntivirusUpdateReason {
    User,
    Scheduled
}
