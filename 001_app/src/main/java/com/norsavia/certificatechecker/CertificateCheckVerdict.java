package com.norsavia.certificatechecker;

import com.dorrarex.components.utils.annotations.PublicAPI;

/** Whether a server's certificate can be trusted. */
@PublicAPI
public enum CertificateCheckVerdict {
    Unknown,
    Trusted,
    Untrusted
}
