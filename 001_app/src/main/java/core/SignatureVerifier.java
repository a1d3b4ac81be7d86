package core;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.security.cert.CertificateEncodingException;
import java.security.cert.X509Certificate;
import java.util.Arrays;

/**
 * Integrity check behind Protection.verifyAppSignature: compares a signing certificate with the
 * certificates the installed application is signed with.
 */
public class SignatureVerifier {
    /** The certificate is one the application is signed with. */
    public static final int RESULT_OK = 0;
    /** The application is signed with other certificates. */
    public static final int RESULT_MISMATCH = 1;
    /** The application's signatures or the certificate could not be read. */
    public static final int RESULT_ERROR = 2;

    private final Context context;

    public SignatureVerifier(Context context) {
        this.context = context.getApplicationContext();
    }

    public int verifySignature(X509Certificate certificate) {
        try {
            byte[] expected = certificate.getEncoded();
            PackageInfo info = this.context.getPackageManager()
                    .getPackageInfo(this.context.getPackageName(), PackageManager.GET_SIGNATURES);
            if (info.signatures == null) {
                return RESULT_ERROR;
            }
            for (Signature signature : info.signatures) {
                if (Arrays.equals(signature.toByteArray(), expected)) {
                    return RESULT_OK;
                }
            }
            return RESULT_MISMATCH;
        } catch (PackageManager.NameNotFoundException | CertificateEncodingException e) {
            return RESULT_ERROR;
        }
    }
}
