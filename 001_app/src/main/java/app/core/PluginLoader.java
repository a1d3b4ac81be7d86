package app.core;

import android.content.Context;
import android.text.TextUtils;

import com.norsavia.shared.Architecture;
import com.norsavia.shared.Architecture.ARCH_ABI;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.jar.Attributes;
import java.util.jar.JarFile;
import java.util.jar.Manifest;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

/**
 * Class loads plugins that are packed in the application assets, extracts
 * them to the plugin directory and keeps only the newest version of each
 * plugin.
 */
public final class PluginLoader {
	/** Name of the library folder for the current ABI. */
	private static final String currentAbiName;
	/** Table of mapping {@link ARCH_ABI} to string value. */
	private static final Map<ARCH_ABI, String> abiNames;
	/** Pattern of plugin name and version in the file name. */
	private static final Pattern pluginNamePattern;
	/** Marker value written to the marker file of an extracted plugin. */
	private static final int manifestHash;
	/** Path in the application assets that contains the packed plugins. */
	private final String hostDir;
	/** Application context. */
	private final Context appContext;
	/** Path to the directory where unpack plugins. */
	private final String pluginDir;

	/**
	 * Every string decodeString returns is rebuilt from this table, including the marker file
	 * name, the plugin name pattern and the ABI folder names. Changing any byte changes them, and
	 * already extracted plugins then fail the marker check.
	 */
	private static final byte[] encodedTable =
		{
			113, -36, 43, 49, 30, 11, -12, 4, 7, -63, 24, 43, -9, 20, 2, 32, 15, -69, 79, -82, 81, 3, -9, 11, -76, 76, -7, 19, -54, -24, -12, 37
			, 39, -1, 0, 10, -73, 86, -10, -5, 21, -82, 76, -7, 19, -80, 79, -10, 15, -3, -1, 1, 16, 3, -82, 74, -5, 20, -81, 4, 68, 4, -1, 3, -9
			, 15, 4, -9, -2, 16, 19, -3, -6, -2, 3, 9, -58, 75, -61, 44, 13, 8, 0, -4, -60, 56, -1, 21, 52, 2, -12, 17, 1, -81, 69, 14, 1, 8, -17
			, 10, 7, -76, 79, 4, 5, -11, -67, 86, -10, -5, 15, -76, 81, 1, -7, -67, 69, 14, 3, 11, -87, 81, -7, -68, 86, -10, -1, -67, 85, -16, 14
			, -6, -67, 82, -2, 11, -12, 4, 7, -76, 15, -11, 82, -2, 11, -12, 4, 7, -76, 80, -11, 14, -6, -41, -24, 19, -3, -6, -2, 3, 9, 32, 15, -69
			, 79, -82, 72, 5, 7, -8, -66, 79, -10, 10, 7, -76, 69, 11, -9, 20, 2, -81, 72, 11, 5, -80, 76, -7, 19, -54, -24, 22, 15, -3, -1, 1, 16
			, 3, -82, 72, 5, 5, -5, -67, 75, 12, -81, 80, 3, 7, -82, 72, 11, 8, -5, -8, -66, 75, 7, -76, 0, 67, 21, 2, 0, -7, -5, 21, 1, -13, -43, 78
			, -73, -2, 7, 78, -83, 53, 8, -50, 79, -55, -18, 47, 7, -45, -1, 14, 38, 32, -72, -3, 83, -82, 53, -44, -4, 54, 10, 25, -72, -3, 83, -82
			, 56, -53, 54, 10, 25, -72, -3, 83, -82, 56, -53, 54, 10, 25, -72, -3, 83, -82, 7, 68, -2, -3, -65, 71, -2, -62, 0, 62, -7, 19, 27, 7, 4
			, -3, 2, 1, 5, 4, -13, 1, -66, 82, 4, -1, -10, 4, 16, 2, -2, 5, -80, 67, 19, -13, 7, 3, 13, -13, 0, 19, 3, -1, -11, -41, -24, 27, 7, 4
			, -3, 2, 1, 5, 4, -13, 1, -66, 82, -2, 11, -12, 4, 7, -76, 72, 11, 5, -3, -10, 21, -70, -10, 72, 11, -1, -6, 3, 15, -80, 75, 7, 7, -8
			, -3, 3, -67, 72, 11, -1, -6, 3, 15, -80, 75, 12, -81, 80, 3, 7, -82, 85, 4, -3, 2, 1, 5, 4, -13, 1, 39, -9, 14, 5, 2, -11, 0, 19, -82
			, 82, -2, 11, -12, 4, 7, -76, 72, 11, 5, -3, -10, 21, -82, 81, 5, -80, 80, 3, 7, -82, 67, -63, 82, -2, 11, -12, 4, 7, -50, -24
		};
	private static final String className;
	/**
	 * Not final. readManifestValue passes baseLength + 2 (231) as an offset, so changing this
	 * changes that decoded text.
	 */
	private static int baseLength = 137+92;

