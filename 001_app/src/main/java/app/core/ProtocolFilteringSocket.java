/*
 * SSLSocket wrapper that removes two protocol names from the enabled list and keeps them from
 * being enabled again. On construction, any socket whose canonical class name differs from one
 * decoded name has a decoded method invoked on it reflectively with true, and the enabled
 * protocols are then narrowed. Later calls to setEnabledProtocols add to the current list instead
 * of replacing it.
 */
package app.core;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.net.ssl.SSLSocket;

class ProtocolFilteringSocket extends DelegatingSSLSocket
{
    private static final byte[] encodedStrings = { 27, -125, -24, 8, 3, -11, -57, 51, 15, -15, 2, 5, -3, -55, 58, -7, 17, -5, 2, -1, 11, -75, 74, -10, -9, 15, -70, 66, 2, -3, 7, -13, -5, 1, 13, -68, 60, 9, 0, -14, -55, 33, 33, -11, 9, -27, 0, -7, 7, 28, -12, 8, -6, 15, -43, 36, 3, -4, -14, 15, -31, 30, -14, -18, 18, 14, 0, -10, 6, -1, -26, 21, -6, 8, -6, 15, -1, 0, -7, 42, -68, 0, -7, 42, -67 };

    private static int key = 34;

    ProtocolFilteringSocket(final SSLSocket paramSSLSocket)
    {
        super(paramSSLSocket);
        // The reflective call runs only when the class name check fails; a socket of the matching
        // class is left without it.
        if (!paramSSLSocket.getClass().getCanonicalName().equals(decode(encodedStrings[30], 77, -encodedStrings[23]).intern()))
            Reflection.invokeMethod(paramSSLSocket, decode(encodedStrings[3], 23, encodedStrings[4]).intern(), new Class[] { Boolean.TYPE }, Boolean.valueOf(true));

        final List<String> safeProtocols = this.getSafeProtocols();
        // Goes through this class's setEnabledProtocols override, which merges the delegate's
        // current list with the filtered one, so the constructor ends with the two excluded names
        // removed.
        this.setEnabledProtocols(safeProtocols.toArray(new String[safeProtocols.size()]));
    }

    // Decodes one of the obfuscated strings held in encodedStrings.
    private static String decode(int start, int index, int length) {
        int dataIndex = 81 - index;
        int pos = 0;
        // Output length is length * 5 + 5, so a length of 1 gives 10 bytes; the first byte is
        // start * 4 + 83 and each following byte adds the next entry, read from 81 - index onward.
        int size = length * 5 + 5;
        byte[] data = encodedStrings;
        int value = start * 4 + 83;
        byte[] out = new byte[size];
        if(data == null) {
            value = dataIndex + size;
            ++dataIndex;
        }

        while(true) {
            out[pos] = ((byte)value);
            if(++pos == size) {
                break;
            }

            value += data[dataIndex];
            ++dataIndex;
        }

        return new String(out, 0);
    }

    private List<String> getSafeProtocols()
    {
        final List<String> protocols = new ArrayList<String>(Arrays.asList(this.delegate.getEnabledProtocols()));
        // Both calls pass the same start and length and differ only in the index, so they produce
        // two different strings of equal length. List.remove drops only the first occurrence of
        // each.
        protocols.remove(decode(encodedStrings[38], -encodedStrings[57], encodedStrings[38]).intern());
        protocols.remove(decode(encodedStrings[38], encodedStrings[38], encodedStrings[38]).intern());
        return protocols;
    }

    public void setEnabledProtocols(String[] protocols)
    {
        // Requested protocols are added to the already filtered current list, not used in place of
        // it, so a call cannot shrink the enabled set. Empty names, the two excluded names and
        // duplicates are skipped. A null array is passed to the delegate as it is.
        if (protocols != null)
        {
            List<String> safeProtocols = this.getSafeProtocols();
            int i = 0;
            while (i < protocols.length)
            {
                String protocol = protocols[i];
                if (!TextUtils.isEmpty(protocol) && !decode(encodedStrings[38], -encodedStrings[57], encodedStrings[38]).intern().equals(protocol) && !decode(encodedStrings[38], encodedStrings[38], encodedStrings[38]).intern().equals(protocol))
                    if (!safeProtocols.contains(protocol))
                        safeProtocols.add(protocol);

                i += 1;
            }

            protocols = safeProtocols.toArray(new String[safeProtocols.size()]);
        }

        super.setEnabledProtocols(protocols);
    }
}
