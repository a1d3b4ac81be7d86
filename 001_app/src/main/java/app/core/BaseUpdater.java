/*
 * Builds and installs base files that ship as zip archives carrying a text manifest of their entry
 * paths. createBasesPackage unpacks a package and runs two UpdaterImpl passes per supported ABI in
 * a scratch tree under NorsaVia.getPathToBases(). It then merges the results back, rezips the
 * package and rewrites its manifest. On a device, installFromResource asks collectUpdateFiles
 * which entries to extract, based on the manifest, a checksum cache and counters in Settings4 and
 * BasesState, then streams those entries flat into the bases directory and saves the cache. Every
 * file and folder name comes from decodeString or the nested decoders, and identical decode
 * arguments recur wherever two methods must agree on a name.
 */
package app.core;

import android.content.Context;
import android.os.Build;

import com.dorrarex.components.utils.annotations.NotObfuscated;
import com.dorrarex.emulator.client.Emulator;
import com.norsavia.NorsaVia;
import com.norsavia.sdkstatus.ComponentStatus;
import com.norsavia.shared.Architecture;
import com.norsavia.updater.HttpTransport;
import com.norsavia.updater.UpdaterImpl;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import lombok.SneakyThrows;

public final class BaseUpdater {
    /**
     * Signed delta table read by decodeString. A string with index key k starts at position 555 -
     * k, and each later character subtracts the next byte plus one. Several calls also use single
     * entries here as keys, such as STRING_DATA[356] or STRING_DATA[49]. Editing one byte can
     * therefore change many names at once.
     */
    private static final byte[] STRING_DATA = {31, -99, 107, -40, -3, -14, -3, 10, 2, -4, 5, 1, -20,
            14, 54, -54, -16, -3, -19, 1, -2, 4, 1, 3, -18, 24, -20, 10, -7, 0, 14, -5, -13, 0, 7, -4, 1, 56, -75, 10,
            0, 2, 6, -15, 11, -10, 11, -10, 62, -61, 8, -18, -22, 6, -4, -16, 12, 3, -20, 14, 5, -18, 14, -3, -9, 9, -7,
            1, 5, -23, 6, -3, 14, -3, -9, 5, 0, -19, 1, -2, 4, 1, 3, -18, 24, -20, 10, -7, 0, 14, -5, -13, 0, 7, -4, 1,
            7, -21, 9, 1, -8, 12, -20, -2, 2, 12, -34, -15, 15, -16, 8, -8, -5, 10, -7, 0, 63, -75, 10, 0, -28, 11, 2,
            -20, 14, -14, 9, -22, 2, 14, -8, 60, -64, 6, -15, -28, -9, -4, 6, 0, 67, -85, 4, 78, -69, -12, -9, 8, 1, -4,
            13, -4, 67, -38, -9, -9, 52, -67, 0, -19, 13, -15, 68, 13, -51, -20, -15, -3, 8, -9, 57, 25, 5, -1, 62, -55,
            2, -20, -9, 4, 10, -10, 2, -15, 13, -6, 58, 0, -58, 5, -21, 5, 68, -55, 2, -20, -13, 1, -1, -3, 0, 62, -68,
            2, -1, -6, 15, -2, -16, 14, 1, -18, 4, -4, 67, -61, 8, -18, -28, -9, -4, 6, 0, 67, -85, 4, 78, -68, -16, 12,
            3, -20, 14, 68, -69, -2, -15, -2, 10, -6, 12, -20, 10, -7, 0, 77, -71, -10, 2, 7, -2, -14, 55, 25, -8, -5,
            15, -14, -8, 75, -5, 2, -11, 9, -3, 1, -64, 3, -6, 63, -61, -10, 16, -14, 13, -6, 5, -18, 0, 68, -60, -6, 4,
            -9, 4, 14, -5, -10, 2, 3, -10, -7, 65, 3, -75, 10, -7, 0, -19, 13, -15, 19, -11, -6, 9, -2, -20, 24, -8, -4,
            -4, 6, 54, -55, 2, -20, -70, 3, -32, -4, 67, -71, -4, -4, 6, 68, -71, -10, -4, 4, 11, -20, -3, -7, 57, 8, 1,
            -52, -22, 18, 5, -4, 0, -10, 10, -3, 1, -9, 0, 3, -13, 1, -1, -3, 0, 62, -53, -19, 1, -2, 4, 1, 3, -18, 24,
            -20, 10, -7, 0, 14, -5, -13, 0, 7, -4, 1, 7, -21, 9, 1, -8, 12, -20, -2, 2, 12, -13, -1, 3, -4, 15, 1, 50,
            -61, -2, -9, -13, 1, -1, -3, 0, -12, -9, 8, 1, -4, 13, -4, -2, 0, -28, -9, -4, 6, 0, 67, -85, 4, 78, -86, 4,
            11, 2, -20, 14, 68, -38, -9, -9, 26, 25, -79, -2, 78, -79, 8, -19, 86, -67, 0, -19, 13, -15, 2, -1, -6, 15,
            -2, -16, 14, 1, -18, 4, -4, 67, -61, 8, -18, 63, 1, 2, 6, -15, 11, -10, 62, -70, 3, -6, 9, -2, -20, -9, 4,
            14, -10, 2, -8, -5, 10, -14, 67, -75, 10, -7, -22, 19, 0, -19, 13, -15, 68, -52, -22, 18, -9, -9, 7, -16,
            12, 3, -20, 14, 5, -18, 14, -3, -9, 9, -7, 1, 5, -22, 6, -4, 2, 6, -3, -19, 8, 62, -70, 3, -18, 4, -13, 1,
            -1, -3, 0, 62, -53, -19, 1, -2, 4, 1, 3, -18, 24, -20, 10, -7, 0, 14, -5, -13, 0, 7, -4, 1, 56, -75, 10, 0,
            -26, -6, -3, 4, -1, 0, -4, -3, 14, 0, 67, -81, -3, 2, 11, -3, -15, -1, 3, -4, 81, -66, -18, 14, -6, -2, -12,
            14, 1, -18, -2, 2, 12, 42, 25};
    /**
     * Not final but used as a key input, for example stringSeed | 0x12 or stringSeed + 5. Changing
     * it changes those decoded names, which must still match entries inside the archives.
     */
    private static int stringSeed = 69;
    /**
     * The static block fills this in. It relies on STRING_DATA and stringSeed being declared above
     * it, because static initializers run in textual order.
     */
    private static final Map<Architecture.ARCH_ABI, String> abiFolders;
    private static final String[] abiDirNames;
    private static final Set<String> abiDirNameSet;
    /**
     * Order matters: supportedAbis[0] selects the folder whose output createBasesPackage copies
     * into the shared payload.
     */
    private static final Architecture.ARCH_ABI[] supportedAbis;
    /**
     * The third name is decoded with the same arguments as the file collectUpdateFiles deletes
     * from the bases directory.
     */
    private static final String[] excludedNames;
    private static final String[] metaNames;
    /**
     * Fixed once at class initialization. matchesEmulator and the extra path in collectUpdateFiles
     * both compare against this value.
     */
    private static final String emulatorValue;
    private static final String simpleClassName = BaseUpdater.class.getSimpleName();

