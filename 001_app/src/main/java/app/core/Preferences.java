/*
 * Loads a key-to-value table from an XML file in the NorsaVia bases directory and answers lookups
 * against it. getInstance creates one shared instance, and its constructor runs load. load
 * replaces the map and parses the file through loadBases, validateChildren and readEntry; the file
 * name and element names all come from decode. lookup cuts a key out of the given text with
 * extractValue and returns the stored value or null.
 */
package app.core;

import com.norsavia.NorsaVia;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public final class Preferences {
    private static final byte[] cipherBytes = {
            (byte) 0x1b, (byte) 0x75, (byte) 0x58, (byte) 0xc7, (byte) 0xf3, (byte) 0x9, (byte) 0xf2, (byte) 0xfb, (byte) 0x12, (byte) 0xfc, (byte) 0xf, (byte) 0xfc, (byte) 0xe7, (byte) 0x13, (byte) 0x9, (byte) 0xf2, (byte) 0xfb, (byte) 0x12, (byte) 0xea, (byte) 0x14, (byte) 0x4, (byte) 0xf6,
            (byte) 0xf4, (byte) 0x20, (byte) 0xd, (byte) 0xef, (byte) 0xe, (byte) 0xf6, (byte) 0x6, (byte) 0x3, (byte) 0xf4, (byte) 0x5, (byte) 0xfe, (byte) 0xbf, (byte) 0x49, (byte) 0xf4, (byte) 0xfe, (byte) 0xf3, (byte) 0x9, (byte) 0xf2, (byte) 0xfb, (byte) 0x12, (byte) 0xfe, (byte) 0x20,
            (byte) 0xd, (byte) 0xef, (byte) 0xe, (byte) 0xf6, (byte) 0x6, (byte) 0x3, (byte) 0xf4, (byte) 0x5, (byte) 0xfe, (byte) 0x0, (byte) 0x4, (byte) 0xb8, (byte) 0x33, (byte) 0xcb, (byte) 0x48, (byte) 0xf2, (byte) 0x8, (byte) 0x2, (byte) 0xfd, (byte) 0xc6
    };
    private static int seed = 0x62;
    private static final String tag = Preferences.class.getSimpleName();
    /**
     * Written under the class lock in getInstance. It is volatile so that a thread which skips the
     * lock sees a fully built instance.
     */
    private static volatile Preferences instance;
    private Map<String, String> entries;

    private Preferences() {
        load();
    }

    private String extractValue(String value) {
        if (StringUtils2.isBlank(value)) {
            return null;
        }
        // 46 is the char code of '.', so the key ends just before the first dot.
        int indexOf = value.indexOf(46);
        int start = 0;
        // If the first marker appears anywhere, the key starts right after its first occurrence.
        // Otherwise the second marker only sets the start to its own length, as if it sat at the
        // front. For example, a 4-char marker and a first dot at 10 give characters 4 to 9.
        if (value.contains(decode(44, -cipherBytes[18], -cipherBytes[21]))) {
            start = value.indexOf(decode(44, -cipherBytes[18], -cipherBytes[21])) + decode(44, -cipherBytes[18], -cipherBytes[21]).length();
        } else if (value.contains(decode(cipherBytes[53], cipherBytes[29], cipherBytes[29]))) {
            start = decode(cipherBytes[53], cipherBytes[29], cipherBytes[29]).length();
        }
        // No dot, or a start past the first dot, gives null. A start equal to the dot gives an
        // empty string, which lookup then turns into null.
        if (indexOf == -1 || start > indexOf) {
            return null;
        }
        return value.substring(start, indexOf);
    }

    private boolean readEntry(NodeList nodeList) {
        String key = null;
        String content = null;
        // Node type 1 is an element node. Among the element children, the last one with each
        // decoded name wins.
        for (int i = 0; i < nodeList.getLength(); ++i) {
            Node node = nodeList.item(i);
            if (node.getNodeType() != 1) continue;
            String nodeName = node.getNodeName();
            String nodeValue = node.getTextContent();
            if (nodeName.equals(decode(40, cipherBytes[10] + 1, cipherBytes[20]))) {
                key = nodeValue;
            }
            if (!nodeName.equals(decode(-cipherBytes[21], seed >>> 2, cipherBytes[20]))) continue;
            content = nodeValue;
        }
        // An entry is stored only when both parts were found, and a duplicate key replaces the
        // earlier value.
        boolean found = key != null && content != null;
        if (found) {
            entries.put(key, content);
        }
        return found;
    }

    // Decodes an obfuscated string stored in cipherBytes.
    private static String decode(int indexKey, int charKey, int lengthKey) {
        // Length is 15 - lengthKey, the first byte is 116 - 2 * charKey, and deltas start at 53 -
        // indexKey. Each next byte adds the delta plus 1, and the result is interned.
        int length = 15 - lengthKey;
        int index = 53 - indexKey;
        int pos = 0;
        int current = 116 - charKey * 2;
        byte[] source = cipherBytes;
        byte[] out = new byte[length];
        int last = length - 1;
        if (source == null) {
            current = last + index++ + 1;
        }
        do {
            out[pos] = (byte) current;
            if (pos++ == last) {
                return new String(out, 0).intern();
            }
            byte delta = source[index];
            index++;
            current = current + delta + 1;
        } while (true);
    }

    public static Preferences getInstance() {
        if (instance == null) {
            synchronized (Preferences.class) {
                if (instance == null) {
                    instance = new Preferences();
                }
            }
        }
        return instance;
    }

    private boolean validateChildren(NodeList nodeList) {
        boolean valid = true;
        for (int i = 0; i < nodeList.getLength(); ++i) {
            Node node = nodeList.item(i);
            // Only element children with the decoded entry name are checked. A bad entry makes the
            // result false, but the loop goes on, so later good entries are still stored.
            if (node.getNodeType() != 1 || !node.getNodeName().equals(decode(seed >>> 1, cipherBytes[53], cipherBytes[5])) || this.readEntry(node.getChildNodes())) continue;
            valid = false;
        }
        return valid;
    }

    private boolean loadBases() throws IOException, ParserConfigurationException, SAXException {
        // The first child of the parsed document is taken as the root element.
        File file = new File(NorsaVia.getPathToBases(), decode(30, 24, cipherBytes[53]));
        Node node = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file).getChildNodes().item(0);
        if (!node.getNodeName().equals(decode(cipherBytes[10] + 1, cipherBytes[53], cipherBytes[60]))) {
            // A root with any other name rejects the whole file before any entry is read.
            return false;
        }
        return this.validateChildren(node.getChildNodes());
    }

    public synchronized boolean load() {
        try {
            // The map is replaced before parsing. A failed reload therefore leaves it empty, or
            // holding only the entries read before the failure.
            entries = new HashMap<>();
            return loadBases();
        }
        catch (Exception e) {
            // Any IO, parser or runtime failure is swallowed and shows only as the false result.
            return false;
        }
    }

    public String lookup(String value) {
        String key = extractValue(value);
        if (StringUtils2.isBlank(key)) {
            return null;
        }
        // After a failed load this still runs but finds nothing, because entries is an empty map
        // rather than null.
        return entries.get(key);
    }
}
