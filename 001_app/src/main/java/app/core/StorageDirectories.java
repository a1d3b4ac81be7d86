/*
 * Collects up to limit storage root paths as absolute strings, from three sources in order. First
 * comes the primary external storage directory, when its state equals a decoded value. Next come
 * mount paths parsed from a decoded file, then entries of a decoded environment variable split on
 * a decoded separator. Later candidates must be non-blank, not yet listed and an existing
 * non-empty directory. The method returns as soon as the list reaches limit, and a missing file or
 * unset variable just skips that source.
 */
package app.core;

import android.os.Environment;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.StringTokenizer;

public final class StorageDirectories {
    private static final byte[] encodedBytes = {25, -87, 101, -87, 22, 10, -4, 9, 18, 11, -9, 1, 2, 20, 7, 13, 5, 25, 2, 10, 6, 2, 15, 2, 23, 9, -46, -7, 25, 60, -63, 15, 11, 16, 62, -48, -5, 7, 27, 7, 7, -9, 31, -6, 6, 2, 15, 2};
    private static int seed = 221;

    // Decodes an obfuscated string from encodedBytes.
    private static String decode(int indexSeed, int valueSeed, int lengthSeed) {
        // The first byte is 109 - valueSeed, and each later byte subtracts the next key byte and
        // adds 8. Keys are read from offset indexSeed * 2 + 4, for 17 - 2 * lengthSeed bytes, and
        // the result is interned.
        int value = 109 - valueSeed;
        int keyIndex = indexSeed * 2 + 4;
        int index = 0;
        byte[] b = encodedBytes;
        int length = 17 - lengthSeed * 2;
        byte[] retVal = new byte[length];
        if (b == null) {
            value = length + -value + 8;
            keyIndex++;
        }
        while (true) {
            retVal[index++] = (byte) value;
            if (index == length) {
                return new String(retVal, 0).intern();
            }
            value = value + -b[keyIndex] + 8;
            keyIndex++;
        }
    }

    public static ArrayList<String> getStorageDirectories(int limit) {
        String absolutePath;
        ArrayList<String> arrayList = new ArrayList<>();
        // A limit of zero returns an empty list at once. A negative limit never equals the list
        // size, so it sets no cap.
        if (limit == 0) {
            return arrayList;
        }
        // The primary directory is added without the non-empty directory check applied to later
        // candidates.
        if (decode(seed & 42, encodedBytes[11] - 1, encodedBytes[16]).equals(Environment.getExternalStorageState())) {
            arrayList.add(Environment.getExternalStorageDirectory().getAbsolutePath());
        }
        // For example, with limit 1 and a matching primary state, the result ends here with one
        // entry.
        if (limit == arrayList.size()) {
            return arrayList;
        }
        File file = new File(decode(encodedBytes[9], encodedBytes[34], encodedBytes[11]));
        if (file.exists()) {
            BufferedReader bufferedReader = null;
            try {
                try {
                    bufferedReader = new BufferedReader(new InputStreamReader(new FileInputStream(file), Charset.defaultCharset()));
                    String readLine = bufferedReader.readLine();
                    while (readLine != null) {
                        // A line qualifies when it contains the first marker and either lacks the
                        // second marker or has it only after the first.
                        if (readLine.contains(decode(encodedBytes[8], encodedBytes[7], -encodedBytes[6])) && (!readLine.contains(decode(encodedBytes[11] - 1, 74, 8)) || readLine.indexOf(decode(encodedBytes[11] - 1, 74, 8)) > readLine.indexOf(decode(encodedBytes[8], encodedBytes[7], -encodedBytes[6])))) {
                            StringTokenizer stringTokenizer = new StringTokenizer(readLine);
                            // The first whitespace token must equal the first marker exactly. The
                            // second token is skipped, and the third is taken as the path.
                            if (stringTokenizer.hasMoreTokens() && stringTokenizer.nextToken().equals(decode(encodedBytes[8], encodedBytes[7], -encodedBytes[6]))) {
                                stringTokenizer.nextToken();
                                absolutePath = stringTokenizer.nextToken();
                                // The path is cut at the first occurrence of the same separator
                                // that later splits the environment variable, keeping only the
                                // part before it.
                                if (absolutePath.contains(decode((encodedBytes[11] - 1), 51, (seed & 42)))) {
                                    absolutePath = absolutePath.substring(0, absolutePath.indexOf(decode((encodedBytes[11] - 1), 51, (seed & 42))));
                                }
                                // && stops early, so the file system is only checked for non-blank
                                // paths not already listed. Duplicates are detected by exact
                                // string equality.
                                if (!TextUtils.isEmpty(absolutePath.trim()) && !arrayList.contains(absolutePath) && isNonEmptyDirectory(absolutePath)) {
                                    arrayList.add(absolutePath);
                                    if (limit == arrayList.size()) {
                                        return arrayList;
                                    }
                                }
                            }
                        }
                        readLine = bufferedReader.readLine();
                    }
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e2) {
                    e2.printStackTrace();
                }
            } finally {
                // The reader stays null only when opening the file failed, and then there is
                // nothing to close.
                if (bufferedReader != null) {
                    try {
                        bufferedReader.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        // An unset or empty variable ends the search with whatever was found so far.
        String env = System.getenv(decode((encodedBytes[11] - 1), ((14 + 12) | 10), (encodedBytes[11] - 1)));
        if (env == null || env.isEmpty()) {
            return arrayList;
        }
        // StringTokenizer treats each character of the separator as a delimiter and drops empty
        // pieces, so consecutive separators yield no blank entries.
        StringTokenizer stringTokenizer2 = new StringTokenizer(env, decode((encodedBytes[11] - 1), 51, (seed & 42)));
        while (stringTokenizer2.hasMoreTokens()) {
            absolutePath = stringTokenizer2.nextToken();
            if (!TextUtils.isEmpty(absolutePath.trim()) && !arrayList.contains(absolutePath) && isNonEmptyDirectory(absolutePath)) {
                arrayList.add(absolutePath);
                if (limit == arrayList.size()) {
                    return arrayList;
                }
            }
        }
        return arrayList;
    }

    /**
     * A path counts only if it is an existing directory whose listFiles returns at least one
     * entry. A null listing, as for an unreadable directory, counts as empty.
     */
    private static boolean isNonEmptyDirectory(String str) {
        File file = new File(str);
        File[] listFiles;
        return file.exists() && file.isDirectory() && (listFiles = file.listFiles()) != null && listFiles.length > 0;
    }
}