    static {
        Map<Architecture.ARCH_ABI, String> folders = new HashMap<Architecture.ARCH_ABI, String>();
        // Arm and Armv7 are decoded with identical arguments, so both ABIs resolve to the same
        // folder name.
        folders.put(Architecture.ARCH_ABI.Arm,
                decodeString(35, -STRING_DATA[318], -STRING_DATA[164]));
        folders.put(Architecture.ARCH_ABI.Armv7,
                decodeString(35, -STRING_DATA[318], -STRING_DATA[164]));
        // A length key of 35 gives a 3-character name (38 - 35) starting at table position 555 -
        // 97 = 458.
        folders.put(Architecture.ARCH_ABI.X86, decodeString(35, 97, stringSeed + 5));
        abiFolders = Collections.unmodifiableMap(folders);
        String[] names = new String[13];
        names[0] = decodeString(STRING_DATA[301], 301, STRING_DATA[131]);
        names[1] = decodeString(29, 223, -STRING_DATA[49]);
        names[2] = decodeString(STRING_DATA[301], 377, -STRING_DATA[49]);
        names[3] = decodeString(-STRING_DATA[69], 272, -STRING_DATA[49]);
        names[4] = decodeString(STRING_DATA[25], 83, -STRING_DATA[49]);
        // The first table byte serves both as the length key and, OR-ed with 0x160, as the index
        // key.
        byte firstKey = STRING_DATA[0];
        names[5] = decodeString(firstKey, firstKey | 0x160, stringSeed);
        names[6] = decodeString(-STRING_DATA[52], 112, STRING_DATA[162]);
        names[7] = decodeString(-STRING_DATA[69], 551, -STRING_DATA[356]);
        names[8] = decodeString(STRING_DATA[429] + 1, 169, STRING_DATA[186]);
        names[9] = decodeString(-STRING_DATA[69], 449, -STRING_DATA[52]);
        names[10] = decodeString(STRING_DATA[13], 537, -STRING_DATA[356]);
        byte secondKey = STRING_DATA[50];
        names[11] = decodeString(secondKey, secondKey | 0x1d6, -STRING_DATA[356]);
        byte thirdKey = STRING_DATA[429];
        names[12] = decodeString(thirdKey, thirdKey | 0x101, stringSeed + 3);
        abiDirNames = names;
        // Set form of the 13 names. copyKnownFiles and updateForAbi use it for membership tests.
        abiDirNameSet = Collections.unmodifiableSet(new HashSet<String>(Arrays.asList(abiDirNames)));
        supportedAbis = new Architecture.ARCH_ABI[]{Architecture.ARCH_ABI.Armv7, Architecture.ARCH_ABI.X86};
        excludedNames = new String[]{decodeString(-STRING_DATA[120], 429, -STRING_DATA[49]),
                decodeString(STRING_DATA[339], 258, STRING_DATA[156]),
                decodeString(33, stringSeed | 0x12, STRING_DATA[131] - 1)};
        // The second entry doubles as the component name and folder name in updateForAbi's second
        // updater pass.
        metaNames = new String[]{decodeString(STRING_DATA[0], 435, 39),
                decodeString(-STRING_DATA[106], STRING_DATA[131], -STRING_DATA[69])};
        emulatorValue = Emulator.難經本義卷上();
    }

