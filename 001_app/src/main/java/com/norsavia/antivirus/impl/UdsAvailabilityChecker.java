package com.norsavia.antivirus.impl;

/**
 * Whether the cloud check of apps can be asked: the cloud's address is set
 * (the "kms.cloud.server" setting the cloud clients read).
 */
public final class UdsAvailabilityChecker {
    private UdsAvailabilityChecker() {
    }

    public static boolean 難經本義() {
        String server = System.getProperty("kms.cloud.server");
        return server != null && !server.isEmpty();
    }
}
