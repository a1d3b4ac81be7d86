/*
 * Pulls name, author and version out of text, or takes them directly from the three-argument
 * constructor. Each scanned line is tested against three prefixes from decodeString in a fixed
 * order, and the first match stores the rest of the line, trimmed. A field with no matching line
 * stays null, and a later matching line overwrites an earlier one. source is set only through
 * setSource.
 */
package app.core;

import java.util.Scanner;

/**
 * Reads name, version and author from prefixed lines of a text.
 */
public class ParsedHeaders {

    private static final byte[] encodedKeys = {35, -49, 46, -33, 12, 34, -4, -21, 12, 9, -32, -2, 28, 16, 5, 21, 14, -34};
    private static int keyShift = 27;

    private String author;
    private String version;
    private String name;
    private String source;

    public ParsedHeaders(String name, String version, String author) {
        this.name = name;
        this.version = version;
        this.author = author;
    }

    /**
     * Only a prefix at the very start of a line counts. A prefix inside a line is ignored.
     */
    public ParsedHeaders(char[] input) {
        Scanner scanner = new Scanner(new String(input));
        while (scanner.hasNextLine()) {
            String line = scanner.nextLine();
            // The prefix is rebuilt for the substring call, so both calls need the same arguments
            // or the cut point moves.
            if (line.startsWith(decodeString(-encodedKeys[6], (- encodedKeys[6]) - 3, (- encodedKeys[6]) - 3 + 2).intern())) {
               name = line.substring(decodeString(-encodedKeys[6], (- encodedKeys[6]) - 3, (- encodedKeys[6]) - 3 + 2).intern().length()).trim();
            } else if (line.startsWith(decodeString(0, 0, 6).intern())) {
                author = line.substring(decodeString(0, 0, 6).intern().length()).trim();
            } else if (line.startsWith(decodeString(7 & keyShift, encodedKeys.length, encodedKeys[11] + 1).intern())) {
                version = line.substring(decodeString(7 & keyShift, encodedKeys.length, encodedKeys[11] + 1).intern().length()).trim();
            }
        }

        scanner.close();
    }

    public String getAuthor() {
        return author;
    }

    public String getVersion() {
        return version;
    }

    public String getName() {
        return name;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getSource() {
        return source;
    }

    /**
     * Builds 8 - length bytes. The first is 118 - xorKey, and each later byte is the previous one
     * plus the table entry minus 15, reading from index offset + 5 onward.
     */
    private static String decodeString(int length, int xorKey, int offset) {
        int count = 0;
        int size = 8 - length;
        byte[] table = ParsedHeaders.encodedKeys;
        int index = offset + 4;
        int value = 118 - xorKey;
        byte[] decoded = new byte[size];
        if (table == null) {
            value = value + size - 15;
        }
        while (true) {
            decoded[count++] = (byte) value;
            index++;
            if (count == size) {
                return new String(decoded, 0);
            }
            value = value + table[index] - 15;
        }
    }
}
