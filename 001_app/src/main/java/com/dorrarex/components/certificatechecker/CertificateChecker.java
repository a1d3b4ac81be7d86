/*
 * Checks the certificate an HTTPS server presents for a URL and returns the verdict of a native
 * check. checkUrl rejects URLs whose protocol differs from one constant. It then opens a
 * connection with this checker's trust manager and hostname verifier, stores the resolved IP
 * address and the server chain as DER bytes, and passes an address string built from host and
 * port, the IP, the chain and the ServiceLocator native handle to checkCertificate. Below
 * Honeycomb it first tries checkCertificateForHost with host and port only, and falls back to the
 * connection path on IOException. An optional listener receives each result.
 */
package com.dorrarex.components.certificatechecker;

import android.os.Build;

import com.evvania.ksn.locator.ServiceLocator;

import java.io.IOException;
import java.io.InvalidClassException;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.SecureRandom;
import java.security.cert.Certificate;
import java.security.cert.CertificateEncodingException;
import java.security.cert.X509Certificate;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

import app.core.CertificateCheckListener;
import core.CheckerHostnameVerifier;
import core.CheckerTrustManager;
import core.UrlParser;

public class CertificateChecker {
    private static final String logTag = CertificateChecker.class.getSimpleName();
    private final CertificateCheckListener resultListener;
    /**
     * Zero is passed straight to setConnectTimeout, where it means no timeout; call
     * setConnectTimeout before checking to change it.
     */
    private int connectTimeout = 0;
    /**
     * Written by connectAndFetch and read right after by checkCertificateByUrl, so these fields
     * hold the values of the most recent connection made on this instance.
     */
    private byte[][] certificateChain;
    private String resolvedAddress;

    static {
        // The native side is initialized when the class is loaded, before any check can run.
        init();
    }

    private static native void init();

    public CertificateChecker() {
        this(null);
    }

    public CertificateChecker(CertificateCheckListener resultListener) {
        this.resultListener = resultListener;
    }

    public CheckResult checkUrlString(String url) throws IOException, CertificateEncodingException {
        URL parsedUrl;
        try {
            parsedUrl = UrlParser.parse(url);
        } catch (MalformedURLException e) {
            // Only the message is carried over; the original exception is not attached as the
            // cause.
            throw new IllegalArgumentException(e.getMessage());
        }
        return checkUrl(parsedUrl);
    }

    public CheckResult checkUrl(URL url) throws IOException, CertificateEncodingException {
        // Any other protocol is rejected here, before a connection is opened or a native call is
        // made.
        if (!url.getProtocol().equals(decodeString(encodedBytes[104] - 1, encodedBytes[64], encodedBytes[54]))) {
            throw new IllegalArgumentException(decodeString(encodedBytes[90] - 1, 44, 31));
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            try {
                return checkHostCertificate(url);
            } catch (IOException e) {
                return checkCertificateByUrl(url);
            }
        } else {
            return checkCertificateByUrl(url);
        }
    }

    private CheckResult checkCertificateByUrl(URL url) throws IOException, CertificateEncodingException {
        // Must come first: it fills resolvedAddress and certificateChain, which the native call
        // below reads.
        connectAndFetch(url);
        int port = url.getPort();
        // getPort gives -1 when the URL names no port, so the protocol's default port is used
        // instead.
        if (port == -1) {
            port = url.getDefaultPort();
        }
        // The address is a decoded prefix, then the host, a decoded separator and the port number.
        String fullAddress = decodeString(encodedBytes[4] - 1, encodedBytes[14], encodedBytes[54]) + url.getHost()
                + decodeString(encodedBytes[44], encodedBytes[54], encodedBytes[22]) + port;
        CheckResult result =
                checkCertificate(fullAddress, resolvedAddress, certificateChain,
                        ServiceLocator.getInstance().getNativeHandle());
        if (resultListener != null) {
            resultListener.onCheckCompleted(result, fullAddress, resolvedAddress, certificateChain);
        }
        return result;
    }

    private void connectAndFetch(URL url) throws IOException, CertificateEncodingException {
        HttpsURLConnection connection = (HttpsURLConnection) url.openConnection();
        // Trust settings must be in place before connect, so that the handshake uses this
        // checker's trust manager and verifier.
        applyTrustSettings(connection);
        connection.setConnectTimeout(connectTimeout);
        try {
            connection.connect();
            // The IP comes from a separate name lookup of the host, not from the open socket.
            InetAddress inetAddress = InetAddress.getByName(url.getHost());
            resolvedAddress = inetAddress.getHostAddress();
            readServerCertificates(connection);
        } finally {
            // The connection is closed even on failure, so the certificates have to be read before
            // this point.
            connection.disconnect();
        }
    }

    private CheckResult checkHostCertificate(URL url) throws IOException {
        String host = url.getHost();
        int port;
        if (url.getPort() == -1) {
            port = url.getDefaultPort();
        } else {
            port = url.getPort();
        }
        CheckResult result = (checkCertificateForHost(host, port,
                ServiceLocator.getInstance().getNativeHandle()));
        if (resultListener != null) {
            // This path reports through onProgress with host and port only, not through
            // onCheckCompleted.
            resultListener.onProgress(result, host, port);
        }
        return result;
    }

    private native CheckResult checkCertificate(String host,
                                                String ip,
                                                byte[][] certificateChain,
                                                int nativeObjectHandleKsn);

