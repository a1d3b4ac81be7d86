/*
 * Installs a downloaded anti-virus base and reports the engine's status afterwards. The nested
 * installer first renames zip archives in its target directory to a fixed suffix. It then deletes
 * old entries unless the data there carries a manifest number larger than the page size held in
 * the ServiceStateHolder2 singleton. Next it moves files between target and source and marks
 * matching files in the source executable. After the merge, computeStatus queries EmulatorManager
 * and, only on a zero result, copies a manifest number from cacheDir into that same singleton and
 * resets it.
 */
package app.core;

import com.norsavia.antivirus.impl.EmulatorManager;
import com.norsavia.shared.FileFormatRecognizer;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;

public class AvBaseLoader extends AbstractUpdateComponent
{
	/**
	 * Source directory passed to the installer; computeStatus reads its data file from here after
	 * the merge.
	 */
	private final File cacheDir;
	
	static class ArchiveInstaller extends FileMergeComponent
	{
		public ArchiveInstaller(File targetDir, File sourceFile)
		{
			super(decodeString(3, pathBytes[23], pathBytes[23] | 0x22), targetDir, sourceFile);
		}
		
		/**
		 * True only when the data file exists, has the manifest attribute, and its manifest number
		 * is strictly greater than the page size stored in the singleton; a false result makes
		 * prepare delete old entries.
		 */
		private boolean isValid(File dir)
		{
			final int dataSize;
			final File dataFile = new File(dir, decodeString(pathBytes[13], (dataSize = pathBytes[24] - 1), dataSize));
			if (!dataFile.exists())
				return false;
			
			final String property = JarManifestReader.readManifestAttribute(dataFile, decodeString(pathBytes[23], -pathBytes[22], fileSeed & 120));
			if (property == null)
				return false;
			
			final int libSize = JarManifestReader.readManifestInt(dataFile);
			final int bootSize = ServiceStateHolder2.getInstance().getPageSize();
			
			return libSize > bootSize;
		}
		
		/**
		 * Builds seed + 1 bytes: the first is 112 - base, and each next one adds the table byte at
		 * offset + 4, offset + 5 and so on, plus 2; the result is interned so repeated calls share
		 * one instance.
		 */
		private static String decodeString(int seed, int offset, int base)
		{
			byte[] source = pathBytes;
			int value = 112 - base;
			int pos = 0;
			int length = seed + 1;
			int index = offset + 4;
			byte[] result = new byte[length];
			int last = length - 1;
			if (source == null)
			{
				int start = index;
				index++;
				value = start + last + 2;
			}
			
			while (true)
			{
				result[pos] = (byte) value;
				if (pos == last)
					return (new String(result, 0)).intern();
				
				++pos;
				int step = source[index];
				++index;
				value = value + step + 2;
			}
		}
		
		/**
		 * A failed rename throws, which prepare turns into a false result before anything is
		 * deleted or moved.
		 */
		private void renameArchives(File dir) throws IOException
		{
			for (File file : dir.listFiles())
			{
				final String fileName = file.getName();
				final int length = pathBytes[24] - 1;
				
				// Only entries whose name lacks one marker or ends with a given suffix are
				// considered, and only those detected as zip are renamed: that suffix is replaced
				// if present, otherwise a new suffix is appended.
				if (!fileName.contains(decodeString(length, length, -pathBytes[1])) || fileName.endsWith(decodeString(pathBytes[24], pathBytes[13], -pathBytes[1])))
					if (FileFormatRecognizer.isZip(file.getAbsolutePath()))
					{
						final String path;
						if (fileName.endsWith(decodeString(pathBytes[24], pathBytes[13], -pathBytes[1])))
							path = fileName.replace(decodeString(pathBytes[24], pathBytes[13], -pathBytes[1]),
							                        decodeString(3, 21, -pathBytes[1]));
						else
							path = fileName + decodeString(3, 21, -pathBytes[1]);
						
						if (!file.renameTo(new File(file.getParentFile(), path)))
							throw new IOException();
					}
			}
		}
		