    /**
     * Needs write access to NorsaVia.getPathToBases(). Returns the warnings collected from ABIs
     * whose updater pass returned status 1. Any other nonzero status aborts with an IOException.
     */
    @NotObfuscated
    private List<String> createBasesPackage(File packageFile, File outputDir, String sdkId)
            throws IOException {
        // A fresh scratch tree is used for each call, so leftovers from an earlier run are cleared
        // before anything is unpacked.
        File basesRoot = new File(NorsaVia.getPathToBases(),
                decodeString(-STRING_DATA[12], STRING_DATA[170], -STRING_DATA[356]));
        FileUtils.deleteRecursive(basesRoot);

        File packageRoot = new File(basesRoot, decodeString(STRING_DATA[108], 500, -STRING_DATA[356]));
        FileUtils.deleteRecursive(packageRoot);
        // mkdirs also creates basesRoot, which the previous deletes removed.
        ensureDirectory(packageRoot);

        ZipUtils2.unzip(new FileInputStream(packageFile), packageRoot);

        UpdaterImpl updater = new UpdaterImpl(new HttpTransport());
        ArrayList<String> warnings = new ArrayList<String>();
        // One UpdaterImpl instance serves every ABI in turn. Each ABI writes to its own output
        // folder and merges into the matching folder of the unpacked package.
        for (Architecture.ARCH_ABI abi : supportedAbis) {
            File outputRoot = new File(basesRoot, abiFolders.get(abi));
            File updaterWork = new File(packageRoot, abiFolders.get(abi));
            updateForAbi(outputRoot, updaterWork, abi, updater, sdkId, warnings);
        }

        // The first supported ABI's output supplies the known files for the shared payload folder.
        // That folder name matches the one collectUpdateFiles accepts alongside the host folder.
        File commonRoot = new File(basesRoot, abiFolders.get(supportedAbis[0]));
        File commonPayload = new File(packageRoot, decodeString(-STRING_DATA[318], 159, -STRING_DATA[356]));
        copyKnownFiles(commonRoot, commonPayload);

        // Removes matching files at any depth. Directories themselves are kept.
        deleteNamedFiles(packageRoot, new HashSet<String>(Arrays.asList(excludedNames)));

        File zippedPackage = new File(outputDir,
                decodeString(STRING_DATA[429] + 1, -STRING_DATA[316], -STRING_DATA[164]));
        ZipUtils2.zipDirectory(packageRoot, zippedPackage);

        // The rezipped archive gets its manifest rebuilt from the entries it actually holds.
        // Devices later read that manifest in collectUpdateFiles.
        ZipManifest manifest = new ZipManifest();
        manifest.readEntryList(new ZipInputStream(new FileInputStream(zippedPackage)));
        manifest.writeEntryList(zippedPackage);

        // Only reached on success. If an exception is thrown earlier, the scratch tree stays until
        // the next call clears it at the start.
        FileUtils.deleteRecursive(basesRoot);
        return warnings;
    }

    /**
     * Same behaviour as resetBasesState.
     */
    public static void resetBases() {
        new BasesState(NorsaVia.getPathToBases(), ServiceStateHolder2.getInstance(),
                SdkController.getInstance().getSettingsHolder()).resetStatusIfNeeded();
    }

    /**
     * Exact, case-sensitive comparison with the name computed at class init.
     */
    private static boolean matchesEmulator(String name) {
        return name.equals(emulatorValue);
    }

