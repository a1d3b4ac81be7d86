package app.core;

import java.io.File;

/**
 * Class represents file of a plugin and it's version.
 */
public final class PluginEntry {
	private final PluginVersion version;
	private final File file;
	private final String name;
	private final String manifestValue;
	private final boolean fromAssets;
	/**
	 * Not final. It starts false and is changed through setEnabled when plugin events arrive.
	 */
	private boolean enabled;

	private static final byte[] encodedTable =
		{
			24, 27, -110, 55, 36, -34, -35
		};
	private static int seed = 114;

	/** Creates plugin entry for specific file.
	 * @param name name of the plugin
	 * @param version version of the plugin
	 * @param file file to entry to
	 * @param manifestValue value read from the manifest of the plugin jar
	 * @param fromAssets {@code true} if the companion file of the plugin is present */
	PluginEntry(String name, PluginVersion version, File file, String manifestValue, boolean fromAssets) {
		this.name = name;
		this.version = version;
		this.file = file;
		this.manifestValue = manifestValue;
		this.fromAssets = fromAssets;
	}

	/** Find directory name where the plugin located.
	 * @return the name of directory where this plugin located */
	public String getDirectoryName() {
		// The format is name.major_minor_build followed by a fixed four-byte suffix, so name foo
		// at 1.2.3 gives foo.1_2_3 plus the suffix. scanPluginDir looks up the marker under this
		// name, so it must reproduce the directory name extractPlugin created.
		return new StringBuilder(name)
			.append('.')
			.append(version.major)
			.append('_')
			.append(version.minor)
			.append('_')
			.append(version.build)
			.append(decodeString(0, 0, 0).intern())
			.toString();
	}

	private static String decodeString(int shift, int start, int end) {
		int index = 0;
		// Builds 4 - 2 * start bytes. Each next byte adds table[position] + 30 to the previous
		// one.
		int current = 46 - (shift * 2);
		final byte[] table = encodedTable;
		int count = 4 - (start * 2);
		int position = 3 - (end * 4);
		final byte[] buffer = new byte[count];
		if (table == null) {
			current = current + position + 30;
		}
		for ( ; ; ) {
			position++;
			buffer[index ++] = (byte)current;
			if (index == count) {
				return new String(buffer, 0);
			}
			current = current + table[position] + 30;
		}
	}

	/** Returns the path to the plugin file.
	 * @return the file related to the plugin */
	public File getFile() {
		return file;
	}

	/** Returns the value read from the manifest of the plugin jar.
	 * @return manifest value */
	public String getManifestValue() {
		return manifestValue;
	}

	/** Finds out whether the companion file of the plugin is present.
	 * @return {@code true} if the companion file is present */
	public boolean isFromAssets() {
		return fromAssets;
	}

	/** Returns version of the plugin.
	 * @return the version of this plugin */
	public PluginVersion getVersion() {
		return version;
	}

	/** Finds out is plugin enabled or not.
	 * @return {@code true} if plugin enabled */
	public boolean isEnabled() {
		return enabled;
	}

	/** Finds name of the plugin.
	 * @return the name of this plugin */
	public String getName() {
		return name;
	}

	/** Sets plugin enable state to {@code enabled}.
	 * @param enabled new plugin state */
	void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	/** Compares the version of the plugin with another plugin.
	 * @param another plugin to compare
	 * @return {@code true} if this plugin is newer than {@code another} */
	public boolean isNewerThan(PluginEntry another) {
		// Compares major, then minor, then build, and equal versions return false. 1.2.3 against
		// 1.10.0 is false, because 2 < 10 as numbers.
		if (version.major > another.version.major) {
			return true;
		}
		if (version.major == another.version.major) {
			if (version.minor > another.version.minor) {
				return true;
			}
			if ((version.minor == another.version.minor) && (version.build > another.version.build)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Represents version of the plugin.
	 */
	public static final class PluginVersion {
		/**
		 * Major part of the version.
		 */
		public int major;

		/**
		 * Minor part of the version.
		 */
		public int minor;

		/**
		 * Build part of the version.
		 */
		public int build;

		/**
		 * Creates version with specified values.
		 *
		 * @param major Major part of the version.
		 * @param minor Minor part of the version.
		 * @param build Build part of the version.
		 */
		public PluginVersion(int major, int minor, int build) {
			this.major = major;
			this.minor = minor;
			this.build = build;
		}

		private static final byte[] encodedTable =
			{
				27, 117, 88, -57, -59, 58, 13, -59, 58, 13, -59
			};
		private static int baseLength = 137;

		private static String decodeString(int shift, int start, int end) {
			// Builds 4 * start + 8 bytes. Each next byte subtracts table[position] from the
			// previous one and adds 4.
			final int count = (start * 4) + 8;
			int position = 4 - (end * 2);
			final byte[] table = encodedTable;
			int index = 0;
			int current = (shift * 3) + 37;
			final byte[] buffer = new byte[count];
			if (table == null) {
				current = count + (-position) + 4;
				position++;
			}
			for ( ; ; ) {
				buffer[index ++] = (byte)current;
				if (index == count) {
					return new String(buffer, 0);
				}
				current = current + (-table[position]) + 4;
				position++;
			}
		}

		/**
		 * Converts version into readable string representation.
		 *
		 * @return Readable string representation of the version.
		 */
		@Override
		public String toString() {
			// The format string is the eight bytes built by decodeString(0, 0, 0). It receives
			// major, minor and build in that order.
			return String.format(decodeString(0, 0, 0).intern(), major, minor, build);
		}
	}
}
