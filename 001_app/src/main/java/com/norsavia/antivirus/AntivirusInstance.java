/*
 * Hands out the process's Antivirus by delegating to AntivirusImpl's own singleton accessor.
 */
package com.norsavia.antivirus;

import app.core.AntivirusImpl;

/**
 * The process's antivirus.
 */
public final class AntivirusInstance {
    private AntivirusInstance() {
    }

    public static Antivirus getInstance() {
        return AntivirusImpl.getInstance();
    }
}
