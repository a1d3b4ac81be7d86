package com.norsavia.antivirus.systemsecurity;

/**
 * Outcome of SystemSecurity.checkSystemSettings, made from the verdict and the unsafe settings
 * found (bit 1 and bit 2 two risky system settings, bit 4 no secure lock screen); keeps neither.
 */
public class SystemSecurityCheckResult {
    public SystemSecurityCheckResult(SystemSecurityVerdict verdict, int flags) {
    }
}
