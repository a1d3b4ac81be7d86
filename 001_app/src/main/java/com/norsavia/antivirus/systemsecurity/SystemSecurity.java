package com.norsavia.antivirus.systemsecurity;

import android.content.Context;

import com.dorrarex.components.utils.annotations.PublicAPI;

import app.core.SystemSecurityChecker;

/**
 * Component for the getting system security service.
 */
@PublicAPI
public class SystemSecurity {
    private final SystemSecurityChecker checker;

    /**
     * Class constructor.
     */
    public SystemSecurity(Context context) {
        // Each SystemSecurity builds its own checker from the given context, and every later check
        // reuses it.
        this.checker = new SystemSecurityChecker(context);
    }

    /**
     * Checks current device security status.
     */
    public SystemSecurityCheckResult checkSystemSettings() {
        return checker.checkSystemSecurity();
    }

}
