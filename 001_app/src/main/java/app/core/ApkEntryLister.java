package app.core;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Utility to list entries in an APK (or any zip archive) under a given path.
 */
public final class ApkEntryLister {
	private static final byte[] table = new byte[]{37, 113, -47, -75, -43, -25, -11, -40, -24, 43};
	private static int mask = 192;

    private static String decodeString(int length, int offset, int key) {
		byte[] table = ApkEntryLister.table;
		int i = 47 + (50 * length);
		int len = 1 + (6 * key);
		byte[] src = new byte[len];
		int j = 0;
		int k = 4 + (6 * offset);
		int delta;

		if (table == null) {
			delta = len - k;
			k++;
			i = delta - 25;
		}

		while (true) {
			int n = j;
			j++;
			src[n] = (byte) i;
			if (j == len) {
				return new String(src, 0);
			}
			delta = table[k];
			k++;
			i = -delta + i - 25;
		}
	}

	/**
	 * Lists the entries in the APK under {@code path}.
	 *
	 * @param context A context allowing access to the APK.
	 * @param path    Path within the APK.
	 * @return A collection of entries under {@code path}.
	 */
	public static List<String> listApkEntries(final Context context, final String path) throws IOException {
		final ApplicationInfo appInfo = context.getApplicationInfo();
		return listZipEntries(appInfo.sourceDir, path);
	}

	/**
	 * Lists the entries in the zip archive under {@code path}.
	 *
	 * @param zipPath Path to the zip archive.
	 * @param path    Path within the archive.
	 * @return A collection of entries under {@code path}.
	 */
	public static List<String> listZipEntries(final String zipPath, final String path) throws IOException {
		// LinkedHashSet keeps names in first-seen order and drops repeats, since many entries
		// share the same first segment.
		final Set<String> dirs = new LinkedHashSet<>();
		ZipFile zipFile = null;
		try {
			zipFile = new ZipFile(zipPath);
			String prefix = decodeString(1, 0, 1).intern() + path;
			if (!prefix.endsWith(decodeString(0, 1, 0).intern())) {
				prefix += decodeString(0, 1, 0).intern();
			}
			for (final ZipEntry zipEntry : Collections.list(zipFile.entries())) {
				String name = zipEntry.getName();
				// Requiring the name to be strictly longer than the prefix skips the directory
				// entry for the path itself.
				if (name.length() > prefix.length() && name.startsWith(prefix)) {
					name = name.substring(prefix.length());
					// Only the first segment after the prefix is kept, so nested entries collapse
					// into the name of their top subdirectory.
					final int indexOfSlash = name.indexOf(decodeString(0, 1, 0).intern());
					if (indexOfSlash == -1) {
						dirs.add(name);
					} else {
						dirs.add(name.substring(0, indexOfSlash));
					}
				}
			}
		} finally {
			// Runs even when opening or listing fails, so the archive is always closed.
			DeviceIdentity.closeZip(zipFile);
		}
		return new ArrayList<>(dirs);
	}
}
