package app.core;

import com.dorrarex.components.certificatechecker.CheckResult;

/**
 * Told of the certificate checker's results: onProgress for a check of a host and port,
 * onCheckCompleted for a check of a server's chain (address checked, address it resolved to, the
 * chain in DER form).
 */
public interface CertificateCheckListener {
    void onProgress(CheckResult result, String host, int port);

    void onCheckCompleted(CheckResult result, String address, String resolvedAddress, byte[][] certificates);
}
