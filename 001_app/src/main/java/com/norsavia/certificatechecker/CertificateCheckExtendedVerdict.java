/*
 * Lists the reasons a certificate check can give for its verdict, with Unspecified declared first.
 */
package com.norsavia.certificatechecker;

import com.dorrarex.components.utils.annotations.PublicAPI;

/** Why a certificate got its verdict. */
@PublicAPI
public enum CertificateCheckExtendedVerdict {
    Unspecified,
    CertificateRevoked,
    FakeCertificate,
    InvalidChain,
    DomainNotMatch,
    InvalidPurpose,
    InvalidTime,
    InvalidStructure
}
