package com.norsavia.dnschecker;

import com.dorrarex.components.utils.annotations.PublicAPI;

import java.util.List;

/**
 * Result of a DNS check: the verdict and the addresses it concerns (the trusted ones for Trusted
 * and Partial, the untrusted ones for Untrusted).
 */
@PublicAPI
public final class DnsCheckResult {
    private final DnsCheckVerdict verdict;
    private final List<String> ipList;

    public DnsCheckResult(DnsCheckVerdict verdict, List<String> ipList) {
        this.verdict = verdict;
        this.ipList = ipList;
    }

    public DnsCheckVerdict getVerdict() {
        return verdict;
    }

    public List<String> getTrustedIpList() {
        return ipList;
    }
}
