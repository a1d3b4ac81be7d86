/*
 * Updates the root detector's data. The constructor builds a RootDataChecker whose target is a
 * named subdirectory of parent. The checker reaches the detector's internal probe and the probe's
 * file name through reflection. It reports pending files only when that file's manifest number
 * exceeds the height stored in ServiceStateHolder2. computeStatus has the probe reload its library
 * from rootDir and, on a zero result, saves the manifest number of the named file there as the
 * rate and resets the settings.
 */
package app.core;

import com.norsavia.rootdetector.RootDetector;

import java.io.File;
import java.lang.reflect.Field;

public final class RootCheckScanner extends AbstractUpdateComponent {
	private final RootDetector instance;
	private final File rootDir;

	public RootCheckScanner(File parent, File rootDir, RootDetector rootDetector)
	{
		super(new RootDataChecker(new File(parent, decodeString(seed55 & 27, seed55 & 50, encodedBytes[5]).intern()), rootDir, rootDetector),
		      new String[]{decodeString(seed55 & 27, seed55 & 50, encodedBytes[5]).intern()});

		this.instance = rootDetector;
		this.rootDir = rootDir;
	}

	// Reads a private String field of the probe by reflection.
	private static String readString(RootDetector2 detector) {
		final Class<?> clazz = detector.getClass();
		try {
			// Any reflection failure, such as a missing field or a wrong type, becomes an
			// unchecked exception, so the constructor or computeStatus fails instead of returning.
			final Field field = clazz.getDeclaredField(decodeString(encodedBytes[5], encodedBytes[5] | 0x21, encodedBytes[25]).intern());

			field.setAccessible(true);
			return (String) field.get(detector);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	// Reads the probe held in a private field of the detector by reflection.
	private static RootDetector2 readProbe(RootDetector rootDetector) {
		final Class<?> clazz2 = rootDetector.getClass();
		try {
			final Field field1 = clazz2.getDeclaredField(decodeString(-encodedBytes[9], encodedBytes[5], encodedBytes[5] | 9).intern());
			field1.setAccessible(true);
			return (RootDetector2) field1.get(rootDetector);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Makes 4 + lengthSeed bytes starting at 109 - valueSeed, each next one subtracting a table
	 * byte and 7, reading from 4 + indexSeed; with seed55 at 239 the constructor passes 11 and 34,
	 * and encodedBytes[5] is 0, so four bytes come from entries 15 to 17.
	 */
	private static String decodeString(int indexSeed, int valueSeed, int lengthSeed)
	{
		byte[] source = encodedBytes;
		int index = 4 + indexSeed;
		int value = 109 - valueSeed;
		int pos = 0;
		int length = 4 + lengthSeed;
		byte[] result = new byte[length];
		if (source == null)
		{
			value = index + -value - 7;
			++index;
		}
		while (true)
		{
			result[pos++] = (byte) value;
			if (pos == length)
				break;
			value = value + -source[index] - 7;
			++index;
		}
		return (new String(result, 0));
	}

	private static int seed55 = 239;
	private static final String className = RootCheckScanner.class.getSimpleName();
	
	static class RootDataChecker extends FileMergeComponent
	{
		private final File dataFile;
		
		public RootDataChecker(File targetDir, File sourceFile, RootDetector detector)
		{
			super(decodeString(0, 0, 0).intern(), targetDir, sourceFile);
			final RootDetector2 probe = readProbe(detector);
			final String fileName = readString(probe);
			dataFile = new File(targetDir, fileName);
		}
		/**
		 * Makes 4 + 3 * lengthSeed bytes starting at 75 + 4 * valueSeed, adding each table byte
		 * plus 1; the call with all zeros reads entries 4 to 6.
		 */
		private static String decodeString(int valueSeed, int lengthSeed, int indexSeed)
		{
			int index = 3 - 2 * indexSeed;
			int pos = 0;
			int value = 75 + valueSeed * 4;
			int length = 4 + lengthSeed * 3;
			byte[] source = encodedBytes13;
			byte[] result = new byte[length];
			
			if (source == null)
				value = length + index + 1;
			
			while (true)
			{
				++index;
				result[pos++] = (byte) value;
				if (pos == length)
					break;
				
				value = value + source[index] + 1;
			}
			
			return (new String(result, 0));
		}
		
		private static int seed = 218;
		
		@Override
		public boolean hasFiles()
		{
			final int newRate = JarManifestReader.readManifestInt(dataFile);
			final int currentRate = ServiceStateHolder2.getInstance().getHeight();
			// Strictly greater: an equal number means there is nothing new to merge.
			return currentRate < newRate;
		}
		
		private static final String className = RootDataChecker.class.getSimpleName();
		private static final byte[] encodedBytes13 = {114, -104, 119, 7, 7, -2, -6};
	}
	@Override
	int computeStatus()
	{
		final RootDetector2 probe = readProbe(instance);

		final int result = probe.reloadLibrary(rootDir.getAbsolutePath());
		// Any nonzero result is returned without touching the stored rate.
		if (result == 0)
		{
			final Settings4 settings = ServiceStateHolder2.getInstance();
			final String name1 = readString(probe);
			final int newRate = JarManifestReader.readManifestInt(new File(rootDir, name1));
			settings.setRate(newRate);
			settings.reset();
		}
		return result;
	}
	private final static byte[] encodedBytes = {35, -7, 78, 5, -4, 0, -23, 10, -24, -14, -13, 10, 6, -19, 1, -15, -6, -2, 20, -36, -7, -12, 41, -40, -22, 8, -5, -24, -2, -10};
}