	/** Creates plugin loader for loading plugins from specific pathes.
	 * @param context application context
	 * @param pluginDir path to directory where keep all plugins.
	 * @param pluginsPath path to directory that contains all plugins packed in APK */
	public PluginLoader(Context context, String pluginDir, String pluginsPath) {
		appContext = context;
		this.pluginDir = pluginDir;
		hostDir = pluginsPath;
	}

	/** Scans plugin directory to collect only valid plugins.
	 * @return mapping from plugin name to plugin entry
	 * @throws NullPointerException if the plugin directory can't be listed */
	private Map<String, PluginEntry> scanPluginDir() {
		final File dir = new File(pluginDir);
		final Map<String, PluginEntry> plugins = new HashMap<String, PluginEntry>(1);
		// list() returns null when pluginDir is missing or not a directory, and this loop then
		// throws NullPointerException. Items whose path does not match the name pattern are
		// skipped.
		for (String item: dir.list()) {
			final PluginEntry plugin = parsePluginEntry(new File(dir, item), false, null);

			if (plugin == null) {
				continue;
			}

			// The marker is written only after every file of a plugin is extracted, so a directory
			// without a valid marker is a partial extraction and is removed.
			if (!isExtracted(new File(pluginDir, plugin.getDirectoryName()))) {
				deletePlugin(plugin);
				continue;
			}

			final PluginEntry current = plugins.get(plugin.getName());
			if (current == null) {
				plugins.put(plugin.getName(), plugin);
			} else {
				// Keeps one entry per name, the newest. On equal versions isNewerThan is false, so
				// the entry seen earlier is deleted and the later one kept.
				if (current.isNewerThan(plugin)) {
					deletePlugin(plugin);
				} else {
					deletePlugin(current);
					plugins.put(plugin.getName(), plugin);
				}
			}
		}
		return plugins;
	}

	/** Delete plugin from the internal directory recursively.
	 * @param plugin found plugin entry */
	private void deletePlugin(PluginEntry plugin) {
		FileUtils.deleteRecursive(plugin.getFile());
	}

	/** Check that {@code file} has a marker file with the expected marker value.
	 * @param file the directory to check
	 * @return {@code true}, if the marker file exists and holds the marker value,
	 *         {@code false} in other case */
	private boolean isExtracted(File file) {
		// The marker file name comes from the same decodeString call whose hashCode is
		// manifestHash, so the stored int must equal the hash of the file's own name.
		final File manifest = new File(file, decodeString(encodedTable[40], -encodedTable[72], 312));
		boolean isExtracted = false;
		if (manifest.exists()) {
			DataInputStream stream = null;
			try {
				stream = new DataInputStream(new FileInputStream(manifest));
				// A marker shorter than four bytes throws EOFException, an IOException, and counts
				// as not extracted.
				isExtracted = stream.readInt() == manifestHash;
			} catch (IOException ex) {
				isExtracted = false;
			} finally {
				StreamUtils.closeQuietly(stream);
			}
		}
		return isExtracted;
	}

	/** Decodes a string from the encoded table.
	 * @param shift offset of the first character
	 * @param start number of characters minus three
	 * @param end offset subtracted from the base position in the table
	 * @return decoded string */
	private static String decodeString(int shift, int start, int end) {
		int index = 0;
		// The output has start + 3 bytes. The first is 120 - shift, and each next one adds
		// table[position] - 2 to the previous, reading upward from index 392 - end. For example,
		// start = -1 gives two bytes and reads only table[392 - end].
		int current = 120 - shift;
		final byte[] table = encodedTable;
		int position = 391 - end;
		int count = start + 3;
		final byte[] buffer = new byte[count];
		int limit = count - 1;
		if (table == null) {
			current = limit + current - 2;
		}
		for ( ; ; ) {
			position++;
			buffer[index] = (byte)current;
			if (index == limit) {
				// The hibyte constructor maps each byte to a char 0-255, so negative bytes become
				// chars 128-255. The result is interned.
				return new String(buffer, 0).intern();
			}
			index++;
			current = current + table[position] - 2;
		}
	}

