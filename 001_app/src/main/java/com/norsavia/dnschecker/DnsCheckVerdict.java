package com.norsavia.dnschecker;

import com.dorrarex.components.utils.annotations.PublicAPI;

/** What the DNS check says of the addresses a host name resolved to. */
@PublicAPI
public enum DnsCheckVerdict {
    Unknown,
    Trusted,
    Partial,
    Untrusted,
    CloudUnreachable
}
