/*
 * Vets a URL before a connection is made and supplies the IP addresses to use. resolve checks the
 * scheme, gets the host's addresses, then asks the URL reputation and certificate services for
 * verdicts, throwing an exception from the secure-connection package when one is rejected.
 * Addresses come from one of two paths: if URLs were registered through addUrl or setUrls, the DNS
 * checker only matches against that set; otherwise the host is resolved live and the DNS verdict
 * decides which IPs count as trusted. selectReachableIp then picks one of the returned addresses,
 * probing them with plain socket connects in AllIps mode. Messages and the accepted scheme are
 * rebuilt at run time by decode from stringData.
 */
package app.core;

import android.content.Context;

import com.dorrarex.components.urlchecker.UrlInfo;
import com.norsavia.certificatechecker.CertificateCheckResult;
import com.norsavia.certificatechecker.CertificateCheckService;
import com.norsavia.certificatechecker.CertificateCheckVerdict;
import com.norsavia.dnschecker.DnsCheckResult;
import com.norsavia.dnschecker.DnsCheckVerdict;
import com.norsavia.dnschecker.impl.DnsCheckerImpl;
import com.norsavia.secureconnection.ConnectionMode;
import com.norsavia.secureconnection.UntrustedCertificateException;
import com.norsavia.secureconnection.UntrustedDnsException;
import com.norsavia.secureconnection.UntrustedUrlReputationException;
import com.norsavia.urlchecker.UrlCheckService;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.Proxy;
import java.net.Socket;
import java.net.URI;
import java.net.URL;
import java.net.UnknownHostException;
import java.security.cert.CertificateException;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;

public final class ConnectionChecker
{
    /**
     * decode reads a run of consecutive entries from this table, and single entries are also used
     * as numeric arguments to decode, so changing any value can change several strings at once.
     */
    private static final byte[] stringData = {
        77, -13, -106, -13, -26, -6, -3, 4, -1, 0, -4, -3, 14, 0, 67, -81, -3, 2, -6, 4, 11, -13, 2, 49, 25, -8, 1, -79, 75, -6, 11, -86, 
        1, 13, 68, -8, -66, -13, -1, 3, -4, 75, 6, -80, 0, 1, -14, 87, -11, -6, 50, -68, -6, 2, 1, -9, 
        74, -87, 16, -14, 13, -6, 5, -18, 57, 25, -54, -26, 2, -4, -2, -9, 8, -26, -7, 1, -4, 1, 
        -2, 14, 0, -38, 2, 1, -9, 74, -68, -3, -14, -3, 10, 2, -4, 5, 1, -20, 14, 68, -71, -10, 
        -4, 81, -41, -13, -1, 3, -4, 50, -84, 9, -12, 14, 68, -71, 4, -9, -4, 6, 0, 55, 11, -87, 
        16, -14, 13, -6, 5, -18, 57, 25, -6, -79, -8, 53, 25, -30, 5, 40, -38, 2, 1, -9, 23, -19, 
        -14, -5, 12, 5, -3, 42, 25, 0, -4, 67, -86, 2, 5, -11, -6, 50, -68, -6, 2, 1, -9, 74, -87, 
        16, -14, 13, -6, 5, -18, 57, 25, -54, -26, -7, 1, -4, 1, -2, 14, 0, -6, 2, 1, -9, 38, 
        -43, -6, 56, 25, -6, -79, 70, 11, -54, 2, 5, 29, -58, 1, -16, 43, -40, -5, -2, 75, -2, -18, 
        25, -6, -79, -13, -1, 3, -4, -35, -14, -3, 10, 2, -4, 5, 1, -20, 14, 33, -38, 2, 1, -9, 
        23, -19, -14, -5, 12, 5, -3, 42, 25, -11, -6, 50, -68, -6, 2, 1, -9, 74, -87, 16, -14, 13, 
        -6, 5, -18, 57, 25, -26, 2, -4, -2, -9, 8, 77, -87, 16, -14, 13, -6, 5, -18, 57, 25, -74, 
        -11, 82, -83, 12, 3, -3, -6, 6, -2, -11, 6, 42, 25, -38, 2, 1, -9, 74, -54, 2, 5, 43, -83, 
        12, -12, -6, 0, 18, -20, 10, -7, 0, 77, -71, 4, -9, -4, 6, 0, 55, 11, -74, -6, 7, -10, 
        52, 25, -6, -79, -31, -4, 1, -2, 14, 0, 67, -74, -8, 79, -77, 2, -11, -2, 83, -68, 1, -14, 
        70, -78, 83, -67, -4, 68, -70, -9, -4, -5, -6, 88, -71, -10, -4, 81, -87, 16, -14, 13, -6, 5, 
        -18, 83, -28, 2, 0, 6, 70, -68, -13, 0, -1, 8, 1, -18, 10, -7, 0, 77, -78, -3, 10, -2, 
        42, 25, -11, -6, 50, -68, -6, 2, 1, -9, 74, -71, 4, -9, -4, 6, 0
    };

