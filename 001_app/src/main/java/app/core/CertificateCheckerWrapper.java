/*
 * Adapts an external certificate checker to the app's own result types. A URL, given as a string
 * or a URL object, is checked by the library, and the library verdict and extended verdict are
 * mapped one to one onto the app's enums. If the statistics plugin singleton exists when the
 * wrapper is built, a listener reports untrusted outcomes to it; otherwise the checker runs
 * without a listener. Every check uses a sixty-second connect timeout set once in the constructor.
 */
package app.core;

import com.dorrarex.components.certificatechecker.CertificateChecker;
import com.dorrarex.components.certificatechecker.CheckResult;
import com.dorrarex.components.certificatechecker.ExtendedVerdict;
import com.dorrarex.components.certificatechecker.Verdict;
import com.norsavia.certificatechecker.CertificateCheckExtendedVerdict;
import com.norsavia.certificatechecker.CertificateCheckResult;
import com.norsavia.certificatechecker.CertificateCheckVerdict;
import com.norsavia.plugins.impl.KfpStatisticPluginImpl;

import java.io.IOException;
import java.net.URL;
import java.security.cert.CertificateEncodingException;
import java.util.concurrent.TimeUnit;

public class CertificateCheckerWrapper {
    /**
     * Only the bits selected by key & 0x78 are used, as the gamma argument of decodeString in
     * convertVerdict.
     */
    private static int key = 167;
    /**
     * Table of byte-to-byte differences read by decodeString; single entries such as
     * encodedStrings[8], [9] and [21] are also used directly as call arguments.
     */
    private static final byte[] encodedStrings
            = {73,96,-70,95,-25,-5,-2,5,0,1,-3,-2,15,1,68,-37,-51,4,15,-9,10,-1,1,14,-15,-13,14,-5,6,-17,84,-84,-5,9,11,43,26,-25,-5,-2,5,0,1,-3,-2,15,1,68,-54,-15,-13,14,-5,6,-17,84,-84,-5,9,11,43,26};
    /**
     * Sixty seconds is 60000 ms, cast to int because setConnectTimeout takes an int.
     */
    private static final int timeoutMillis = (int) TimeUnit.SECONDS.toMillis( 60 );

    /**
     * Ignores progress events and acts only on completed checks whose verdict is Untrusted,
     * passing the message, the extra string, the extended verdict and the raw certificate chain to
     * the statistics plugin.
     */
    static final class VerdictReporter implements CertificateCheckListener {
        private final KfpStatisticPluginImpl statisticPlugin;

        private VerdictReporter( KfpStatisticPluginImpl statisticPlugin ) {
            this.statisticPlugin = statisticPlugin;
        }

        @Override
        public void onProgress( CheckResult result, String message, int progress ) {
        }

        @Override
        public void onCheckCompleted( CheckResult result, String message, String some, byte[][] certificates ) {
            if ( result.getVerdict() == Verdict.Untrusted ) {
                statisticPlugin.reportUntrustedCertificate( message, some, result.getExtendedVerdict(), certificates );
            }
        }
    }

    private final CertificateChecker checker;

    public CertificateCheckerWrapper() {
        final KfpStatisticPluginImpl statisticPlugin = KfpStatisticPluginImpl.getInstance();
        // A null plugin builds the checker with no VerdictReporter attached.
        if ( statisticPlugin != null ) {
            checker = new CertificateChecker( new VerdictReporter( statisticPlugin ) );
        } else {
            checker = new CertificateChecker();
        }

        checker.setConnectTimeout( timeoutMillis );
    }

    /**
     * Encoding and IO exceptions raised by the library check propagate to the caller unchanged;
     * only the result is converted.
     */
    public CertificateCheckResult checkCertificate( String url ) throws CertificateEncodingException, IOException {
        CheckResult result = checker.checkUrlString( url );
        return convertResult( result );
    }

    public CertificateCheckResult checkCertificate( URL url ) throws CertificateEncodingException, IOException {
        CheckResult result = checker.checkUrl( url );
        return convertResult( result );
    }

    private CertificateCheckResult convertResult( CheckResult result ) {
        CertificateCheckVerdict verdict = convertVerdict( result.getVerdict() );
        CertificateCheckExtendedVerdict extendedVerdict = convertExtendedVerdict( result.getExtendedVerdict() );
        return new CertificateCheckResult( verdict, extendedVerdict );
    }

    /**
     * Maps the three known verdicts by name. Any other value raises IllegalArgumentException whose
     * message is a decoded prefix followed by the verdict.
     */
    private CertificateCheckVerdict convertVerdict( Verdict v ) {
        switch ( v ) {
            case Trusted:
                return CertificateCheckVerdict.Trusted;
            case Untrusted:
                return CertificateCheckVerdict.Untrusted;
            case Unknown:
                return CertificateCheckVerdict.Unknown;
            default:
                byte b;
                throw new IllegalArgumentException( decodeString( key & 0x78, b = encodedStrings[8], b ).intern() + v );
        }
    }

    /**
     * Same one-to-one mapping for the eight extended verdicts, with the same
     * IllegalArgumentException for any other value.
     */
    private CertificateCheckExtendedVerdict convertExtendedVerdict(ExtendedVerdict v) {
        switch (v) {
            case Unspecified:
                return CertificateCheckExtendedVerdict.Unspecified;
            case CertificateRevoked:
                return CertificateCheckExtendedVerdict.CertificateRevoked;
            case FakeCertificate:
                return CertificateCheckExtendedVerdict.FakeCertificate;
            case InvalidChain:
                return CertificateCheckExtendedVerdict.InvalidChain;
            case DomainNotMatch:
                return CertificateCheckExtendedVerdict.DomainNotMatch;
            case InvalidPurpose:
                return CertificateCheckExtendedVerdict.InvalidPurpose;
            case InvalidTime:
                return CertificateCheckExtendedVerdict.InvalidTime;
            case InvalidStructure:
                return CertificateCheckExtendedVerdict.InvalidStructure;
            default:
                throw new IllegalArgumentException( decodeString( encodedStrings[21], encodedStrings[8],
                        encodedStrings[9] ).intern() + v );
        }
    }

    // Decodes a string from the encoded table.
    private static String decodeString( int gamma, int i, int length ) {
        // The output has 26 + 8*length bytes. The first byte is 85 - 2*i, and each following byte
        // subtracts the table entry at the next index, starting after 4 + gamma, so the table
        // stores successive differences.
        byte[] b = encodedStrings;
        int j = 4 + gamma;
        int off = 85 - i * 2;
        byte[] decoded = new byte[26 + length * 8];
        int end = decoded.length - 1;

        int k = 0;
        if ( b == null ) {
            off = end + -j;
        }

        while ( true ) {
            decoded[k] = (byte) off;
            if ( k != end ) {
                j = j + 1;
                off += -b[j];
                k = k + 1;
            } else
                break;
        }

        // The String(byte[], int hibyte) constructor places each byte in the low eight bits of a
        // char whose high byte is 0.
        return new String( decoded, 0 );
    }
}
