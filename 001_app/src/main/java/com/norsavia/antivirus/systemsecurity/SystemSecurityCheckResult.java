package com.norsavia.antivirus.systemsecurity;

/**
 * Outcome of SystemSecurity.checkSystemSettings: the verdict and the unsafe settings found
 * (bit 1 and bit 2 two risky system settings, bit 4 no secure lock screen).
 */
public class SystemSecurityCheckResult {
    public SystemSecurityCheckResult(SystemSecurityVerdict verdict, int flags) {
    }
}
