/*
 * Keeps a set of target strings in a file, one per line, and tells native code whether the set
 * holds either of two built-in strings. loadTargets reads the file into a HashSet. addTarget and
 * removeTargets each load the set, change it and rewrite the whole file through saveTargets.
 * applyHeuristicTargets compares the set with strings that decodeString builds and passes the
 * result to setHeurTargeted.
 */
package com.norsavia.updater;

import com.evvania.ksn.locator.ServiceLocator;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;
import java.util.HashSet;
import java.util.Set;

import app.core.StreamUtils2;
import app.core.SdkController;

public final class TargetInfoHelper {


    private static final String tag = TargetInfoHelper.class.getSimpleName();
    private static final byte[] encodedStrings = {82, -34, -54, 54, -19, 17, -11, -2, 15, -15, -1, -5, 4, 12, -2, 3, -1, -1, -9, 9, 6, -1, -69, 70, 4, -4, -19, 17, -11, -2, 15, -15, -1, -5, 4, 12, -2, 3, -1, -1, -9, 9, 6, -1, 2, 6, -11, -6, -5};
    /**
     * This value is masked to form decodeString arguments: 125 & 0xAA = 40, 125 & 0x16 = 20, and
     * 125 & 0xAB = 41.
     */
    private static int seed = 125;

    private TargetInfoHelper() {
    }

    /**
     * Implemented in native code, it receives the match flag and the handle from ServiceLocator.
     */
    private static native void setHeurTargeted(boolean targeted, int nativeHandle);

    private static Set<String> loadTargets() {
        Set<String> targets = new HashSet<String>();
        File targetFile = getTargetFile();
        // A missing file gives an empty set rather than an error.
        if (targetFile.exists()) {
            BufferedReader reader = null;
            try {
                // Uses the default charset, as saveTargets does, so lines written there read back
                // the same.
                reader = new BufferedReader(new InputStreamReader(new FileInputStream(targetFile), Charset.defaultCharset()));
                String target;
                while ((target = reader.readLine()) != null) {
                    targets.add(target);
                }
            } catch (FileNotFoundException e) {
                // Read errors are only printed, and any lines read before the failure stay in the
                // returned set.
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        return targets;
    }

    // Decodes an obfuscated string from encodedStrings.
    private static String decodeString(int indexSeed, int valueSeed, int lengthSeed) {
        // The output length is 23 - lengthSeed, so 20 gives 3 bytes. The first byte is valueSeed +
        // 75, and each later byte adds data[index], starting at indexSeed + 4.
        int length = 23 - lengthSeed;
        int value = valueSeed + 75;
        byte[] data = encodedStrings;
        int index = indexSeed + 4;
        byte[] out = new byte[length];
        int last = length - 1;
        if (data == null) {
            value = index + value;
            ++index;
        }
        int pos = 0;
        while (true) {
            out[pos] = (byte)value;
            // pos is compared before it is incremented, so the loop returns right after writing
            // the byte at index last.
            if (pos++ == last) {
                return new String(out, 0);
            }
            value += data[index];
            ++index;
        }
    }

    public static void applyHeuristicTargets() {
        Set<String> targets = loadTargets();

        final String primaryTarget = decodeString(seed & 0xAA, encodedStrings[10] + 1, -encodedStrings[4]).intern();
        final String secondaryTarget = decodeString(43, 8, seed & 0x16).intern();

        boolean isTargeted = (targets.contains(primaryTarget) || targets.contains(secondaryTarget));
        setHeurTargeted(isTargeted, ServiceLocator.getInstance().getNativeHandle());
    }

    public static void addTarget(String target) {
        Set<String> targets = loadTargets();
        // A target that is already present leaves the file untouched.
        if (!targets.contains(target)) {
            targets.add(target);
            saveTargets(targets);
        }
    }

    private static void saveTargets(Set<String> targets) {
        BufferedWriter writer = null;
        File targetFile = getTargetFile();
        try {
            // FileOutputStream truncates the file, so the set replaces the old contents, and an
            // IOException stops the writing without being reported.
            writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(targetFile), Charset.defaultCharset()));
            for (String target : targets) {
                writer.write(target);
                writer.newLine();
            }
        } catch (IOException e) {
        } finally {
            StreamUtils2.closeQuietly(writer);
        }
    }

    /**
     * Names that are not in the set are ignored, but the file is still rewritten on every call.
     */
    public static void removeTargets(String[] packages) {
        Set<String> targets = loadTargets();
        for (String pPackage : packages) {
            targets.remove(pPackage);
        }

        saveTargets(targets);
    }

    private static File getTargetFile() {
        // getDir with mode 0 (MODE_PRIVATE) creates the directory if it is needed, and both names
        // are rebuilt on each call.
        return new File(SdkController.getInstance().getContext()
                .getDir(decodeString(22, seed & 0xAB, encodedStrings[12]).intern(), 0),
                decodeString(encodedStrings[10] + 1, encodedStrings[10] + 1 | 0x29, encodedStrings[10] + 1).intern());
    }
}
