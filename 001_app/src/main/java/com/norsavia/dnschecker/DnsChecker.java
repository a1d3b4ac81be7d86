package com.norsavia.dnschecker;

import com.dorrarex.components.utils.annotations.PublicAPI;
import com.norsavia.dnschecker.impl.DnsCheckerImpl;

import java.net.InetAddress;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.Collection;
import java.util.List;

import app.core.UrlUtils;

/**
 * Component for checking webpage availability using their IP addresses.
 */
@PublicAPI
public final class DnsChecker {

    /**
     * Used to check url.
     */
    private final DnsCheckerImpl impl = new DnsCheckerImpl();

    /**
     * Checks url availability using domain IP addresses for its verdict.
     *
     * @param url Url to check.
     * @return DnsCheckResult describing result.
     * @throws java.net.UnknownHostException If the IP address of a host could not be determined
     *                                       or numeric IP address can not be parsed.
     */
    public DnsCheckResult checkURL(String url) throws UnknownHostException {
        // The host is resolved before the check, so a host that cannot be resolved throws
        // UnknownHostException and no verdict is computed.
        URL javaURL = UrlUtils.toUrl(url);
        List<InetAddress> hostAddresses = DnsCheckerImpl.resolveAddresses(javaURL.getHost());
        return impl.evaluate(javaURL, hostAddresses);
    }


    /**
     * Checks url for the availability compared with the provided array of IP addresses.
     *
     * @param url            Url to check.
     * @param expectedIPList IP addresses array.
     * @return 'true' if url matches address provided. False otherwise.
     * @throws java.net.UnknownHostException If the IP address of a host could not be determined.
     */
    public boolean checkURL(String url, Collection<String> expectedIPList) throws UnknownHostException {
        List<String> neededAddresses = impl.matchingAddresses(url, expectedIPList);
        // This is true if at least one resolved address appears in expectedIPList. Addresses are
        // compared as text in getHostAddress form, so the same address written differently does
        // not match.
        return neededAddresses.size() != 0;
    }

}