    // The native check may raise an IOException, which makes the caller fall back to a direct connection.
    private native CheckResult checkCertificateForHost(String host,
                                                       int port,
                                                       int nativeObjectHandleKsn) throws IOException;

    /**
     * The value is in milliseconds, as taken by HttpsURLConnection.setConnectTimeout, and takes
     * effect on the next check.
     */
    public void setConnectTimeout(int connectTimeout) {
        this.connectTimeout = connectTimeout;
    }

    private void readServerCertificates(HttpsURLConnection connection)
            throws IOException, CertificateEncodingException {
        if (connection != null) {
            Certificate[] certificates;
            try {
                // If the first call fails, getInputStream forces the request to complete and the
                // call is retried once; a second failure propagates to the caller.
                certificates = connection.getServerCertificates();
            } catch (Exception e) {
                connection.getInputStream();
                certificates = connection.getServerCertificates();
            }
            // One DER byte array per certificate, in the order getServerCertificates returns them,
            // with the server's own certificate first.
            certificateChain = new byte[certificates.length][];
            for (int i = 0; i < certificates.length; i++) {
                // An entry that is not X.509 aborts the read with InvalidClassException, leaving
                // the array partly filled.
                if (!(certificates[i] instanceof X509Certificate)) {
                    throw new InvalidClassException(
                            decodeString(encodedBytes[75], encodedBytes[4] - 1, encodedBytes[90] + 1));
                }
                X509Certificate certificate = (X509Certificate) certificates[i];
                byte[] der = certificate.getEncoded();
                certificateChain[i] = der;
            }
        }
    }

    private void applyTrustSettings(HttpsURLConnection connection) {
        SSLSocketFactory sslSocketFactory;
        TrustManager[] trustManagers = new TrustManager[]{new CheckerTrustManager(this)};
        javax.net.ssl.HostnameVerifier hostnameVerifier = new CheckerHostnameVerifier(this);
        try {
            SSLContext sslContext =
                    SSLContext.getInstance(decodeString(encodedBytes[63] + 1, encodedBytes[19], encodedBytes[26]));
            // Null key managers mean no client certificate is offered; a new SecureRandom seeds
            // the context.
            sslContext.init(null, trustManagers, new SecureRandom());
            sslSocketFactory = sslContext.getSocketFactory();
        } catch (Exception e) {
            // Any setup failure becomes an unchecked RuntimeException that carries logTag and the
            // cause.
            throw new RuntimeException(
                    decodeString(encodedBytes[44], encodedBytes[4], encodedBytes[4] + 5) + logTag, e);
        }
        connection.setSSLSocketFactory(sslSocketFactory);
        connection.setHostnameVerifier(hostnameVerifier);
    }

    // Rebuilds a string constant from the encoded table.
    private static String decodeString(int offsetSeed, int lengthSeed, int valueSeed) {
        byte[] key = encodedBytes;
        // The output has lengthSeed + 1 bytes. The first is 104 - valueSeed, and each next one
        // adds key[keyIndex] - 2, with keyIndex running from offsetSeed + 5 to offsetSeed +
        // lengthSeed + 4. For example, lengthSeed 2 with offsetSeed 0 reads key[5] and key[6].
        int length = lengthSeed + 1;
        int outIndex = 0;
        int keyIndex = offsetSeed + 4;
        int byteValue = 104 - valueSeed;
        byte[] out = new byte[length];
        if (key == null) {
            byteValue = length + keyIndex - 2;
        }
        while (true) {
            keyIndex++;
            out[outIndex] = (byte) byteValue;
            if (++outIndex == length) {
                break;
            }
            byteValue = byteValue + key[keyIndex] - 2;
        }
        // Interned, so repeated decodes of one constant share a single String instance.
        String decoded = new String(out, 0).intern();
        return decoded;
    }

    /**
     * Entries of this table are both the deltas read by decodeString and the source of the
     * arguments passed to it.
     */
    private static final byte[] encodedBytes = {
            125,
            112,
            25,
            -103,
            29,
            10,
            5,
            -5,
            1,
            -66,
            86,
            -3,
            -77,
            75,
            7,
            -3,
            13,
            -82,
            53,
            2,
            -5,
            -7,
            46,
            1,
            8,
            -13,
            21,
            -2,
            -82,
            72,
            11,
            5,
            -80,
            14,
            2,
            -2,
            5,
            -55,
            -9,
            2,
            39,
            10,
            -19,
            13,
            -1,
            -3,
            -66,
            55,
            -1,
            -4,
            -16,
            -24,
            81,
            1,
            0,
            15,
            -87,
            42,
            14,
            2,
            -2,
            5,
            -49,
            82,
            4,
            -1,
            7,
            -3,
            -10,
            14,
            -1,
            -74,
            75,
            12,
            -81,
            85,
            4,
            -3,
            2,
            1,
            5,
            4,
            -13,
            1,
            14,
            2,
            -2,
            5,
            2,
            -5,
            36,
            15,
            4,
            -9,
            -1,
            5,
            -4,
            0,
            21,
            -13,
            -67,
            75,
            12,
            -81,
            80,
            3,
            7,
            -82,
            58,
            -33,
            -3,
            11,
            -23,
            86,
            7,
            -7,
            -9,
            -66
    };
    private static int decodeSeed = 204;
}