    /**
     * Not final, and several decode calls derive their index, start or length from it (keyOffset
     * >>> 2 is 37, for example), so changing it changes which bytes those calls read.
     */
    private static int keyOffset = 148;

    private static final String TAG = ConnectionChecker.class.getSimpleName();

    private final UrlCheckService urlCheckService;
    private final CertificateCheckService certificateCheckService;
    private final DnsCheckerImpl dnsChecker;

    /**
     * Registered URLs; a HashSet, so adding the same URL twice keeps one entry. While it is
     * non-empty, resolveHosts skips live DNS and only matches the URL against this set.
     */
    private final Collection<String> pendingUrls;

    public ConnectionChecker(final Context ctx)
    {
        this.urlCheckService = new UrlCheckService(ctx);
        this.certificateCheckService = new CertificateCheckService();
        this.dnsChecker = new DnsCheckerImpl();
        this.pendingUrls = new HashSet<String>(0);
    }

    /**
     * Only the Untrusted verdict is rejected; any other verdict is logged and passes. A
     * CertificateException from the service is rethrown as UntrustedCertificateException, so
     * callers see one exception type for certificate failures.
     */
    private void checkCertificate(final String url) throws IOException
    {
        try
        {
            final CertificateCheckResult result = this.certificateCheckService.checkCertificate(url);
            log(decode('B' | keyOffset, stringData[188], 27) + result.toString());
            final CertificateCheckVerdict verdict = result.getVerdict();
            if (verdict == CertificateCheckVerdict.Untrusted)
                throw new UntrustedCertificateException(String.format(decode(stringData[0], stringData[188], stringData[9]), decode(stringData[195] - 1, -stringData[95], stringData[204])));
        }
        catch (CertificateException e)
        {
            throw new UntrustedCertificateException(e);
        }
    }

    public static void log(final String msg)
    {
    }

    private void checkUrl(final String url) throws UntrustedUrlReputationException
    {
        final UrlInfo urlInfo = this.urlCheckService.checkUrl(url);
        log(decode(131, -stringData[95], -stringData[218]) + urlInfo.mVerdict);
        // A verdict value of 2 is the only one rejected here; every other value lets the check
        // pass.
        if (urlInfo.mVerdict == 2)
            throw new UntrustedUrlReputationException(String.format(decode(286, stringData[188], stringData[58] - 1), decode(keyOffset - 1, stringData[320], 45)));
    }

    // Decodes one of the obfuscated strings held in stringData.
    private static String decode(int index, int start, int length) {
        // Output length is 52 - length, so a length of 27 yields 25 characters.
        int size = 52 - length;
        int pos = 0;
        int dataIndex = index + 4;
        byte[] data = stringData;
        // The first output byte is 105 - start; each following byte is the previous one minus the
        // next table entry minus 1, reading from index + 4 onward.
        int value = 105 - start;
        byte[] out = new byte[size];
        int last = size - 1;
        if(data == null) {
            value = last + -dataIndex++ - 1;
        }

        while(true) {
            out[pos] = ((byte)value);
            if(pos == last) {
                break;
            }

            value += -data[dataIndex];
            value -= 1;
            ++pos;
            ++dataIndex;
        }

        // The two-argument String(byte[], int) constructor gives each character the unsigned value
        // of its byte; interning makes repeated decodes of the same text share one instance.
        return new String(out, 0).intern();
    }

    /**
     * Order matters: addresses are resolved first, then the URL reputation and certificate checks
     * run, and the addresses are returned only if both pass, so a caller never gets IPs for a URL
     * that failed a check.
     */
    private List<String> resolveTrustedIps(final String scheme, final String url, final boolean mustResolve) throws IOException
    {
        // Rejects any scheme other than the single one isKnownHost accepts, before any network
        // work is done.
        if (!isKnownHost(scheme))
            throw new IllegalArgumentException(String.format(decode(stringData[9], -stringData[95], stringData[320]), scheme));

        final List<String> addresses = this.resolveHosts(url, mustResolve);
        this.checkUrl(url);
        this.checkCertificate(url);
        return addresses;
    }

