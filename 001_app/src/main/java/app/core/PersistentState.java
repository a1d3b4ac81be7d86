/*
 * Reads and writes a named, versioned state record in a binary stream, and turns the name into a
 * numeric record of up to four parts. load accepts the stream only when its first int matches a
 * fixed marker, then reads the name and version. Any other marker falls back to a decoded default
 * name and version 0. save writes the same marker, a decoded name and version 1, independent of
 * the loaded fields. getRecord parses the current name, so calling it before load leaves name null
 * and split throws NullPointerException.
 */
package app.core;

import com.norsavia.shared.iface.ServiceState;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class PersistentState implements ServiceState {
    private static final byte[] table = {34, -58, -38, 5, -5, 4, 0, 10, -10, 3, -1, 9, 0, -3, -5, 6, -4, 3,
            -1, 6, -2, 9};
    private static int seed = 73;
    private String name;
    private int version;

    /**
     * Holds the raw text plus up to four numeric parts split from it; only major and minor are
     * exposed besides the raw text.
     */
    public class ParsedRecord {
        private static final byte[] table = {66, -87, -1, -48, 0};
        private static int seed = 134;
        private final int major;
        private final int minor;
        private final int patch;
        private final int build;
        private String raw;

        public ParsedRecord(String value) {
            this.raw = value;
            // split takes a regular expression, and this pattern is a decoded two-character
            // string, since skipCount 0 gives length 0 * 2 + 2; split also drops trailing empty
            // parts.
            String[] parts = this.raw.split(decode(table[4], (int) table[4], table[4]).intern());
            // A part that is present but not an integer, including an empty part between two
            // separators, makes Integer.parseInt throw NumberFormatException out of the
            // constructor.
            this.major = parseAt(parts, 0);
            this.minor = parseAt(parts, 1);
            this.patch = parseAt(parts, 2);
            this.build = parseAt(parts, 3);
        }

        // Missing parts count as zero.
        private int parseAt(String[] strArr, int index) {
            return strArr.length > index ? Integer.parseInt(strArr[index]) : 0;
        }

        private static String decode(int start, int skipCount, int keyIndex) {
            int len = (skipCount * 2) + 2;
            int v = 0;
            // temp indexes the table and i is the first character; each next character is the
            // previous one minus the table entry minus 46.
            int temp = (start * 3) + 4;
            int i = 92 - (keyIndex * 3);
            byte[] offsets = table;
            byte[] valueOffsets = new byte[len];
            int count = len + -1;
            if (offsets == null) {
                i = (i + (-temp)) - 46;
                temp++;
            }
            while (true) {
                valueOffsets[v] = (byte) i;
                int v2 = v + 1;
                if (v == count) {
                    return new String(valueOffsets, 0);
                }
                i = (i + (-offsets[temp])) - 46;
                temp++;
                v = v2;
            }
        }

        @Override
        public String toString() {
            return this.raw;
        }

        public int getMinor() {
            return this.minor;
        }

        public int getMajor() {
            return this.major;
        }
    }

    private static String decode(int start, int skipCount, int keyIndex) {
        // The length is skipCount * 2 + 9 and the first character is 52 + keyIndex * 2; the n-th
        // following character adds table[start + 4 + n] - 1.
        int len = (skipCount * 2) + 9;
        int v = 0;
        int temp = start + 4;
        int i = 52 + (keyIndex * 2);
        byte[] offsets = table;
        byte[] valueOffsets = new byte[len];
        int count = len + -1;
        if (offsets == null) {
            i = (i + len) - 1;
        }
        while (true) {
            int v2 = v + 1;
            int temp2 = temp + 1;
            valueOffsets[v] = (byte) i;
            if (v == count) {
                return new String(valueOffsets, 0);
            }
            i = (i + offsets[temp2]) - 1;
            int v3 = v2;
            temp = temp2;
            v = v3;
        }
    }

    public int getVersion() {
        return this.version;
    }

    @Override
    public void load(InputStream inputStream) throws IOException {
        DataInputStream dataInputStream = new DataInputStream(inputStream);
        // The marker read consumes four bytes either way, and on a mismatch nothing more is read,
        // so the stream is left just past the marker.
        if (dataInputStream.readInt() == -1288339907) {
            this.name = dataInputStream.readUTF();
            this.version = dataInputStream.readInt();
            return;
        }
        byte b = table[11];
        byte b2 = table[6];
        // With table[11] = 9 and table[6] = 0, the default name has 0 * 2 + 9 = 9 characters,
        // built with offsets starting at table[14].
        this.name = decode(b, (int) b2, b2).intern();
        this.version = 0;
    }

    @Override
    public void save(OutputStream outputStream) throws IOException {
        DataOutputStream dataOutputStream = new DataOutputStream(outputStream);
        dataOutputStream.writeInt(-1288339907);
        byte b = table[10];
        // With b = table[10] = -1 the call is decode(-1, 1, 0), which gives an 11-character name
        // with offsets starting at table[4].
        dataOutputStream.writeUTF(decode(b, -b, table[6]).intern());
        // Version 1 is written whatever the version field holds.
        dataOutputStream.writeInt(1);
    }

    public ParsedRecord getRecord() {
        // A new record is parsed on every call, so parse errors show up here rather than in load.
        return new ParsedRecord(this.name);
    }
}
