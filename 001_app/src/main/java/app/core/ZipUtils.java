/*
 * Extracts a zip archive into a directory tree. unzip reads entries one by one from a
 * ZipInputStream and drops any whose resolved location falls outside the target. It creates
 * directories for folder entries and for parents, copies each file entry's bytes into a new file,
 * and gets directories from ensureSubdir. Checked exceptions from the body are rethrown unwrapped
 * through sneakyThrow.
 */
package app.core;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ZipUtils {

	private static File ensureSubdir(final String root, final String subdir){
		final File f = new File(root + File.separatorChar + subdir);
		// The result of mkdirs is not checked; a later FileOutputStream inside that directory
		// would then fail.
		if(!f.isDirectory()){
			f.mkdirs();
		}
		return f;
	}

	public static void unzip(File zip, String path) throws FileNotFoundException {
		try {
			// A null archive returns without doing anything, while a missing file raises
			// FileNotFoundException from the FileInputStream below.
			if(zip == null) {
				return;
			}
			String currentFileName;
			FileInputStream fis = new FileInputStream(zip);
			ZipInputStream zin = null;
			try{
				zin = new ZipInputStream(fis);
				for(ZipEntry ze = null; (ze = zin.getNextEntry()) != null;) {
					// Backslash separators in entry names are converted to the platform separator
					// before any path checks.
					currentFileName = ze.getName().replace('\\', File.separatorChar);
					// Skips entries that would resolve outside the target directory
					final File target = new File(path, currentFileName);
					// The appended separator also excludes an entry that resolves to the target
					// directory itself; names such as "../x" or "a/../../x" are skipped.
					if(!target.getCanonicalPath().startsWith(new File(path).getCanonicalPath() + File.separator)) {
						continue;
					}
					// Directory entries end with a separator; they only create the directory and
					// write no file.
					if(currentFileName.endsWith(File.separator)) {
						ensureSubdir(path, currentFileName);
						continue;
					}
					File extractedFile;
					int separatorPos = currentFileName.lastIndexOf(File.separatorChar);
					if(separatorPos != -1){
						final String subpath = currentFileName.substring(0, separatorPos);
						final String fileName = currentFileName.substring(separatorPos + 1);
						extractedFile = new File(ensureSubdir(path, subpath), fileName);
					}else{
						extractedFile = new File(path, currentFileName);
					}
					FileOutputStream out = null;
					try {
						// An existing file is truncated. ZipInputStream reports end of data at the
						// current entry's boundary, so copying from it writes only this entry.
						out = new FileOutputStream(extractedFile);
						IoUtils2.copy(zin, out);
					} finally {
						IoUtils2.closeQuietly(out);
					}
				}
			} finally {
				// Both streams are closed even if extraction fails part way.
				IoUtils2.closeQuietly((Closeable) zin);
				IoUtils2.closeQuietly((Closeable) fis);
			}
		} catch (Throwable t) {
			throw sneakyThrow(t);
		}
	}

	// Rethrows a checked exception without declaring it
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