    // Decodes a string from the embedded table.
    private static String decodeString(int lengthKey, int indexKey, int valueKey) {
        // Produces a string of 38 - lengthKey bytes. The first byte is valueKey + 46. Each later
        // byte is the previous one minus table[index] minus one, with index starting at 555 -
        // indexKey and advancing once per byte. For lengthKey 37 the result has one byte and reads
        // no table entry. Callers must keep index + length - 2 inside the table.
        byte[] data = STRING_DATA;
        int length = 38 - lengthKey;
        int position = 0;
        int value = valueKey + 46;
        int index = 555 - indexKey;
        byte[] out = new byte[length];
        if (data == null) {
            int previous = index;
            index++;
            value = previous + -length - 1;
        }
        while (true) {
            out[position++] = (byte) value;
            if (position == length) {
                // The hibyte-0 String constructor maps each byte to a character from 0 to 255.
                // Interning lets repeated decodes share one instance.
                return new String(out, 0).intern();
            }
            byte delta = data[index];
            index++;
            value = value + -delta - 1;
        }
    }

    /**
     * Splits on a one-character separator (length key 37) and drops the first occurrence of each
     * listed entry, since List.remove(Object) removes only one. It then rejoins the rest with the
     * same separator. split takes a regular expression and discards trailing empty parts.
     */
    private String removeEntries(String source, String[] entries) {
        List<String> parts = new ArrayList<String>(
                Arrays.asList(source.split(decodeString(37, 514, STRING_DATA[150]))));
        for (String entry : entries) {
            parts.remove(entry);
        }
        // If every part was removed, the list is empty and get(0) throws
        // IndexOutOfBoundsException.
        StringBuilder builder = new StringBuilder(parts.get(0));
        for (int index = 1; index < parts.size(); ++index) {
            builder.append(decodeString(37, 514, STRING_DATA[150])).append(parts.get(index));
        }
        return builder.toString();
    }

    /**
     * Returns archive entry paths, exactly as listed in the manifest, that installFromResource
     * must extract. A full reinstall is chosen when BasesState reports a reset or the checksum
     * cache fails verifyAll. Otherwise only missing or flagged files are returned. Reading the
     * manifest closes archiveStream.
     */
    private Set<String> collectUpdateFiles(File basesDir, FileChecksumCache checksums,
            InputStream archiveStream, Settings4 store) throws IOException {
        String hostFolder = abiFolders.get(Architecture.難經本義());
        // Devices whose ABI has no folder mapping cannot be served. Only Arm, Armv7 and X86 are
        // mapped.
        if (hostFolder == null) {
            byte messageKey = STRING_DATA[29];
            throw new RuntimeException(decodeString(STRING_DATA[8], messageKey, messageKey | 0x27)
                    + Architecture.難經本義().getStringValue());
        }

        Collection<File> entries = new ZipManifest().readEntryList(new ZipInputStream(archiveStream));
        Set<String> updates = new HashSet<String>();

        BasesState state = new BasesState(basesDir, store,
                SdkController.getInstance().getSettingsHolder());
        // verifyBases must run before the branch. It updates the counter, may delete the marker
        // file and reports corruption status.
        boolean reset = state.verifyBases();
        if (!reset && checksums.verifyAll()) {
            // The expected label uses the same decode arguments that installFromResource passes to
            // setCapacityName.
            if (!store.getLabel()
                    .equals(decodeString(STRING_DATA[429] + 1, stringSeed | 0x92, STRING_DATA[42]))) {
                updates.add(decodeString(STRING_DATA[34], STRING_DATA[0] - 1, -STRING_DATA[356]));
                byte nameKey = STRING_DATA[11];
                updates.add(decodeString(nameKey, nameKey | 0xcc, -STRING_DATA[356]));
                // Same name as the third excluded name.
                new File(basesDir, decodeString(33, stringSeed | 0x12, STRING_DATA[131] - 1)).delete();
            }
            if (store.getHeight() < 3) {
                updates.add(decodeString(STRING_DATA[108], stringSeed | 0x122, -STRING_DATA[356]));
            }
            boolean hasEmulatorLib = false;
            for (File entry : entries) {
                // Only entries in the host ABI folder or the shared payload folder are installed.
                // Entries from other ABIs are ignored.
                if (!entry.getParent().equals(hostFolder) && !entry.getParent()
                        .equals(decodeString(-STRING_DATA[318], 159, -STRING_DATA[356]))) {
                    continue;
                }
                String entryName = entry.getName();
                // An entry is needed only if the cache lacks its name. On API 21 and later, one
                // specific name is never installed.
                if (!checksums.hasEntry(entryName) && (Build.VERSION.SDK_INT < 21
                        || !entryName.equals(decodeString(29, -STRING_DATA[3], STRING_DATA[48])))) {
                    if (startsWithLib(entryName)) {
                        // Matching prefixed files are stored under one fixed name, which is also
                        // the one checked here. Once that name is cached, no prefixed file is
                        // requested. Otherwise only the file equal to emulatorValue is requested.
                        if (checksums.hasEntry(decodeString(29, 95, STRING_DATA[48]))
                                || !matchesEmulator(entryName)) {
                            continue;
                        }
                        hasEmulatorLib = true;
                    }
                    updates.add(entry.getPath());
                }
            }
            // Requests the emulator file again when none was added and getCount differs from the
            // running SDK level. The one-character decoded string joins the folder and file name
            // into the manifest path form.
            if (!hasEmulatorLib && store.getCount() != Build.VERSION.SDK_INT) {
                updates.add(hostFolder + decodeString(37, 537, STRING_DATA[11]) + emulatorValue);
            }
        } else {
            if (!reset) {
                // On a reset this file is left in place; verifyBases has just set the counter to
                // -1.
                new File(basesDir, decodeString(33, stringSeed | 0x12, STRING_DATA[131] - 1)).delete();
            }
            for (File entry : entries) {
                if (!entry.getParent().equals(hostFolder) && !entry.getParent()
                        .equals(decodeString(-STRING_DATA[318], 159, -STRING_DATA[356]))) {
                    continue;
                }
                String entryName = entry.getName();
                // && binds tighter than ||, so entries are skipped when they are a prefixed file
                // other than emulatorValue, or the excluded API 21+ name.
                if (startsWithLib(entryName) && !matchesEmulator(entryName) || Build.VERSION.SDK_INT >= 21
                        && entryName.equals(decodeString(29, -STRING_DATA[3], STRING_DATA[48]))) {
                    continue;
                }
                updates.add(entry.getPath());
            }
        }
        return updates;
    }