	/** Collects plugins packed in the assets directory and its sub-directories.
	 * @param dir directory to check
	 * @param collector collection to store all found plugins
	 * @return updated mapping between plugin name and plugin entry or
	 *         {@code null} if {@code dir} has no entries
	 * @throws RuntimeException if two plugins have the same name */
	private Map<String, PluginEntry> collectPlugins(File dir, Map<String, PluginEntry> collector) {
		List<String> files = null;
		try {
			final String path = dir.getPath();
			files = ApkEntryLister.listApkEntries(appContext, path);
		} catch (IOException ex) {
			// an unreadable path is treated as having no entries
		}
		if ((files == null) || (files.size() == 0)) {
			return null;
		}

		if (collector == null) {
			collector = new HashMap<String, PluginEntry>();
		}
		for (String file: files) {
			final File current = new File(dir, file);
			// An entry that lists children is searched as a directory. Anything with no entries,
			// including an empty directory, is parsed as a plugin file.
			if (collectPlugins(current, collector) != null) {
				continue;
			}

			final PluginEntry found = parsePluginEntry(current, true, files);
			if (found == null) {
				continue;
			}

			final String name = found.getName();
			// Plugin names must be unique across all asset subdirectories, not only within one.
			if (collector.containsKey(name)) {
				throw new RuntimeException(decodeString(-encodedTable[241], -encodedTable[286], 304) + name);
			}
			collector.put(found.getName(), found);
		}

		return collector;
	}

	/** Reads name and version of the plugin file. This works both for
	 * plugins in the plugin directory and in the application assets. For
	 * plugins in assets the companion file is looked up in {@code files}
	 * and the manifest is not read.
	 * @param file file name of plugin to check
	 * @param fromAssets {@code true} if file located in the application assets
	 * @param files all files in the assets directory of {@code file}
	 * @return plugin entry or {@code null} if {@code file} doesn't match
	 *         {@link #pluginNamePattern}
	 * @throws RuntimeException if {@code file} has malformed version string */
	private PluginEntry parsePluginEntry(File file, boolean fromAssets, List<String> files) {
		// The pattern is matched against the whole absolute path with find(). Groups 2-4 must be
		// numeric, because they are parsed as major, minor and build.
		final Matcher matcher = pluginNamePattern.matcher(file.getAbsolutePath());
		if (!matcher.find()) {
			return null;
		}

		final String name = matcher.group(1) + decodeString(encodedTable[55], encodedTable[81], encodedTable[81] | 0x144);
		boolean exists = false;
		String manifestValue = null;
		if (fromAssets) {
			// For assets, only a sibling name in the same directory listing counts as the
			// companion file. The manifest is read later, from the extracted copy.
			exists = files.contains(name);
		} else {
			exists = (new File(file, name)).exists();
			// For an extracted directory, a missing jar or a jar without the attribute throws
			// here, which aborts scanPluginDir.
			manifestValue = readManifestValue(new File(file, matcher.group(1) + decodeString(encodedTable[55], encodedTable[51], encodedTable[51] | 0x64)));
		}

		try {
			// A version part outside the int range, for example 3000000000, also fails parseInt
			// and becomes the RuntimeException below.
			return new PluginEntry(
				matcher.group(1),
				new PluginEntry.PluginVersion(
					Integer.parseInt(matcher.group(2)),
					Integer.parseInt(matcher.group(3)),
					Integer.parseInt(matcher.group(4))),
				file, manifestValue, exists);
		} catch (NumberFormatException ex) {
			throw new RuntimeException(decodeString(encodedTable[243], encodedTable[248], encodedTable[34]) + file, ex);
		}
	}

