package app.core;

import android.os.Build;
import android.os.Environment;

import com.norsavia.shared.SdkUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class DuplicateFileFinder {
    static final class FileEntry {
        private static final byte[] decodeTable = {79, 14, -121, -23, 37, 2, 5, -1, -84, 83, 1, -2, -9, 5, -7, -71, 77, 8,
                -2, 1, -84, 67, 12, -1, 6, -19, 8, 5, -78, 65, 19, -84, 76, -7, -4, 18, 1, -84, 20, -20, 84, -5, -4, -6,
                9, 5, 41, 5, -20, -26};
        private static int magic = 184;
        private long inode;
        private final String device;
        private final String path;
        private final String type;
        private final String options;

        private FileEntry(String device, String path, String type, String options) {
            this.device = device;
            this.path = path;
            this.type = type;
            this.options = options;
        }

        private static FileEntry parse(String mountEntry) {
            // A line with fewer than four fields throws IllegalStateException. That is unchecked,
            // so it escapes both readMounts and findDuplicates.
            String[] split = mountEntry.split(decodeString(decodeTable[10], decodeTable[10] - 1, decodeTable[10] - 1).intern());
            if(split.length < 4) {
                throw new IllegalStateException(decodeString(decodeTable[10] - 1, decodeTable[10] - 1, (decodeTable[10] - 1) | 21).intern());
            }
            return new FileEntry(split[0], split[1], split[2], split[3]);
        }

        /** Decodes a string from the encoded table. */
        private static String decodeString(int valueSelector, int indexSelector, int lengthSelector) {
            byte[] table = decodeTable;
            // Builds lengthSelector * 2 + 1 bytes, starting at 73 - valueSelector * 41 and adding
            // table[position] for each next byte. indexSelector 0 starts reading at 4, and 1
            // starts at 46.
            int size = lengthSelector * 2 + 1;
            int position = indexSelector * 42 + 4;
            int count = 0;
            int current = 73 - valueSelector * 41;
            byte[] result = new byte[size];
            int last = size - 1;
            if (table == null) {
                current = position + last;
                position++;
            }
            while (true) {
                result[count] = (byte) current;
                if (count == last) {
                    return new String(result, 0);
                }
                count++;
                current += table[position];
                position++;
            }
        }

        @Override
        public String toString() {
            StringBuilder builder = new StringBuilder();
            builder.append(device).append(' ')
                    .append(path).append(' ')
                    .append(type).append(' ')
                    .append(options);
            // Inode 0 means not yet looked up; findDuplicates fills it in only for matching,
            // existing mounts.
            if(inode != 0) {
                builder.append(decodeString(decodeTable[10], decodeTable[10], decodeTable[5]).intern()).append(inode);
            }

            return builder.toString();
        }
    }

    private DuplicateFileFinder() {
    }

    private static final byte[] decodeTable = {54, -108, 3, -112, -59, 4, 9, 18, 58, -56, 4, 0, 13, 0, 7, -9, 8,
            20, 8, -13, 21, 7, 8, -11, 20, 4, -7};
    private static int baseOffset = 29 - 1;

    @SuppressWarnings("UnusedDeclaration") private static final String TAG = DuplicateFileFinder.class.getSimpleName();

    private static final String[] COMMANDS = new String[]{decodeString(decodeTable[6], decodeTable[12], decodeTable[12] << 2).intern(), decodeString(decodeTable[11], decodeTable[11] - 1, decodeTable[11]).intern()};

    /** Decodes a string from the encoded table. */
    private static String decodeString(int lengthOffset, int index, int value) {
        // Builds 12 - lengthOffset bytes. The first is value + 47, and each next one is the
        // previous minus table[position] plus 6, reading from index + 5.
        int current = value + 47;
        byte[] table = decodeTable;
        int count = 0;
        int position = index + 4;
        int size = 12 - lengthOffset;
        byte[] result = new byte[size];
        int last = size - 1;
        if (table == null) {
            current = last + -current + 6;
        }
        while (true) {
            position++;
            result[count] = (byte) current;
            if (count == last) {
                return new String(result, 0);
            }
            byte step = table[position];
            count++;
            current = current + -step + 6;
        }
    }

    @SuppressWarnings("ThrowFromFinallyBlock")
    public static List<FileEntry> readMounts() throws IOException {
        // Only standard output is read; every line must parse, or the whole read fails.
        final Process process = Runtime.getRuntime().exec(COMMANDS);
        final List<FileEntry> mountEntries = new ArrayList<FileEntry>();
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(process.getInputStream(), Charset.defaultCharset()));
            while (true) {
                final String mountEntry = reader.readLine();
                if (mountEntry == null) {
                    break;
                }
                final FileEntry fileEntry = FileEntry.parse(mountEntry);
                mountEntries.add(fileEntry);
            }
        } finally {
            IoUtils2.closeQuietly(reader);
        }
        return mountEntries;
    }

    public static Collection<String> findDuplicates() {
        // Below API 17 nothing is checked. The empty set returned there is immutable.
        if (Build.VERSION.SDK_INT < 17) {
            return Collections.emptySet();
        }
        final Set<String> duplicates = new HashSet<String>();
        final Map<String, FileEntry> devices = new HashMap<String, FileEntry>();
        boolean duplicate = false;
        final boolean isLollipopOrHigher = Build.VERSION.SDK_INT >= 21;
        final String sdcardPath = Environment.getExternalStorageDirectory().getAbsolutePath();
        try {
            for (FileEntry fileEntry : readMounts()) {
                duplicate = fileEntry.type.equals(decodeString(decodeTable[5], decodeTable[5] | 0xb, 68).intern());
                if (!duplicate && isLollipopOrHigher) {
                    // The second filesystem type counts only from API 21 on.
                    duplicate = fileEntry.type.equals(decodeString(decodeTable[16], decodeTable[16] + 2, decodeTable[0] + 1).intern());
                }
                if (duplicate && new File(fileEntry.path).exists()) {
                    fileEntry.inode = SdkUtils.getFileINode(fileEntry.path);
                    // The first mount seen for each device is the reference. A later mount of that
                    // device is a duplicate only if it has the same inode and a different path.
                    final FileEntry prefEntry = devices.get(fileEntry.device);
                    if (prefEntry == null) {
                        devices.put(fileEntry.device, fileEntry);
                    } else {
                        duplicate = prefEntry.inode == fileEntry.inode && !fileEntry.path.equals(prefEntry.path);
                        if (duplicate) {
                            // The external storage path is preferred as the kept entry: if it
                            // arrives later, it replaces the reference and the earlier path is
                            // reported instead.
                            if (sdcardPath != null && sdcardPath.equals(fileEntry.path)) {
                                devices.put(fileEntry.device, fileEntry);
                                duplicates.add(prefEntry.path);
                            } else {
                                duplicates.add(fileEntry.path);
                            }
                        }
                    }
                }
            }
        } catch (IOException e) {
        }
        // On IOException this returns the paths gathered so far.
        return duplicates;
    }
}
