/*
 * File filter that accepts files whose bare name, not the full path, starts with the prefix; an
 * empty prefix accepts every file.
 */
package app.core;

import java.io.File;
import java.io.FileFilter;

public final class FilenamePrefixFilter implements FileFilter {
	final String prefix;

	public FilenamePrefixFilter(String prefix) {
		this.prefix = prefix;
	}

	@Override
	public boolean accept(File file) {
		return file.getName().startsWith(prefix);
	}
}
