package app.core;

import java.io.File;

/**
 * Implementation of {@link NativeLoader.LibraryLoader} for libraries that reside in some directory and are loaded using
 * {@link System#load(String)}.
 */
public class NativeLibLoader2 implements NativeLoader.LibraryLoader {
	private final String directory;

	/**
	 * Constructs library loader instance
	 *
	 * @param directoryPath the full qualified path to the library directory
	 */
	public NativeLibLoader2(final String directoryPath) {
		// Appends the separator when it is absent, so "/data/lib" becomes "/data/lib/" and names
		// can be appended directly.
		directory = directoryPath.endsWith(File.separator) ? directoryPath : directoryPath + File.separator;
	}

	@Override
	public String getLibraryPath() {
		return directory;
	}

	@Override
	public void loadLibrary(final String libName) {
		// mapLibraryName adds the platform prefix and suffix, for example "foo" becomes
		// "libfoo.so" on Android.
		System.load(directory + System.mapLibraryName(libName));
	}
}