	/** Extracts content of the {@code plugin} to the internal directory.
	 * I/O errors are passed on without being wrapped.
	 * @param plugin plugin entry to save to the internal directory
	 * @return new plugin entry
	 * @throws FileNotFoundException if an asset of the plugin can't be found */
	@SuppressWarnings("resource")
	private PluginEntry extractPlugin(PluginEntry plugin) throws FileNotFoundException {
		try {
			final Collection<String> otherAbis = abiNames.values();
			final File pluginDirectory = new File(pluginDir, plugin.getDirectoryName());
			ZipInputStream input = null;
			try {
				input = new ZipInputStream(appContext.getAssets().open(plugin.getFile().getPath()));
				for ( ; ; ) {

					final ZipEntry entry = input.getNextEntry();
					if (entry == null) {
						break;
					}
					if (entry.isDirectory()) {
						// Only top-level directory entries are accepted and nested ones throw,
						// since files are written flat into pluginDirectory.
						final File directory = new File(entry.getName());
						if (directory.getParentFile() != null) {
							throw new RuntimeException(decodeString(35, -encodedTable[78], -encodedTable[9]));
						}
						continue;
					}

					final File file = new File(entry.getName());
					final File directory = file.getParentFile();
					// Root entries get an empty ABI name and, like entries in folders not listed
					// in abiNames, are extracted. Only folders of other known ABIs are skipped.
					final String abiName = (directory == null) ? "" : directory.getName();
					// skip libraries built for other ABIs
					if (!currentAbiName.equals(abiName) && otherAbis.contains(abiName)) {
						continue;
					}
					// Only the base name is kept, so entries with the same name in different
					// folders overwrite each other. getSize() is -1 when the entry header gives no
					// size.
					final File outputFile = FileUtils.createFile(pluginDirectory, file.getName(), entry.getSize(), true);
					final SafeFileOutputStream stream = new SafeFileOutputStream(outputFile);
					try {
						StreamUtils.copy(input, stream, false);
					} finally {
						StreamUtils.closeQuietly(stream);
					}

					// Sets the executable bit for the owner only.
					if (file.getName().endsWith(decodeString(encodedTable[55], encodedTable[34], encodedTable[34] | 0x69))) {
						outputFile.setExecutable(true, true);
					}
					input.closeEntry();
				}
			} finally {
				StreamUtils.closeQuietly(input);
			}
			// The marker goes last, after the library copy, so any failure before it leaves a
			// directory that the next scanPluginDir deletes.
			copyAssetLibrary(plugin, pluginDirectory);
			writeMarker(pluginDirectory);

			// The returned entry points at the extracted directory rather than the asset archive,
			// and carries the manifest value read from the extracted jar.
			final String manifestValue = readManifestValue(new File(pluginDirectory,
				plugin.getName() + decodeString(encodedTable[55], encodedTable[51], encodedTable[51] | 0x64)));
			return new PluginEntry(plugin.getName(), plugin.getVersion(),
				pluginDirectory, manifestValue, plugin.isFromAssets());
		} catch (Throwable thrown) {
			// Rethrows the original throwable unwrapped, so checked IOExceptions reach callers
			// despite the narrower throws clause.
			throw sneakyThrow(thrown);
		}
	}

	/** Writes the marker value to the marker file to check that all plugins files are
	 * extracted correctly.
	 * @param pluginDirectory directory where pluging file are saved
	 * @throws IOException if marker file can't be written */
	private void writeMarker(File pluginDirectory) throws IOException {
		final File outputFile = FileUtils.createFile(pluginDirectory, decodeString(encodedTable[40], -encodedTable[72], 312), 4, true);
		final DataOutputStream stream = new DataOutputStream(new SafeFileOutputStream(outputFile));
		try {
			stream.writeInt(manifestHash);
		} finally {
			StreamUtils.closeQuietly(stream);
		}
	}
	/** Copies library to the internal directory after extracting plugin.
	 * @param plugin plugin entry
	 * @param pluginDirectory directory to keep plugin
	 * @throws IOException if library can't be extracted */
	private void copyAssetLibrary(PluginEntry plugin, File pluginDirectory) throws IOException {
		// isFromAssets holds whether the companion file was found next to the archive. Without it,
		// nothing is copied.
		if (plugin.isFromAssets()) {
			final String libraryAssetName = plugin.getName() + decodeString(encodedTable[55], encodedTable[81], encodedTable[81] | 0x144);
			final File libraryAssetFile = new File(plugin.getFile().getParentFile(), libraryAssetName);

			InputStream input = null;
			SafeFileOutputStream output = null;
			try {
				input = appContext.getAssets().open(libraryAssetFile.getPath());
				// available() is only an estimate of the remaining bytes, passed here as the size
				// hint.
				output = new SafeFileOutputStream(FileUtils.createFile(
					pluginDirectory, libraryAssetName, input.available(), true));

				StreamUtils.copy(input, output, false);
			} finally {
				StreamUtils.closeQuietly(input);
				StreamUtils.closeQuietly(output);
			}
		}
	}

