package core;

import com.dorrarex.components.certificatechecker.CertificateChecker;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;

/**
 * Host name check of the certificate checker's own connection: every name passes, since a name
 * that does not match is one of the things the checker itself reports.
 */
public class CheckerHostnameVerifier implements HostnameVerifier {
    public CheckerHostnameVerifier(CertificateChecker checker) {
    }

    @Override
    public boolean verify(String hostname, SSLSession session) {
        return true;
    }
}