    /**
     * mustResolve is the caller's strict flag; it decides whether a Partial or Untrusted DNS
     * verdict fails or still yields the trusted subset of addresses.
     */
    private List<String> resolveHosts(final String url, final boolean mustResolve)
            throws UntrustedDnsException, MalformedURLException, UnknownHostException
    {
        log(String.format(decode(0x20 | keyOffset, stringData[42], 21), url, new URL(url).getHost()));

        List<String> resultList;
        // Registered-URL path: the DNS checker compares url against pendingUrls, and an empty
        // match fails with UntrustedDnsException instead of falling back to a live lookup.
        if (this.hasPendingUrls())
        {
            resultList = this.dnsChecker.matchingAddresses(url, this.pendingUrls);
            if (resultList.size() == 0)
                throw new UntrustedDnsException(decode(keyOffset + 5, keyOffset >>> 2, stringData[24] - 1));

            return resultList;
        }

        // Live path: the parsed URL's host is resolved to addresses, and the DNS checker judges
        // the URL together with those addresses.
        final URL dnsRequest = core.UrlParser.parse(url);
        final List<InetAddress> foundAddresses = DnsCheckerImpl.resolveAddresses(dnsRequest.getHost());
        final DnsCheckResult checkResult = this.dnsChecker.evaluate(dnsRequest, foundAddresses);
        final DnsCheckVerdict verdict = checkResult.getVerdict();

        switch (verdict)
        {
            case CloudUnreachable:
                throw new UntrustedDnsException(decode('\u0182', keyOffset >>> 2, (keyOffset >>> 2) - 1));

            case Unknown:
                throw new UntrustedDnsException(decode(stringData[204] + 1, keyOffset >>> 2, -stringData[4]));

            case Trusted:
                resultList = checkResult.getTrustedIpList();
                break;

            // With strict off, a Partial or Untrusted verdict still returns whatever IPs the
            // checker trusted; with strict on, the verdict name is added to the exception message.
            case Partial:
            case Untrusted:
                if (!mustResolve)
                    resultList = checkResult.getTrustedIpList();
                else
                    throw new UntrustedDnsException(decode('\u00EE', keyOffset >>> 2, stringData[228]) + verdict.toString());

                break;

            default:
                throw new IllegalArgumentException(decode('\u0100', -stringData[95], -stringData[218]) + verdict);
        }

        // Any verdict that reached this point but produced no trusted IP, such as a non-strict
        // Untrusted with an empty list, ends in IllegalArgumentException rather than an empty
        // result.
        if ((resultList == null) || (resultList.isEmpty()))
            throw new IllegalArgumentException(decode('\u0142', 21, stringData[109]) + verdict);

        return resultList;
    }

    /**
     * Reports whether a TCP connect to ipAddress succeeds, through proxy when one is given; the
     * socket is closed in every case and only the success of the connect is returned.
     */
    private boolean canConnect(final String ipAddress, final int port, final Proxy proxy)
    {
        // A port of -1, the value URL.getPort returns when no port is given, falls back to 443.
        final InetSocketAddress address = new InetSocketAddress(ipAddress, port != -1 ? port : 443);
        final Socket socket =
                proxy == null ? new Socket() : new Socket(proxy);
        try
        {
            // connect is called without a timeout, so an address that does not answer can block
            // the calling thread for as long as the system allows.
            socket.connect(address);
            return true;
        }
        catch (IOException e)
        {
            return false;
        }
        finally
        {
            StreamUtils.closeQuietly(socket);
        }
    }

    /**
     * Case-insensitive match against one decoded scheme string; seed, table entry 26, sets both
     * the start and the length argument ('.' | seed).
     */
    public static boolean isKnownHost(final String scheme)
    {
        byte seed = stringData[26];
        return decode('\u00D2', seed, '.' | seed).equalsIgnoreCase(scheme);
    }

    boolean hasPendingUrls()
    {
        return this.pendingUrls.size() > 0;
    }

    /**
     * Picks the address to connect to. A null or empty list gives null; FirstIpOnly returns the
     * first entry without probing; any mode other than FirstIpOnly or AllIps is an
     * IllegalArgumentException.
     */
    public String selectReachableIp(final List<String> ipsToCheck, final int port, final ConnectionMode mode, final Proxy proxy)
    {
        if (ipsToCheck == null || ipsToCheck.isEmpty())
            return null;

        if (mode == ConnectionMode.FirstIpOnly)
            return ipsToCheck.get(0);

        if (mode != ConnectionMode.AllIps)
            throw new IllegalArgumentException(decode('\u016C', stringData[304], stringData[200]) + mode);

        // A single candidate is returned unprobed, since there is nothing else to choose.
        if (ipsToCheck.size() == 1)
            return ipsToCheck.get(0);

        // Tries the addresses in list order and returns the first one that accepts a connection;
        // if none do, the result is null. With three IPs where only the second answers, two
        // connects are made and the second IP is returned.
        for (int i = 0; i < ipsToCheck.size(); i++)
        {
            final String ip = ipsToCheck.get(i);
            final boolean connected = this.canConnect(ip, port, proxy);
            log(decode(keyOffset & 0x3e0, stringData[9], '0' | stringData[9]) + ip + decode('\u0110', stringData[56] - 1, keyOffset >>> 2) + connected);
            if (connected)
                return ip;
        }
        return null;
    }

    public List<String> resolve(final URI uri, final boolean strict) throws IOException
    {
        return this.resolveTrustedIps(uri.getScheme(), uri.toString(), strict);
    }

    public List<String> resolve(final URL url, final boolean strict) throws IOException
    {
        return this.resolveTrustedIps(url.getProtocol(), url.toString(), strict);
    }

    public void clearUrls()
    {
        this.pendingUrls.clear();
    }

    public void addUrl(final String url)
    {
        this.pendingUrls.add(url);
    }

    /**
     * Replaces the whole set rather than adding to it; passing an empty collection turns the
     * registered-URL path off.
     */
    public void setUrls(final Collection<String> urls)
    {
        this.clearUrls();
        this.pendingUrls.addAll(urls);
    }
}
