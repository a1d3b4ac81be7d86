/*
 * Checks the device firmware by passing the model name and the incremental build value to the
 * verification library. It then maps the library verdict onto FirmwareCheckVerdict and keeps the
 * update incremental number from the result. Good becomes Trusted, Bad becomes Untrusted and
 * Unknown stays Unknown; any other verdict throws IllegalArgumentException with a decoded message
 * prefix.
 */
package app.core;

import android.os.Build;

import com.dorrarex.components.firmware.FirmwareVerification;
import com.dorrarex.components.firmware.Result;
import com.dorrarex.components.firmware.Verdict;
import com.norsavia.firmware.FirmwareCheckResult;
import com.norsavia.firmware.FirmwareCheckVerdict;

public class FirmwareChecker {
    private static int key = 86;
    private static final byte[] encodedStrings
            = {6,-29,-128,-10,-25,-5,-2,5,0,1,-3,-2,15,1,68,-54,-15,-13,14,-5,6,-17,84,-84,-5,9,11,43,26};

    private final FirmwareVerification verifier;

    public FirmwareChecker() {
        verifier = new FirmwareVerification();
    }

    public FirmwareCheckResult checkFirmware() {
        // A new verifier result is computed on every call; nothing is cached between checks.
        Result result = verifier.verify( Build.MODEL, Build.VERSION.INCREMENTAL );
        return convertResult( result );
    }

    private FirmwareCheckResult convertResult( Result result ) {
        FirmwareCheckVerdict newVerdict = convertVerdict(result.getVerdict());
        return new FirmwareCheckResult(
                newVerdict,
                result.getUpdateIncrementalNumber());
    }

    private FirmwareCheckVerdict convertVerdict( Verdict verdict ) {
        switch ( verdict ) {
            case Good:
                return FirmwareCheckVerdict.Trusted;
            case Bad:
                return FirmwareCheckVerdict.Untrusted;
            case Unknown:
                return FirmwareCheckVerdict.Unknown;
            default:
                byte b0;
                throw new IllegalArgumentException(
                        decodeString(b0 = encodedStrings[8], b0, b0).intern()
                                + verdict);
        }
    }

    // Decodes a string from the encoded table.
    private static String decodeString( int off, int alpha, int length )
    {
        // The output has 26 - 3*off bytes. The first byte is 85 + 3*length, and each following
        // byte subtracts the table entry from index 4 - 2*alpha onward.
        byte[] b = encodedStrings;
        int off1 = length * 3 + 85;
        int i = 3 - alpha * 2;
        byte[] decoded = new byte[26 - off * 3];
        int end = decoded.length - 1;

        int k = 0;
        if( b == null )
        {
            off1 = i + -end;
        }

        for(;;)
        {
            i += 1;
            decoded[k] = ( byte )off1;
            if(k == end )
                break;
            k += 1;
            off1 += -b[i];
        }
        return new String( decoded, 0 );
    }
}
