/*
 * Reads a small text file from a data directory, choosing the file name by the device's CPU
 * architecture. The file's first line holds a count and a date separated by a decoded delimiter.
 * load picks the name, builds the object and turns any IOException into null. Inside the
 * constructor, a short line or an unparseable date becomes an IOException. Both values are fixed
 * after construction, and getDate hands out a copy.
 */
package app.core;

import com.norsavia.shared.Architecture;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DatedFile {
    /**
     * Byte table read by decode, where each next character equals the previous one plus the byte
     * plus 2.
     */
    private static final byte dataBytes[] = { 27, -125, -24, 8, -2, -2, -2, -46, -2, 21, -2, -30, -2, 35, -2, 25,
            6, 1, -9, -3, -70, 82, -7, -81, 78, -17, 15, -1, -16, -71, 3, 76, -73, -14,
            85, -7, -5, -3, -9, -73, 82, -7, -6, -8, 7, 3, -85, 65, 10, 4,
            -9, 4, -60, -28, 3, 61, 25, 6, 1, -9, -3, -70, 82, -7, -81, 78,
            -17, 15, -1, -16, -71, -8, -7, -11, 8, -56, 3, -4, -10, 67, -1, -2,
            -8, -7, -11, 0, 15, -7, -65, 67, -1, -2 };

    private static int seed = 97;

    // Rebuilds an obfuscated string from the offset table.
    private static String decode(int lengthShift, int indexShift, int valueShift) {
        // The result has 42 - lengthShift characters. The first is 121 - valueShift, and table
        // reads start at 82 - indexShift. With lengthShift 41, as in the split call, the result is
        // a single character and no table byte is read.
        int length = 42 - lengthShift;
        int pos = -1;
        int value = 121 - valueShift;
        int index = 82 - indexShift;
        byte[] table = dataBytes;
        byte[] result = new byte[length];
        int last = length - 1;
        if (table == null) {
            value = value + index + 2;
            index++;
        }
        while (true) {
            pos++;
            result[pos] = (byte) value;
            if (pos == last) {
                return new String(result, 0).intern();
            }
            value = value + table[index] + 2;
            index++;
        }
    }

    private final Date date;
    private final int count;

    /**
     * The pattern comes from decode; Locale.getDefault means any month or day names are parsed in
     * the device's language.
     */
    private static final SimpleDateFormat dateFormat = new SimpleDateFormat(decode(0 - dataBytes[11], dataBytes[24], dataBytes[85]), Locale.getDefault());

    DatedFile(File file) throws IOException {
        FileInputStream inputStream = null;
        try {
            inputStream = new FileInputStream(file);
            // Only the first line is read; split treats the decoded delimiter as a regular
            // expression.
            String[] parsed = IoUtils2.readLine(inputStream).split(decode(41, dataBytes[79], dataBytes[79] - 5));
            // Fewer than two fields raises an IOException that names the path and the field count;
            // fields beyond the second are ignored.
            if (parsed.length < 2) {
                throw new IOException(String.format(decode(dataBytes[85], dataBytes[79], 51), file.getAbsolutePath(), parsed.length));
            }
            this.count = Integer.parseInt(parsed[0]);
            this.date = dateFormat.parse(parsed[1]);
        } catch (ParseException exception) {
            // A date that does not fit the pattern is rethrown as an IOException carrying the
            // path, with the ParseException kept as the cause.
            throw new IOException((decode(dataBytes[0] - 1, dataBytes[0] - 1, 51) + file.getAbsolutePath()), exception);
        } finally {
            // Runs on every exit path; inputStream is still null if opening the file failed.
            IoUtils2.closeQuietly((Closeable) inputStream);
        }
    }

    /**
     * Returns null both for an unsupported architecture and for a file that is missing or
     * unreadable.
     */
    public static DatedFile load(File dataDir) {
        String filename = fileNameForAbi();
        if (filename != null) {
            try {
                return new DatedFile(new File(dataDir, filename));
            } catch (IOException e) {
                return null;
            }
        }
        return null;
    }

    private static String fileNameForAbi() {
        Architecture.ARCH_ABI abi = Architecture.難經本義();
        // X86 has its own file name, Armv7 and Arm share a second one, and any other ABI has no
        // file.
        if (abi == Architecture.ARCH_ABI.X86)
            return decode(0 - dataBytes[11], 0 - dataBytes[73], dataBytes[16]);
        else if (abi == Architecture.ARCH_ABI.Armv7 ||
                abi == Architecture.ARCH_ABI.Arm)
            return decode(31, dataBytes[85], dataBytes[16]);
        else
            return null;
    }

    public Date getDate() {
        // Returns a copy so callers cannot change the stored date.
        return new Date(this.date.getTime());
    }

    public int getCount() {
        return this.count;
    }
}
