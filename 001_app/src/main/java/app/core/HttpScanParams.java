/*
 * Supplies HTTP parameters for URL scanning. These are one named parameter, whose value is a
 * system property, plus connection and socket timeouts, both taken from the same static
 * ScannerImpl call.
 */
package app.core;

import com.norsavia.antivirus.UrlScanParams;
import com.norsavia.antivirus.impl.ScannerImpl;

import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class HttpScanParams implements UrlScanParams {
    private static int offset = 45;
    private static final byte[] keyBytes = { 15, 106, 108, -13, -10, 2, 6, 68, -49, -4, 4, -7, -4, -10, 2, 6, 68, -69, 4, 16, -11, 19, -4, 4, -7, -4 };
    final ScannerImpl scanner;

    public HttpScanParams(ScannerImpl scanner) {
        this.scanner = scanner;
    }

    // Decodes one of the obfuscated strings stored in keyBytes.
    private static String decodeString(int valueSeed, int indexSeed, int lengthSeed) {
        byte[] table = keyBytes;
        // The output has 14 - 4 * lengthSeed bytes. The first byte is 104 - 2 * valueSeed, and
        // each later byte adds 2 - keyBytes[index] to the previous one, starting at index 4 + 9 *
        // indexSeed.
        int index = 4 + (9 * indexSeed);
        int length = 14 - (lengthSeed * 4);
        byte[] out = new byte[length];
        int last = length - 1;
        int value = 104 - (valueSeed * 2);
        if (table == null) {
            value += -index + 2;
            index++;
        }
        int pos = 0;
        while (true) {
            out[pos] = (byte) value;
            if (pos != last) {
                pos++;
                value += (-table[index]) + 2;
                index++;
            } else {
                return new String(out, 0);
            }
        }
    }

    @Override // com.norsavia.antivirus.UrlScanParams
    public HttpParams getHttpParams() {
        HttpParams basicHttpParams = new BasicHttpParams();
        // Both the parameter name and the system property key come from decodeString, and
        // interning them gives canonical String instances.
        basicHttpParams.setParameter(decodeString(0, 1, 0).intern(), System.getProperty(decodeString(0, 0, 1).intern()));
        // The connection timeout and the socket read timeout are set to the same value.
        HttpConnectionParams.setConnectionTimeout(basicHttpParams, ScannerImpl.僅輸入原文());
        HttpConnectionParams.setSoTimeout(basicHttpParams, ScannerImpl.僅輸入原文());
        return basicHttpParams;
    }
}