    /**
     * Puts the BasesState counter back to 0 and reports the engine status as OK, but only if the
     * counter is not already 0.
     */
    public static void resetBasesState() {
        new BasesState(NorsaVia.getPathToBases(), ServiceStateHolder2.getInstance(),
                SdkController.getInstance().getSettingsHolder()).resetStatusIfNeeded();
    }

    /**
     * Also fails when a regular file occupies the path, because mkdirs cannot create a directory
     * there.
     */
    private void ensureDirectory(File directory) throws IOException {
        if (!directory.exists() || !directory.isDirectory()) {
            if (!directory.mkdirs()) {
                byte messageKey = STRING_DATA[11];
                throw new IOException(decodeString(messageKey, messageKey | 0x150, STRING_DATA[25])
                        + directory.getAbsolutePath());
            }
        }
    }

    /**
     * Copies each known name that exists in sourceDir into targetDir. One name is copied only when
     * its manifest integer is higher than the target's. Each name is handled on its own, so
     * HashSet iteration order does not matter.
     */
    private void copyKnownFiles(File sourceDir, File targetDir) throws FileNotFoundException {
        for (String name : abiDirNameSet) {
            File source = new File(sourceDir, name);
            if (source.exists()) {
                File target = new File(targetDir, source.getName());
                // Same name as the file whose manifest integer installFromResource stores with
                // setRate.
                if (name.equals(decodeString(-STRING_DATA[52], 112, STRING_DATA[162]))) {
                    int current = JarManifestReader.readManifestInt(source);
                    int candidate = JarManifestReader.readManifestInt(target);
                    if (current > candidate) {
                        FileUtils.copyFile(source, target);
                    }
                } else {
                    FileUtils.copyFile(source, target);
                }
            }
        }
    }

    /**
     * Runs a first updater pass into outputRoot and moves its non-known files into updaterWork. A
     * second pass, for the component named by metaNames[1], downloads into abiOutput. Status 0
     * installs that archive into updaterWork, status 1 records a warning, and any other status
     * throws.
     */
    private void updateForAbi(File outputRoot, File updaterWork, Architecture.ARCH_ABI abi,
            UpdaterImpl updater, String sdkId, List<String> warnings) throws IOException {
        int lengthKey = -STRING_DATA[106];
        int indexKey = lengthKey | 0x1d5;
        File commonWork = new File(outputRoot, decodeString(lengthKey, indexKey, indexKey & 0x39));
        // The vendor name is passed with both metaNames entries removed. The return value of this
        // first pass is not checked.
        updater.難經本義(sdkId,
                removeEntries(LicenseConfig.getInstance().getVendorName(), metaNames), abi,
                commonWork, outputRoot);
        updater.難經本義卷上().難經本義(outputRoot, outputRoot);

        // Known names stay in outputRoot, where copyKnownFiles later picks them up for the first
        // ABI only.
        for (File commonFile : outputRoot.listFiles()) {
            if (!abiDirNameSet.contains(commonFile.getName())) {
                FileUtils.copyFile(commonFile, new File(updaterWork, commonFile.getName()));
            }
        }

        File abiWork = new File(commonWork,
                decodeString(-STRING_DATA[106], STRING_DATA[131], -STRING_DATA[69]));
        File abiOutput = new File(abiWork, decodeString(-STRING_DATA[120], 154, STRING_DATA[14]));
        // Same arguments as metaNames[1], so the component name matches the folder name used for
        // abiWork.
        int status = updater.難經本義(sdkId,
                decodeString(-STRING_DATA[106], STRING_DATA[131], -STRING_DATA[69]), abi, abiWork, abiOutput);
        if (status == 0) {
            AvBaseLoader.ArchiveInstaller installer = new AvBaseLoader.ArchiveInstaller(abiOutput,
                    updaterWork);
            installer.prepare();
            // prepare must run before apply.
            installer.apply(null);
        } else if (status == 1) {
            warnings.add(decodeString(37, 500, 45) + abi + decodeString(37, 503, 47)
                    + decodeString(STRING_DATA[21], 145, STRING_DATA[25]));
        } else {
            byte messageKey = STRING_DATA[29];
            throw new IOException(decodeString(messageKey, messageKey | 0x1a4, STRING_DATA[25]) + status);
        }
    }

