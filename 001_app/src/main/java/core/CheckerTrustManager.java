package core;

import com.dorrarex.components.certificatechecker.CertificateChecker;

import java.security.cert.X509Certificate;

import javax.net.ssl.X509TrustManager;

/**
 * Trust manager of the certificate checker's own connection: it lets every chain through, since
 * the chain is fetched to be judged by the checker afterwards, not by the platform.
 */
public class CheckerTrustManager implements X509TrustManager {
    public CheckerTrustManager(CertificateChecker checker) {
    }

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) {
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) {
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        return new X509Certificate[0];
    }
}