		@Override
		public void apply(PendingEntriesProvider queue)
		{
			// Records the current time in milliseconds before the merge runs.
			ServiceStateHolder2.getInstance().setDetail((new Date()).getTime());
			super.apply(queue);
		}
		
		@Override
		public boolean prepare()
		{
			try
			{
				// Renaming runs first so the validity check and cleanup see archives under their
				// final names.
				renameArchives(targetDir);
			}
			catch (IOException e)
			{
				return false;
			}
			if (!isValid(targetDir))
			{
				final File[] fileList = targetDir.listFiles();
				for (File file : fileList)
				{
					final String fileName = file.getName();
					final int length = pathBytes[24] + 1;
					
					if (fileName.contains(decodeString(length, pathBytes[5], -pathBytes[1]))
					    || fileName.contains(decodeString(3, 21, -pathBytes[1])))
						if (!file.delete())
							return false;
				}
			}
			
			// The mover fills result with the files it handled; they are registered for merging
			// even when it returns null, and null then fails prepare.
			final ArrayList<File> result = new ArrayList<>();
			preparedFiles = FileMover.moveFiles(targetDir, sourceFile, result);
			
			setMergeFiles(result);
			if (preparedFiles == null)
				return false;
			
			final File[] dirs = sourceFile.listFiles();
			for (File dir : dirs)
			{
				final String name = dir.getName();
				final int length = pathBytes[24] + 1;
				
				if (!name.endsWith(decodeString(length, pathBytes[5], -pathBytes[1])))
					continue;
				
				// Executable for the owner only.
				dir.setExecutable(true, true);
			}
			
			return true;
		}
		
		static final private byte[] pathBytes = {104, -66, 81, 15, -14, 7, -65, 58, -11, 15, 58,
				67, -6, 6, 6, -10, 18, 7, -66, 39, 13, 7, -12, 9, 1, 58, -11, 15};
		private static int fileSeed = 160;
	}
	
	public AvBaseLoader(File parent, File sourceDir)
	{
		// The same decoded name is used for the target subdirectory under parent and as the sole
		// entry of the name list.
		super(new ArchiveInstaller(new File(parent, decodeString(0, 5, 0).intern()), sourceDir), new String[]{decodeString(0, 5, 0).intern()});
		this.cacheDir = sourceDir;
	}
	/**
	 * Makes seed0 * 3 + 4 bytes; the first is seed2 * 43 + 69, and each next one adds a table byte
	 * minus 1, reading from seed1 + 5 upward, so decodeString(0, 5, 0) gives four bytes from
	 * entries 10 to 12, the end of the table.
	 */
	private static String decodeString(int seed0, int seed1, int seed2)
	{
		int length = seed0 * 3 + 4;
		int value = seed2 * 43 + 69;
		int pos = 0;
		byte[] source = encodedBytes;
		int index = seed1 + 4;
		byte[] result = new byte[length];
		int last = length - 1;
		if (source == null)
			value = value + last - 1;
		
		while (true)
		{
			index++;
			result[pos] = (byte) value;
			if (pos++ == last)
				return new String(result, 0);
			
			value = value + source[index] - 1;
		}
	}
	@Override
	int computeStatus()
	{
		final ServiceStateHolder2 instance = ServiceStateHolder2.getInstance();
		
		final EmulatorManager manager = EmulatorManager.難經本義();
		final int ready = manager.難經本義卷上();
		
		// Only a zero result from the manager updates the stored capacity; other values are passed
		// back unchanged.
		if (ready == 0)
		{
			final File dataFile = new File(cacheDir, decodeString(1, -1, 1).intern());
			final int newSize = JarManifestReader.readManifestInt(dataFile);
			instance.setCapacity(newSize);
			instance.reset();
		}
		
		return ready;
	}
	private final static byte[] encodedBytes = {95, 81, 109, 87, -11, 10, -62, 61, -8, 18, 9, 9, -7};
	private static int keySeed = 224;
}