    /**
     * Walks the tree depth-first and deletes only files. Directories are never removed, even when
     * they end up empty.
     */
    private void deleteNamedFiles(File directory, Collection<String> names) {
        for (File item : directory.listFiles()) {
            if (item.isDirectory()) {
                deleteNamedFiles(item, names);
            } else if (names.contains(item.getName())) {
                item.delete();
            }
        }
    }

    /**
     * Runs only when store.isHeavy() is true. It clears the bases path through UpdaterImpl, turns
     * the level flag off and calls reset, before anything else in installFromResource reads the
     * store.
     */
    private void clearPendingBases(Settings4 store) {
        if (store.isHeavy()) {
            UpdaterImpl.難經本義(NorsaVia.getPathToBases());
            store.setLevelEnabled(false);
            store.reset();
        }
    }

    private static boolean startsWithLib(String name) {
        return name.startsWith(decodeString(-STRING_DATA[318], 514, STRING_DATA[48]));
    }

    /**
     * Extracts only the entries chosen by collectUpdateFiles into basesDirName. It updates the
     * checksum cache and Settings4 values as it goes. Throws a RuntimeException when the number of
     * handled entries differs from the number requested.
     */
    @SneakyThrows
    public void installFromResource(Context context, int resourceId, String basesDirName)
            throws IOException {
        File basesDir = new File(basesDirName);
        ensureDirectory(basesDir);

        Settings4 store = ServiceStateHolder2.getInstance();
        clearPendingBases(store);

        FileChecksumCache checksums = new FileChecksumCache(basesDirName);
        // The raw resource is opened twice. This first stream is used up and closed while reading
        // the manifest, and a second one is opened below for extraction.
        Set<String> requiredEntries = collectUpdateFiles(basesDir, checksums,
                context.getResources().openRawResource(resourceId), store);
        // Nothing requested means no file, cache or store change.
        if (requiredEntries.isEmpty()) {
            return;
        }

        int copied = 0;
        ZipInputStream resourceStream = null;
        try {
            resourceStream = new ZipInputStream(context.getResources().openRawResource(resourceId));
            while (true) {
                ZipEntry entry = resourceStream.getNextEntry();
                if (entry == null) {
                    break;
                }
                if (entry.isDirectory()) {
                    continue;
                }
                // Files are written flat by their last path component. A host-folder file and a
                // shared-folder file with the same name overwrite each other.
                String name = new File(entry.getName()).getName();
                // Matching uses the full entry name, so manifest lines must equal zip entry names
                // exactly.
                if (requiredEntries.contains(entry.getName())) {
                    if (Build.VERSION.SDK_INT >= 21
                            && name.equals(decodeString(29, -STRING_DATA[3], STRING_DATA[48]))) {
                        // Counted without writing, so the final count check still passes if this
                        // entry was requested.
                        ++copied;
                        continue;
                    }
                    if (startsWithLib(name)) {
                        if (!matchesEmulator(name)) {
                            ++copied;
                            continue;
                        }
                        // Renamed to the fixed name that collectUpdateFiles checks in the cache.
                        name = decodeString(29, 95, STRING_DATA[48]);
                    }
                    // ZipEntry.getSize() returns -1 when the local header does not record the
                    // size.
                    File outputFile = FileUtils.createFile(basesDir, name, entry.getSize(), true);
                    SafeFileOutputStream outputStream = new SafeFileOutputStream(outputFile);
                    try {
                        DeviceIdentity.copyStream(resourceStream, outputStream);
                    } finally {
                        DeviceIdentity.closeQuietly(outputStream);
                    }
                    ++copied;
                    checksums.addFile(outputFile);
                    // Files with this suffix become executable for the owner only.
                    if (name.endsWith(decodeString(35, 239, STRING_DATA[29]))) {
                        outputFile.setExecutable(true, true);
                    } else if (name.equals(decodeString(-STRING_DATA[52], 112, STRING_DATA[162]))) {
                        store.setRate(JarManifestReader.readManifestInt(outputFile));
                    } else if (name.equals(decodeString(STRING_DATA[0], stringSeed | 0x1b8,
                            -STRING_DATA[576]))) {
                        store.setCapacity(JarManifestReader.readManifestInt(outputFile));
                    } else if (name.equals(decodeString(STRING_DATA[13], 537, -STRING_DATA[356]))) {
                        // Stores the label that collectUpdateFiles later compares with getLabel.
                        store.setCapacityName(decodeString(STRING_DATA[429] + 1, stringSeed | 0x92,
                                STRING_DATA[42]));
                    }
                }
                resourceStream.closeEntry();
            }
            // Records the first install time once. Later installs keep the value, because getDepth
            // is no longer 0.
            if (store.getDepth() == 0L) {
                store.setDetail(new Date().getTime());
            }
            store.setLevel(Build.VERSION.SDK_INT);
        } finally {
            DeviceIdentity.closeQuietly(resourceStream);
            // Runs even after a failure. Files written so far stay recorded in the saved index,
            // and the store is reset.
            if (copied > 0) {
                checksums.saveIndex();
                store.reset();
            }
        }
        // Example: 5 paths requested but only 4 found in the archive leaves copied at 4, so this
        // throws after the index has already been saved.
        if (copied != requiredEntries.size()) {
            throw new RuntimeException(decodeString(-STRING_DATA[69], stringSeed | 0xa8, -STRING_DATA[12]));
        }
    }

