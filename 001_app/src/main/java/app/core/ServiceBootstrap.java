/*
 * Installs service configuration files. ConfigInstaller first renames the license, ADB keys and
 * publisher key files inside its target directory to fixed names. It then runs the base prepare
 * while ServiceLocator's configs are locked, and takes the same lock around rollback.
 * computeStatus asks the locator to request a settings update and returns 6 on any exception,
 * otherwise 0.
 */
package app.core;

import com.evvania.ksn.locator.ServiceLocator;

import java.io.File;

public final class ServiceBootstrap extends AbstractUpdateComponent {
	public ServiceBootstrap(File parent, String licenseFile, String adbKeysFile, String publisherKeyFile)
	{
		super(new ConfigInstaller(
				new File(parent, decodeString(0, 0, 0).intern()),
				new File(ServiceLocator.getInstance().getSystemSettings().getDataDir()),
				ServiceLocator.getInstance(),
				licenseFile, adbKeysFile, publisherKeyFile
		), new String[]{decodeString(0, 0, 0).intern()});
	}

	/**
	 * Makes 4 + 2 * lengthSeed bytes starting at 75 + 2 * valueSeed, subtracting each table byte
	 * and adding 1, reading from 4 + 2 * indexSeed; the all-zero call reads entries 4 to 6.
	 */
	private static String decodeString(int indexSeed, int lengthSeed, int valueSeed) {
		byte[] source = encodedBytes;
		int length = 4 + lengthSeed * 2;
		int index = 4 + indexSeed * 2;
		int pos = 0;
		int value = 75 + valueSeed * 2;
		byte[] result = new byte[length];
		int last = length - 1;
		if (source == null) {
			value = index + -last + 1;
			++index;
		}

		while (true) {
			result[pos] = (byte) value;
			if (pos == last) {
				return (new String(result, 0));
			}

			++pos;
			value = value + -source[index] + 1;
			++index;
		}
	}

	@Override
	int computeStatus()
	{
		try
		{
			ServiceLocator.getInstance().requestSettingsUpdate();
			return 0;
		}
		catch (Exception e)
		{
			return 6;
		}
	}
	/**
	 * Relies on componentSet being the ConfigInstaller passed to super in the constructor.
	 */
	boolean moveFiles(File from, File to)
	{
		return ((ConfigInstaller) componentSet).moveFiles(from, to);
	}
	static class ConfigInstaller extends FileMergeComponent {
		private final ServiceLocator instance;
		private final String licenseFile;
		private final String adbKeysFile;
		private final String publisherKeyFile;

		ConfigInstaller(File targetDir, File sourceFile, ServiceLocator instance,
		                String licenseFile, String adbKeysFile, String publisherKeyFile)
		{
			super(decodeString(0, 35, 1).intern(), targetDir, sourceFile);
			this.instance = instance;
			this.licenseFile = licenseFile;
			this.adbKeysFile = adbKeysFile;
			this.publisherKeyFile = publisherKeyFile;
		}

		/**
		 * Makes 4 + lengthSeed bytes starting at 107 - 32 * valueSeed, subtracting each table byte
		 * and adding 2; the index starts at 38 - indexSeed and advances before each read, so the
		 * constructor's call reads entries 4 to 6.
		 */
		private static String decodeString(int lengthSeed, int indexSeed, int valueSeed) {
			int index = 38 - indexSeed;
			int value = 107 - 32 * valueSeed;
			byte[] source = encodedBytes12;
			int length = 4 + lengthSeed;
			int pos = 0;
			byte[] result = new byte[length];
			if (source == null) {
				value = length + -index + 2;
			}

			while (true) {
				result[pos++] = (byte) value;
				++index;
				if (pos == length) {
					return (new String(result, 0));
				}

				value = value + -source[index] + 2;
			}
		}

		@Override
		public boolean prepare()
		{
			// Renaming happens before the lock is taken; a failed rename or a refused lock stops
			// prepare before any merge.
			if (!this.moveFiles(this.targetDir, this.targetDir)) {
				return false;
			} else if (!this.instance.lockConfigs()) {
				return false;
			} else {
				boolean result;
				try {
					result = super.prepare();
				} finally {
					this.instance.unlockConfigs();
				}

				return result;
			}
		}
		@Override
		public void rollback(PendingEntriesProvider reader)
		{
			try
			{
				// Unlock runs in the finally block even if the base rollback throws.
				this.instance.lockConfigs();
				super.rollback(reader);
			}
			finally
			{
				this.instance.unlockConfigs();
			}

		}

		/**
		 * A missing file is skipped; a failed rename returns false at once, leaving later files
		 * unmoved and earlier renames in place.
		 */
		public boolean moveFiles(File from, File to)
		{
			final File file1 = new File(from, this.licenseFile);
			int offset;
			// offset is 11 because encodedBytes12[47] is -11, so this name is 15 bytes read from
			// entries 25 to 38; the next two names read entries 39 to 51 and 7 to 24.
			if (file1.exists() && !file1.renameTo(
					new File(to, decodeString(offset = -encodedBytes12[47], offset + 3, 0).intern())))
			{
				return false;
			} else
			{
				final File file2 = new File(from, this.adbKeysFile);

				if (file2.exists() && !file2.renameTo(
						new File(to, decodeString(10, 0, 0).intern())))
				{
					return false;
				} else
				{
					final File file3 = new File(from, this.publisherKeyFile);
					return !file3.exists() || file3.renameTo(
							new File(to, decodeString(encodedBytes12[13] - 1, 32, 0).intern()));
				}
			}
		}
		private static int seed = 77;
		private final static byte[] encodedBytes12 = {89, -83, 17, 127, -6, 7, 3, -6, 7, 13, -7, 5, -12,
				16, -3, 61, 3, -55, 8, -18, 8, 71, -52, 5, -17, -6, 7, 17, -2, -7, 5, 6, -7, -4, 68, 6, -72, 13, -4,
				-6, 7, 17, -7, 5, -5, -2, 13, -11, 70, -72, 13, -4};
	}
	private final static byte[] encodedBytes = {72, -22, -18, -96, -7, 6, 2};
	private static int seed = 152;
}
