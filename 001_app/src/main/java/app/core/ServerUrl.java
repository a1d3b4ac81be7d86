/*
 * Parses a server address string into host, file, port, fragment and a numeric protocol type. If
 * the string lacks the marker built by decodeString, a default scheme plus that marker is
 * prepended and the whole input becomes the fragment. Otherwise the fragment is the text after the
 * first marker. java.net.URL then supplies host, file and port, with a per-protocol default port.
 * Equality and hashing use the final, possibly prefixed, url string.
 */
package app.core;

import java.net.MalformedURLException;
import java.net.URL;

public class ServerUrl {
    private static final byte[] keyBytes = {113, -123, -53, -24, -12, 0, 4, -12, 1, -6, 15, -9, -6, -12, 0, 4, -3, -14, 4, -3, -3, 7, 11, 0};
    private static int keySeed = 176;
    private String host;
    private String file;
    private int port;
    private String fragment;
    /**
     * Stays 0 when the protocol matches none of the names checked in applyDefaults; otherwise it
     * is 1, 2, 3 or 5.
     */
    private int protocolType = 0;
    private String url;

    public ServerUrl(String url) throws MalformedURLException {
        this.url = url;
        parseUrl();
    }

    private void parseUrl() throws MalformedURLException {
        String scheme;
        if (!this.url.contains(decodeString(keyBytes[6], keyBytes[5], keyBytes[5] | 46))) {
            this.fragment = this.url;
            scheme = decodeString(-keyBytes[16], 18, keyBytes[5]);
            this.url = scheme + decodeString(keyBytes[6], keyBytes[5], keyBytes[5] | 46) + this.url;
        } else {
            // Skips past the first occurrence of the marker by adding its length to its index.
            this.fragment = this.url.substring(this.url.indexOf(decodeString(keyBytes[6], keyBytes[5], keyBytes[5] | 46)) + decodeString(keyBytes[6], keyBytes[5], keyBytes[5] | 46).length());
        }

        // Throws MalformedURLException for a protocol the platform does not know, so construction
        // fails then.
        URL urlObj = new URL(this.url);
        this.applyDefaults(urlObj);
        this.host = urlObj.getHost();
        this.file = urlObj.getFile();
        // URL.getFile is empty when there is neither path nor query, and a default built by
        // decodeString takes its place.
        if (this.file.isEmpty()) {
            this.file = decodeString(-keyBytes[9], 18, 57);
        }

    }

    // Decodes an obfuscated string from the key table.
    private static String decodeString(int n_bytes, int keyOffset, int maskIdx) {
        int counter = -1;
        byte[] bytes = keyBytes;
        // The result length is 7 minus n_bytes, and reading starts at table index 22 minus
        // keyOffset. For example, n_bytes 3 gives 4 bytes.
        int length = 7 - n_bytes;
        int mask = 104 - maskIdx;
        int keyIdx = 22 - keyOffset;
        byte[] buf = new byte[length];
        int last = length - 1;
        if (bytes == null) {
            mask = keyIdx + -mask;
            ++keyIdx;
        }

        do {
            ++counter;
            buf[counter] = (byte) mask;
            if (counter == last) {
                // Interned, so equal results share one String instance.
                return (new String(buf, 0)).intern();
            }

            // Each next byte is the previous value minus the next table entry, cut to eight bits
            // when stored.
            mask += -bytes[keyIdx];
            ++keyIdx;
        } while (true);
    }

    private void applyDefaults(URL url) {
        // URL.getPort returns -1 when the string names no port, which is why each branch checks
        // for a value of 0 or less.
        this.port = url.getPort();
        String protocol = url.getProtocol();
        if (protocol.equalsIgnoreCase(decodeString(-keyBytes[16], 18, keyBytes[5]))) {
            this.protocolType = 1;
            if (this.port <= 0) {
                // A type 1 address with no port gets 80; an explicit port such as 8080 is kept.
                this.port = 80;
            }
        } else if (protocol.equalsIgnoreCase(decodeString(keyBytes[8] + 1, -keyBytes[11], keyBytes[5]))) {
            this.protocolType = 2;
            if (this.port <= 0) {
                this.port = 443;
            }
        } else if (protocol.equalsIgnoreCase(decodeString(keyBytes[6], keyBytes[6] + 1, keyBytes[6] + 1 - 3))) {
            this.protocolType = 3;
            if (this.port <= 0) {
                this.port = 21;
            }
        } else if (!protocol.equalsIgnoreCase(decodeString(-keyBytes[16], -keyBytes[16], -keyBytes[16] - 1)) && !protocol.equalsIgnoreCase(decodeString(keyBytes[5], keyBytes[10], keyBytes[10] & 0x15))) {
            // A protocol matching no name leaves protocolType 0 and keeps the port as URL reported
            // it, possibly -1.
            return;
        } else {
            this.protocolType = 5;
            if (this.port <= 0) {
                // Type 5 addresses without a port get 0 rather than -1.
                this.port = 0;
            }
        }

    }

    @Override
    public boolean equals(Object another) {
        if (this == another) {
            return true;
        } else {
            // Two instances are equal only when their final url strings match exactly, case
            // included.
            return another instanceof ServerUrl ? this.url.equals(((ServerUrl) another).url) : false;
        }
    }

    @Override
    public int hashCode() {
        return this.url.hashCode();
    }

    @Override
    public String toString() {
        return this.url;
    }

    public String getHost() {
        return this.host;
    }

    public int getProtocolType() {
        return this.protocolType;
    }

    public String getFile() {
        return this.file;
    }

    public String getFragment() {
        return this.fragment;
    }

    public int getPort() {
        return this.port;
    }
}