    /**
     * Reads and writes the manifest entry inside a zip. The manifest is a text entry listing one
     * entry path per line.
     */
    static final class ZipManifest {
        /**
         * Delta table for decodeEntryName. Each character adds the next byte plus one.
         */
        private static final byte[] ENCODED_NAME = {27, -125, -24, 8, -11, 20, -4, -16, 6, -62, 62, -8, 13};
        /**
         * 115 & 5 = 1, so writeEntryList decodes a one-character line separator. Changing this
         * value changes that separator.
         */
        private static int lineSeed = 115;

        private ZipManifest() {}

        // Decodes a string from the embedded table.
        private static String decodeEntryName(int lengthKey, int indexKey, int valueKey) {
            // Key (0, -1, 1) yields a 10-character name, reading table positions 4 through 12. A
            // length key of 1 yields a single byte and reads no table entry.
            int length = 10 - lengthKey * 9;
            int index = indexKey + 4;
            int value = valueKey * 97 + 10;
            int position = -1;
            byte[] data = ENCODED_NAME;
            byte[] out = new byte[length];
            int last = length - 1;
            if (data == null) {
                value = last + index + 1;
            }
            while (true) {
                position++;
                out[position] = (byte) value;
                if (position == last) {
                    return new String(out, 0);
                }
                index++;
                value = value + data[index] + 1;
            }
        }

        /**
         * Skips to the manifest entry. If none exists, getNextEntry returns null, reading yields
         * nothing and the list is empty. Closing the reader closes the caller's stream.
         */
        public List<File> readEntryList(ZipInputStream input) throws IOException {
            ZipEntry entry;
            // Skip ahead to the manifest entry.
            while ((entry = input.getNextEntry()) != null
                    && !entry.getName().equals(decodeEntryName(0, -1, 1).intern())) {
            }
            List<File> entries = new ArrayList<File>();
            BufferedReader reader = null;
            try {
                // ZipInputStream hands out only the current entry's bytes, so reading stops at the
                // end of the manifest entry.
                reader = new BufferedReader(new InputStreamReader(input, Charset.defaultCharset()));
                for (String line = null; (line = reader.readLine()) != null; ) {
                    File entryFile = new File(line);
                    // Lines whose last path component is the manifest name are dropped.
                    if (!entryFile.getName().equals(decodeEntryName(0, -1, 1).intern())) {
                        entries.add(entryFile);
                    }
                }
            } finally {
                DeviceIdentity.closeQuietly(reader);
            }
            return entries;
        }

