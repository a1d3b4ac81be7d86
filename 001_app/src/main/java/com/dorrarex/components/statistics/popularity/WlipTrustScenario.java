package com.dorrarex.components.statistics.popularity;

/**
 * How the trust verdict reported with the app popularity statistics was reached.
 */
public enum WlipTrustScenario {
    Undefined,
    AntivirusUnknownOrUntrusted,
    CloudTrustedOrUntrusted,
    LocalTrustedInherited,
    CertificateTrustedOrUnknown
}
