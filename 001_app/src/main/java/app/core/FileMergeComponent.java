/*
 * Handles one staging directory whose files belong to a source file. prepare moves the staged
 * files with FileMover and keeps the returned list, and rollback restores names from that list.
 * apply deletes the moved files and merges any files given through setMergeFiles into the source's
 * checksum cache. It then registers as targets those names in targetNames that also appear,
 * flagged true, in the provider's pending entries. apply needs prepare or setMergeFiles to have
 * run first.
 */
package app.core;

import com.norsavia.updater.TargetInfoHelper;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class FileMergeComponent implements AbstractUpdateComponent.ComponentLifecycle {
    private static final byte[] ENCODED = {111, -12, -18, -18, 27, -12, -3, 19, -15, -1, -34, 31, 18, -14, 14, -83,
            72, -7, 21, -17, 9, -71, 77, -84, 66, 3, 0, 9, -78, 83, -3, -11, -2, 6, -3, 3, -4, -1, -54, -14, 83, 2, -5,
            -11, 13, -68, 68, -13, 11, -4, -11, 2, 2, -35, 31, 18, -14, 14, -28, 18, 11, -12, -38, 31, 2, 8, 10, -5,
            -72, 1, -9, 79, 3, -82, 83, -14, 15, -31, 27, -12, -3, 19, -15, -1, -34, 31, 18, -14, 14, -75, 1, -9, 77,
            8, -2, 1, -84, 66, 3, -69, 67, -2, 11, 0, -7, -1};
    private static int seed = 39;
    protected final List<File> mergeFiles = new ArrayList<>();
    protected final File sourceFile;
    protected final File targetDir;
    protected List<File> preparedFiles;
    private String targetNames;
    private boolean prepared;
    private boolean hasMergeFiles;

    public FileMergeComponent(String targetNames, File targetDir, File sourceFile) {
        this.targetNames = targetNames;
        this.targetDir = targetDir;
        this.sourceFile = sourceFile;
    }

    // Decodes an obfuscated string from ENCODED.
    private static String decodeString(int positionSeed, int valueSeed, int lengthSeed) {
        int length = 103 - lengthSeed * 102;
        byte[] data = ENCODED;
        int value = valueSeed * 41 + 44;
        int position = 3 - positionSeed * 3;
        int index = 0;
        byte[] result = new byte[length];
        if (data == null) {
            value = length + position;
        }
        while (true) {
            position++;
            result[index] = (byte) value;
            if (++index == length) {
                return new String(result, 0);
            }
            value += data[position];
        }
    }

    /**
     * An IOException on one file is ignored, so the remaining files are still added. The index is
     * saved once, after all adds.
     */
    private void mergeIntoSource() {
        FileChecksumCache cache = new FileChecksumCache(sourceFile.getAbsolutePath());
        for (File file : mergeFiles) {
            try {
                cache.addFile(file);
            } catch (IOException e) {
            }
        }
        cache.saveIndex();
    }

    @Override
    public void apply(PendingEntriesProvider provider) {
        if (preparedFiles != null) {
            FileMover.deleteAll(preparedFiles);
        }

        // Refuses to apply when neither prepare nor setMergeFiles has run.
        if (!prepared && !hasMergeFiles) {
            throw new IllegalStateException(decodeString(ENCODED[26], ENCODED[69], ENCODED[26]).intern());
        }

        if (!mergeFiles.isEmpty()) {
            mergeIntoSource();
        }

        if (provider != null) {
            // targetNames and each pending key are split on the same separator, so a match needs
            // one identical element on each side with a true flag. addTarget is called once for
            // every matching pair, so a name found under several keys is added several times.
            for (String targetName : targetNames.split(decodeString(ENCODED[26], ENCODED[26], ENCODED[69]).intern())) {
                for (Map.Entry entry : provider.getPendingEntries().entrySet()) {
                    String key = (String) entry.getKey();
                    for (String name : key.split(decodeString(ENCODED[26], ENCODED[26], ENCODED[69]).intern())) {
                        if (targetName.equals(name) && ((UpdaterManager.FlagSource) entry.getValue()).getFlag()) {
                            TargetInfoHelper.addTarget(targetName);
                        }
                    }
                }
            }
        }
    }

    @Override
    public boolean prepare() {
        prepared = true;

        // A missing or empty staging directory counts as prepared with nothing to move.
        // preparedFiles then stays null, so apply and rollback skip the file steps.
        if (!hasFiles()) {
            return true;
        }

        // A null list means the move failed; validate then rolls back.
        preparedFiles = FileMover.moveFiles(targetDir, sourceFile, mergeFiles);
        return preparedFiles != null;
    }

    /**
     * Replaces, not appends, the list merged on apply.
     */
    protected void setMergeFiles(List<File> mergeFiles) {
        this.mergeFiles.clear();
        this.mergeFiles.addAll(mergeFiles);
        hasMergeFiles = true;
    }

    @Override
    public void rollback(PendingEntriesProvider provider) {
        if (preparedFiles != null)
            FileMover.restoreNames(preparedFiles, sourceFile);
    }

    @Override
    public boolean hasFiles() {
        return targetDir.exists() && targetDir.isDirectory() && targetDir.listFiles().length != 0;
    }
}
