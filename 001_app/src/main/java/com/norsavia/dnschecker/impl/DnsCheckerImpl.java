/*
 * Checks a URL's host against a native DNS service. It resolves the host's addresses, passes them
 * as raw bytes to native code through a handle obtained at construction, and turns the native
 * verdict into a DnsCheckResult. Addresses that do not end up trusted, or that fail to match an
 * expected set, are sent to StatisticsScheduler together with the URL. Addresses are compared as
 * the text from getHostAddress, so expected strings must use exactly that form.
 */
package com.norsavia.dnschecker.impl;

import com.norsavia.dnschecker.DnsCheckResult;
import com.norsavia.dnschecker.DnsCheckVerdict;
import com.evvania.ksn.locator.ServiceLocator;

import java.io.IOException;
import java.net.InetAddress;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import app.core.StatisticsScheduler;
import app.core.UrlUtils;

public class DnsCheckerImpl {

    private static final String TAG = DnsCheckerImpl.class.getSimpleName();

    private native int init(int serviceLocatorHandle);

    private native void release(int instance);

    private native DnsCheckNativeResult checkURL(int instance, String host, byte[][] addresses) throws IOException;

    private static native String[] getIpV6Addresses(String host);

    /**
     * The native instance is created as each object is built, from the ServiceLocator's native
     * handle, and lasts until finalize releases it.
     */
    private int nativeHandle = this.init(ServiceLocator.getInstance().getNativeHandle());

    @Override
    protected void finalize() throws Throwable {
        try {
            this.release(this.nativeHandle);
            this.nativeHandle = 0;
        } finally {
            super.finalize();
        }
    }

    public static List<InetAddress> resolveAddresses(String host) throws UnknownHostException {
        // A set merges the system resolver's results with the native IPv6 list, so an address
        // found by both appears once. The order of the returned list is not defined.
        Set<InetAddress> addrs = new HashSet<InetAddress>();
        addrs.addAll(Arrays.asList(InetAddress.getAllByName(host)));

        String[] addresses = getIpV6Addresses(host);
        for (String ip : addresses) {
            addrs.add(InetAddress.getByName(ip));
        }

        return new ArrayList<InetAddress>(addrs);
    }

    private static List<String> toHostStrings(List<InetAddress> addresses) {
        List<String> result = new ArrayList<String>(addresses.size());
        for (InetAddress addr : addresses) {
            result.add(addr.getHostAddress());
        }
        return result;
    }

    /**
     * Keeps, in resolved order, each address whose text is contained in subset.
     */
    private static List<String> filterAddresses(List<InetAddress> addresses, Collection<String> subset) {
        List<String> filtered = new ArrayList<String>();
        for (InetAddress addr : addresses) {
            String currentHostAddress = addr.getHostAddress();
            if (subset.contains(currentHostAddress)) {
                filtered.add(currentHostAddress);
            }
        }
        return filtered;
    }

    /**
     * Checks the host of the URL with its resolved addresses.
     * Returns trusted addresses for a trusted or partial verdict, the addresses
     * reported by the check for an untrusted one, and an empty list otherwise.
     */
    public DnsCheckResult evaluate(URL javaURL, List<InetAddress> hostAddresses) {
        byte[][] argsIPs = new byte[hostAddresses.size()][];
        for (int i = 0; i < hostAddresses.size(); ++i) {
            argsIPs[i] = hostAddresses.get(i).getAddress();
        }

        DnsCheckNativeResult result;
        try {
            result = this.checkURL(this.nativeHandle,javaURL.getHost(), argsIPs);
        } catch (IOException e) {
            // A failed native call is reported as CloudUnreachable with no addresses, instead of
            // as an exception.
            return new DnsCheckResult(DnsCheckVerdict.CloudUnreachable, Collections.<String>emptyList());
        }

        DnsCheckVerdict verdict = result.getVerdict();
        if ((verdict == DnsCheckVerdict.Partial) || (verdict == DnsCheckVerdict.Trusted)) {
            List<String> trustedAddresses = filterAddresses(hostAddresses, Arrays.asList(result.getAddresses()));
            // For Partial, the resolved addresses missing from the trusted list are reported. For
            // example, resolved A, B, C with native addresses A and C gives trusted A, C and
            // reports B.
            if (verdict == DnsCheckVerdict.Partial) {
                List<String> untrustedAddressesList = new ArrayList<String>();
                for (String arg : toHostStrings(hostAddresses)) {
                    if (!trustedAddresses.contains(arg)) {
                        untrustedAddressesList.add(arg);

                    }
                }
                StatisticsScheduler.sendStringList(javaURL.toString(), untrustedAddressesList);
            }
            return new DnsCheckResult(verdict, trustedAddresses);
        } else if (verdict == DnsCheckVerdict.Untrusted) {
            // Untrusted sends every resolved address to statistics, while the returned list is a
            // copy of the addresses from the native result.
            StatisticsScheduler.sendStringList(javaURL.toString(), toHostStrings(hostAddresses));
            ArrayList<String> untrustedList = new ArrayList<String>(Arrays.asList(result.getAddresses()));
            return new DnsCheckResult(verdict, untrustedList);
        }
        return new DnsCheckResult(verdict, Collections.<String>emptyList());
    }

    public List<String> matchingAddresses(String url, Collection<String> subset) throws UnknownHostException {
        URL javaURL = UrlUtils.toUrl(url);
        List<InetAddress> hostAddresses = resolveAddresses(javaURL.getHost());
        List<String> filteredAddresses = filterAddresses(hostAddresses, subset);

        // Statistics are sent only when none of the resolved addresses is in subset, so an empty
        // subset always leads to a report.
        if (filteredAddresses.isEmpty()) {
            StatisticsScheduler.sendStringList(url, toHostStrings(hostAddresses));
        }

        return filteredAddresses;
    }
}
