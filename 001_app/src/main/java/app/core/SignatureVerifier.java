/*
 * Checks given APK signatures against a set fetched once for a ThreatRecord through SdkUtils and
 * then cached.
 */
package app.core;

import android.content.Context;
import android.content.pm.Signature;

import com.norsavia.shared.SdkUtils;

public class SignatureVerifier {
    private final ThreatRecord threat;
    private Signature[] cachedSignatures;

    public SignatureVerifier(ThreatRecord threat) {
        this.threat = threat;
    }

    private Signature[] getSignatures(Context context) {
        // The set is fetched on first use with that call's context, and later contexts are
        // ignored. A null result is fetched again on every call.
        if (this.cachedSignatures == null) {
            this.cachedSignatures = SdkUtils.getSignatures(context, this.threat);
        }
        return this.cachedSignatures;
    }

    public boolean isTrusted(Context context, Signature[] signatures) {
        Signature[] ownSignatures = getSignatures(context);
        // The comparison is left entirely to SdkUtils.checkApkSignaturesTrusted, with the cached
        // set passed first.
        return SdkUtils.checkApkSignaturesTrusted(ownSignatures, signatures);
    }
}