        /**
         * Lists every entry except the manifest itself, so running it again does not list the old
         * manifest. It then adds the list as the manifest entry. Each name is followed by the
         * separator, which readLine must recognise for readEntryList to split it back.
         */
        public void writeEntryList(File zipFile) throws IOException {
            ArrayList<String> names = new ArrayList<String>();
            ZipInputStream zipStream = null;
            try {
                zipStream = new ZipInputStream(new FileInputStream(zipFile));
                ZipEntry entry;
                while ((entry = zipStream.getNextEntry()) != null) {
                    if (!entry.getName().equals(decodeEntryName(0, -1, 1).intern())) {
                        names.add(entry.getName());
                    }
                }
            } finally {
                DeviceIdentity.closeQuietly(zipStream);
            }

            OutputStreamWriter writer = null;
            ByteArrayOutputStream manifestBytes = null;
            try {
                manifestBytes = new ByteArrayOutputStream();
                // The default charset is used for both writing and reading, so names only
                // round-trip where both sides share it.
                writer = new OutputStreamWriter(manifestBytes, Charset.defaultCharset());
                for (String name : names) {
                    int lengthKey = lineSeed & 5;
                    int indexKey = -lengthKey;
                    writer.write(
                            name + decodeEntryName(lengthKey, indexKey, indexKey + 1).intern());
                }
            } finally {
                DeviceIdentity.closeQuietly(writer);
            }
            ByteArrayInputStream manifestStream = new ByteArrayInputStream(
                    manifestBytes.toByteArray());
            ZipUtils2.addEntryToZip(zipFile, manifestStream, decodeEntryName(0, -1, 1).intern());
        }
    }

    /**
     * Tracks corrupt-bases state through a counter in Settings4 and a marker file under the bases
     * directory. The engine status is reported through LocalSdkStatus.
     */
    static final class BasesState {
        /**
         * Position 9 holds 1, which the constructor uses as its decode key.
         */
        private static final byte[] ENCODED_PATHS = {109, 31, 28, 9, -19, 14, -11, 13, -11, 1, -3, -2, 1, -18, 14,
                -14, 20, -4, -15, 17, -18, 11, 58, -59, -5, 8, -9};
        private static int pathSeed = 152;
        private final Settings4 settings;
        private final LocalSdkStatus statusHolder;
        private final File markerFile;

        /**
         * With key 1, the directory name has length 9 and starts at position 4. The marker name
         * has length 16, and its 15 deltas run from position 12 to position 26, the last entry of
         * the table.
         */
        private BasesState(File basesDir, Settings4 store, LocalSdkStatus state) {
            settings = store;
            statusHolder = state;
            byte dirKey = ENCODED_PATHS[9];
            File metadataDir = new File(basesDir,
                    decodePath(ENCODED_PATHS[9] - 1, dirKey, dirKey - 1).intern());
            int markerKey = ENCODED_PATHS[9] - 1;
            markerFile = new File(metadataDir, decodePath(markerKey, markerKey, ENCODED_PATHS[9]).intern());
        }

        /**
         * Reads and writes the current ServiceStateHolder2 instance rather than the settings
         * field. Any nonzero counter, including -1, goes back to 0.
         */
        private void resetStatusIfNeeded() {
            Settings4 current = ServiceStateHolder2.getInstance();
            if (current.getWidth() != 0) {
                current.setIndex(0);
                current.reset();
                statusHolder.setAvEngineStatus(ComponentStatus.OK);
            }
        }

        // Decodes a string from the embedded table.
        private static String decodePath(int valueKey, int indexKey, int lengthKey) {
            // Produces lengthKey * 7 + 9 bytes, starting at valueKey * 2 + 98. Each later byte
            // subtracts table[index], with index starting at 12 - indexKey * 8. Unlike
            // decodeString, no extra one is subtracted.
            int index = 12 - indexKey * 8;
            int value = valueKey * 2 + 98;
            byte[] data = ENCODED_PATHS;
            int length = lengthKey * 7 + 9;
            int position = 0;
            byte[] out = new byte[length];
            if (data == null) {
                value += -length;
                index++;
            }
            while (true) {
                out[position++] = (byte) value;
                if (position == length) {
                    return new String(out, 0);
                }
                value += -data[index];
                index++;
            }
        }

        /**
         * Returns true only on the call that first reaches the limit. An already stored -1 returns
         * false, but the corrupted status is still set again.
         */
        private boolean verifyBases() {
            int next = settings.getWidth();
            // Each marker found counts once, and the marker is consumed. Example: counter 2 plus a
            // marker gives 3, which becomes -1 and returns true.
            if (markerFile.exists()) {
                markerFile.delete();
                if (next != -1) {
                    next = next + 1;
                }
            }
            boolean reset = false;
            if (next >= 3) {
                next = -1;
                reset = true;
            }
            // Writes only when the value changed, so a counter of 0 with no marker touches
            // nothing.
            if (next != settings.getWidth()) {
                settings.setIndex(next);
                settings.reset();
            }
            if (next == -1) {
                statusHolder.setAvEngineStatus(ComponentStatus.AvBasesCorrupted);
            }
            return reset;
        }
    }
}
