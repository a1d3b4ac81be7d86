package com.norsavia.protection;

import android.content.Context;

import com.dorrarex.components.utils.annotations.PublicAPI;

import java.security.cert.X509Certificate;

import core.SignatureVerifier;

/**
 * Main component for application anti tampering and integrity
 *
 */
@PublicAPI
public final class Protection {
    private final SignatureVerifier signatureVerifier;

    public Protection(Context context) {
        signatureVerifier = new SignatureVerifier(context);
    }

    /**
     * Perform application integrity check against application's signing certificate
     *
     * @param certificate application's signing certificate
     * @return result of the check
     */
    public int verifyAppSignature(X509Certificate certificate) {
        // Returns the verifier's integer code unchanged; each Protection builds its own verifier
        // from the given context.
        return signatureVerifier.verifySignature(certificate);
    }

}