	/** Returns value of a main attribute in the Manifest of a jar file.
	 * @param pluginFile instance of plugin file.
	 * @return value of the attribute
	 * @throws RuntimeException if the jar has no manifest, the attribute is missing
	 *         or empty, or the jar can't be read */
	@SuppressWarnings("resource")
	private String readManifestValue(File pluginFile) {
		JarFile jar = null;
		try {
			jar = new JarFile(pluginFile, false, ZipFile.OPEN_READ);

			final Manifest manifest = jar.getManifest();
			if (manifest == null) {
				throw new RuntimeException(decodeString(encodedTable[2], encodedTable[294], 201) + pluginFile);
			}

			final Attributes attributes = manifest.getMainAttributes();
			final String value = attributes.getValue(decodeString(encodedTable[32] + 1, encodedTable[75], 388));
			if (TextUtils.isEmpty(value)) {
				throw new RuntimeException(decodeString(encodedTable[237], encodedTable[294] + 1, baseLength + 2) + pluginFile +
					decodeString(encodedTable[55], encodedTable[294] + 1, 362) +
					decodeString(encodedTable[32] + 1, encodedTable[75], 388) +
					decodeString(encodedTable[37], encodedTable[81], encodedTable[81] | 0xa4));
			}
			return value;
		} catch (IOException ex) {
			throw new RuntimeException(decodeString(encodedTable[237], encodedTable[80], 377) + pluginFile, ex);
		} finally {
			StreamUtils.closeQuietly(jar);
		}
	}

	/** Loads plugins packed in the application, extracting new or newer ones
	 * and deleting extracted plugins that are no longer packed.
	 * @return mapping from plugin name to extracted plugin entry */
	public Map<String, PluginEntry> loadPlugins() throws FileNotFoundException {
		// Packed plugins are collected before the plugin directory is scanned, so a duplicate or
		// malformed asset throws before anything on disk is changed.
		final Map<String, PluginEntry> packedPlugins = collectPlugins(new File(hostDir), null);
		final Map<String, PluginEntry> externalPlugins = scanPluginDir();
		final Map<String, PluginEntry> result = new HashMap<String, PluginEntry>();
		if (packedPlugins != null) {
			for (PluginEntry plugin : packedPlugins.values()) {
				PluginEntry extracted = externalPlugins.get(plugin.getName());
				if (extracted == null) {
					extracted = extractPlugin(plugin);
				} else {
					// Removing the entry here keeps it out of the final cleanup loop. An extracted
					// copy that is newer or equal is kept as is.
					externalPlugins.remove(plugin.getName());
					if (plugin.isNewerThan(extracted)) {
						deletePlugin(extracted);
						extracted = extractPlugin(plugin);
					}
				}
				result.put(plugin.getName(), extracted);
			}
		}

		// Whatever is left is not packed in the APK and is deleted. With no packed plugins at all,
		// every extracted plugin is deleted.
		for (PluginEntry plugin : externalPlugins.values()) {
			deletePlugin(plugin);
		}

		return result;

	}

	/** Rethrows any throwable without declaring it. */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// T is inferred as RuntimeException at call sites and the cast is erased, so the original
		// throwable is thrown. The return type only lets callers write throw sneakyThrow(x).
		throw (T) thrown;
	}

	static {
		// This block runs after encodedTable is initialised because it comes later in the source.
		// Moved above the table, it would hand decodeString a null table.
		final Map<ARCH_ABI, String> abiMap = new HashMap<ARCH_ABI, String>();
		abiMap.put(ARCH_ABI.Arm, decodeString(encodedTable[10] - 1, encodedTable[7], encodedTable[7] | 0xe9));
		abiMap.put(ARCH_ABI.Armv7, decodeString(encodedTable[10] - 1, encodedTable[81], 322));
		abiMap.put(ARCH_ABI.X86, decodeString(encodedTable[34], encodedTable[34], encodedTable[34] | 0x67));

		abiNames = Collections.unmodifiableMap(abiMap);
		currentAbiName = abiNames.get(Architecture.難經本義());

		// Failing here aborts class initialisation, so every later use of PluginLoader fails with
		// NoClassDefFoundError.
		if (currentAbiName == null) {
			throw new RuntimeException(decodeString(35, 33, 98) + Architecture.難經本義().getStringValue());
		}

		pluginNamePattern = Pattern.compile(decodeString(encodedTable[294] + 1, -encodedTable[241], 162));
		// Derived from the marker file name, so the marker value changes whenever that name does.
		manifestHash = decodeString(encodedTable[40], -encodedTable[72], 312).hashCode();
		className = PluginLoader.class.getSimpleName();
	}
}
