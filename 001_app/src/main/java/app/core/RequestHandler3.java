/*
 * Forwards one non-CONNECT request upstream and returns the reply: it writes the request to the
 * upstream output, parses the answer into a ResponseWriter, changes one header and writes the
 * result to the client. Header names and values are decoded from this class's own stringData table
 * by its decodeString.
 */
package app.core;

import com.dorrarex.components.webfilter.Request;

import java.io.IOException;

final class RequestHandler3 {

    /**
     * navigation is the client pair and connection is the upstream pair; the request goes out on
     * the second and the response back on the first.
     */
    static void proxyTunnel(final Request request, final StreamPair navigation, final StreamPair connection) throws IOException {
        request.writeTo(connection.getOutput());

        final ResponseWriter response = new ResponseWriter(connection.getInput(), request);
        final Headers responseHeaders = response.getHeaders();
        final int removedLength = salt >>> 2;
        // removedLength is salt>>>2, so 22>>>2 = 5, and the header name is decoded with length 5
        // and seed 0.
        responseHeaders.remove(decodeString(removedLength, removedLength - 5, -stringData[18]).intern());
        // Only when the status code is -1, a second decoded header is absent and the response has
        // a body is the removed name added back with a decoded value, and finishBody called on the
        // request cast to ResponseHead.
        if (response.getStatusCode() == -1 && !response.getHeaders().contains(decodeString(9, stringData[20] - 1, stringData[16]).intern()) && response.hasBody()) {
            final Headers serverReposHeader = response.getHeaders();
            final int nameLength = salt >>> 2;
            final String headerName = decodeString(nameLength, nameLength - 5, -stringData[18]);
            final String finalHeaderName = headerName.intern();
            final int valueLength = stringData[20] - 1;
            final String value = decodeString(valueLength, valueLength, -stringData[5]);
            final String finalValue = value.intern();
            serverReposHeader.add(finalHeaderName, finalValue);
            ((ResponseHead) request).finishBody();
        }

        response.writeTo(navigation.getOutput());
    }

    private static int salt = 22;
    private final static byte[] stringData = new byte[]
            { 82, -121, 38, 29, -57, -12, -19, 2, -22, -19, 58, -44, -38, -22, -6, -26, -1, -54, -16, -17, 1, -57, -12, -13, -4, -11, -30, -2, -19, -12 };

    // Decodes an obfuscated string stored as running deltas in stringData.
    private static String decodeString(int length, int seed, int offset) {
        byte[] data = stringData;
        // index is incremented before the first read, so the first delta comes from
        // data[offset+5]; the result has length+5 bytes starting at seed*2+67, and each later byte
        // subtracts the delta and then 13.
        int index = offset + 4;
        int current = seed * 2 + 67;
        int size = length + 5;
        int written = 0;
        byte[] result = new byte[size];
        if (data == null) {
            current = size + -index - 13;
        }
        while (true) {
            int slot = written;
            written++;
            result[slot] = (byte) current;
            index++;
            if (written == size) {
                return new String(result, 0);
            }
            current = current + -data[index] - 13;
        }
    }
}
