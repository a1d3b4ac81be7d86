package com.norsavia.certificatechecker;

import com.dorrarex.components.utils.annotations.PublicAPI;

import java.io.IOException;
import java.net.URL;
import java.security.cert.CertificateEncodingException;

import app.core.CertificateCheckerWrapper;

/**
 * Component for the certificates checking service
 */
@PublicAPI
public final class CertificateCheckService {
	/**
	 * Each service instance creates one wrapper, and both checkCertificate overloads use it.
	 */
	private final CertificateCheckerWrapper checker = new CertificateCheckerWrapper();

	/**
	 * Class constructor.
	 */
	public CertificateCheckService() {
	}

	/**
	 * The certificate is checked. <Br>
	 * <p>An example of using:
	 * <pre class="prettyprint">
	 *     CertificateCheckService checker = new CertificateCheckService();
	 *     CertificateCheckResult result = checker.checkCertificate("https://www.paypal.com");
	 * </pre>
	 *
	 * @param url The name of the resourse.
	 * @return The certificate check results.
	 * @throws java.io.IOException
	 * @throws java.security.cert.CertificateEncodingException
	 */
	public CertificateCheckResult checkCertificate(String url)
			throws IOException, CertificateEncodingException {
		// IOException and CertificateEncodingException raised by the wrapper reach the caller
		// unchanged.
		return checker.checkCertificate(url);
	}

	/**
	 * The certificate is checked. <Br>
	 * <p>An example of using:
	 * <pre class="prettyprint">
	 *     CertificateCheckService checker= new CertificateCheckService();
	 *     CertificateCheckResult result= checker.checkCertificate(new URL("https://www.paypal.com"));
	 * </pre>
	 *
	 * @param url The URL of the resource.
	 * @return The certification check results.
	 * @throws java.io.IOException
	 * @throws java.security.cert.CertificateEncodingException
	 */
	public CertificateCheckResult checkCertificate(URL url)
			throws IOException,	CertificateEncodingException {
		return checker.checkCertificate(url);
	}
}
