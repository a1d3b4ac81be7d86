/*
 * An update component for one target folder, made of four FileMergeComponent children. Each child
 * is bound to a subdirectory of the staging folder whose name doubles as its target name.
 * ComponentSet passes each lifecycle call to the children in order. computeStatus reports the
 * cache folder's check result for the target, turning 0 into 6 when no DatedFile can be loaded
 * there.
 */
package app.core;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public final class FileSetUpdateComponent extends AbstractUpdateComponent {
    private static final byte[] ENCODED = {105, -62, -29, 111, -3, 1, -16, -33, 34, -11,
            -10, -3, 1, -16, -11, -10, -11, -10, -33, 26, -3, 1, -16};
    private static int seed = 132;
    private static final String[] NAMES;
    private final File targetFile;

    static {
        String[] names = new String[4];
        int start = seed & 0x1f;
        names[0] = decodeString(start, start + 2, ENCODED[5]).intern();
        names[1] = decodeString(5, 9, ENCODED[5] - 1).intern();
        names[2] = decodeString(ENCODED[5] - 1, -ENCODED[5], ENCODED[5]).intern();
        names[3] = decodeString(ENCODED[5] - 1, -ENCODED[9], ENCODED[5] - 1).intern();
        NAMES = names;
    }

    public FileSetUpdateComponent(File folderWithNewFiles, File targetFolder) {
        super(new ComponentSet(folderWithNewFiles, targetFolder), NAMES);
        this.targetFile = targetFolder;
    }

    // Decodes an obfuscated string from ENCODED.
    private static String decodeString(int lengthSeed, int positionSeed, int valueSeed) {
        byte[] data = ENCODED;
        int index = 0;
        int length = 8 - lengthSeed;
        int position = positionSeed + 4;
        int value = 83 - valueSeed * 8;
        byte[] result = new byte[length];
        if (data == null) {
            value = value + length + 5;
        }
        while (true) {
            position++;
            result[index++] = (byte) value;
            if (index == length) {
                return new String(result, 0);
            }
            value = value + data[position] + 5;
        }
    }

    @Override
    int computeStatus() {
        int status = CacheFolder.getInstance().checkPath(targetFile.getAbsolutePath());
        // Example: checkPath returns 0 but no DatedFile loads, so the result is 6. validate treats
        // 6 as a failure and rolls back.
        if (status == 0) {
            DatedFile status2 = DatedFile.load(targetFile);
            if (status2 == null) {
                return 6;
            }
        }
        return status;
    }

    static class ComponentSet implements ComponentLifecycle {
        private static final byte[] ENCODED_PARTS = {67, -120, 61, 91, -3, 1, -16, -33, 34, -11, -10, -3, 1, -16, -11,
                -10, -11, -10, -33, 26, -3, 1, -16};
        private static int seed = 229;
        private final File stagingDir;
        private final File sourceFile;
        private List<FileMergeComponent> components = new ArrayList<>();

        /**
         * Each child gets the same decoded string as its target name and as its staging
         * subdirectory name, and all children share the one target folder.
         */
        public ComponentSet(File folderWithNewFiles, File targetFolder) {
            this.stagingDir = folderWithNewFiles;
            this.sourceFile = targetFolder;
            int first = ENCODED_PARTS[5] - 1;
            components.add(new FileMergeComponent(decodeString(first, first | 6, ENCODED_PARTS[5]).intern(),
                    new File(stagingDir, decodeString(first, first | 6, ENCODED_PARTS[5]).intern()),
                    sourceFile));

            int second = ENCODED_PARTS[5];
            components.add(new FileMergeComponent(decodeString(second, second | 8, ENCODED_PARTS[5] - 1).intern(),
                    new File(stagingDir, decodeString(second, second | 8, ENCODED_PARTS[5] - 1).intern()),
                    sourceFile));

            int third = -ENCODED_PARTS[5];
            components.add(new FileMergeComponent(decodeString(ENCODED_PARTS[5] - 1, third, third & 5).intern(),
                    new File(stagingDir, decodeString(ENCODED_PARTS[5] - 1, third, third & 5).intern()),
                    sourceFile));

            int fourth = -ENCODED_PARTS[9];
            components.add(new FileMergeComponent(decodeString(ENCODED_PARTS[5], fourth, fourth >>> 1).intern(),
                    new File(stagingDir, decodeString(ENCODED_PARTS[5], fourth, fourth >>> 1).intern()),
                    sourceFile));
        }

        // Decodes an obfuscated string from ENCODED_PARTS.
        private static String decodeString(int valueSeed, int positionSeed, int lengthSeed) {
            int length = lengthSeed + 3;
            int position = positionSeed + 4;
            byte[] data = ENCODED_PARTS;
            int index = -1;
            int value = valueSeed * 8 + 75;
            byte[] result = new byte[length];
            int last = length - 1;
            if (data == null) {
                value = last + position + 5;
            }
            while (true) {
                index++;
                position++;
                result[index] = (byte) value;
                if (index == last) {
                    return new String(result, 0);
                }
                value = value + data[position] + 5;
            }
        }

        @Override
        public void apply(PendingEntriesProvider provider) {
            for (FileMergeComponent c : components)
                c.apply(provider);
        }

        @Override
        public boolean prepare() {
            for (FileMergeComponent c : components) {
                if (!c.prepare())
                    return false;
            }
            return true;
        }

        @Override
        public void rollback(PendingEntriesProvider provider) {
            for (FileMergeComponent c : components)
                c.rollback(provider);
        }

        @Override
        public boolean hasFiles() {
            for (FileMergeComponent c : components)
                if (c.hasFiles())
                    return true;
            return false;
        }
    }
}
