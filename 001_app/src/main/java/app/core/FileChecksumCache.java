package app.core;

import android.util.Log;

import java.io.BufferedInputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.CRC32;

/**
 * Данные укязателе о контрольной сумме файлов.
 */
public final class FileChecksumCache {
	private static final String logTag = FileChecksumCache.class.getSimpleName();
	private final File baseDir;
	/**
	 * Keys are bare file names resolved against baseDir. Two files with the same name share one
	 * entry.
	 */
	private HashMap<String, Long> checksums;
	private final File indexFile;
	private boolean dirty;
	private static final byte[] table = new byte[]{15, -125, 109, 15, 18, -12, -32, 70, 8, 0, 1, 11, -72, 73, -2, 11, 6, -4, 2, -65, 73, 12, 6, -53, -23, 2, 21, -11, 17, -17, 13, 8, -7, 4, 22, -22, 10, 6, 6, -4, -52, 57, 0, 22, 18, -12, -32, 70, 8, 0, 1, 11, -72, 73, -2, 11, 6, -4, 2, -39, -23, 73, 6, 6, -4, -66, 81, 4, 8, -81, 72, 22, -12, 13, 4, -55, -23};
	private static int seed = 34;

    /**
	 * Базовая конструкция
	 *
	 * @param dir даранная директоия
	 */
	public FileChecksumCache(final String dir) {
		baseDir = new File(dir);
        byte value;
		indexFile = new File(baseDir, decodeString(value = table[9], value, value | 20).intern());
		// A null index becomes an empty map, so a missing index is treated as no tracked files.
		checksums = readIndex(indexFile);
		if (checksums == null) {
			checksums = new HashMap<>();
		}
	}

	/*Вычисление контрольной суммы для файла*/
	private long computeCrc(final File file) throws IOException {
		final CRC32 crc32 = new CRC32();
		final byte[] buffer = new byte[8192];
		BufferedInputStream stream = null;
		try {
            stream = new BufferedInputStream(new FileInputStream(file));
			int amount;
			while ((amount = stream.read(buffer)) != -1) {
				crc32.update(buffer, 0, amount);
			}
		} finally {
            StreamUtils2.closeQuietly((Closeable) stream);
		}
		return crc32.getValue();
	}

	/**
	 * Чтение указателя
	 *
	 * @param indexFile файл указателя
	 * @return содержимое указателя
	 */
	//Ключи, содержащие путь, приводятся к имени файла.
	@SuppressWarnings("unchecked")
	private HashMap<String, Long> readIndex(final File indexFile) {
		HashMap<String, Long> index = null;
		try {
			index = (HashMap<String, Long>) SerializedFile.readObject(indexFile);
		} catch (ClassCastException ignored) {
		}
		// Only the first key is checked. If it holds a separator, every key is cut down to its
		// file name, and when two paths share a name only one value is kept.
		if (index != null && !index.isEmpty() && index.keySet().iterator().next().contains(File.separator)) {
			final HashMap<String, Long> newIndex = new HashMap<>();
			for (final Map.Entry<String, Long> entry : index.entrySet()) {
				final String oldName = entry.getKey();
				newIndex.put(new File(oldName).getName(), entry.getValue());
			}
			index = newIndex;
		}
		return index;
	}

	private static String decodeString(int length, int offset, int key) {
		int i = 98 - (31 * offset);
		byte[] table = FileChecksumCache.table;
		int len = 20 + (2 * length);
		int k = 4 + key;
		int j = 0;
		byte[] src = new byte[len];
		int n = len - 1;
		if (table == null) {
			i = (i + n) - 3;
		}
		while (true) {
			k++;
			src[j] = (byte) i;
			int j2 = j;
			j = j2 + 1;
			if (j2 == n) {
				return new String(src, 0);
			}
			i = (i + table[k]) - 3;
		}
	}

	/*Проверка контрольной суммы переданного файла*/
	private boolean matchesChecksum(final File file) throws IOException {
		final Long checksum = checksums.get(file.getName());
		if (checksum == null) {
			return false;
		}
		// The Long is unboxed, so this compares values, not references.
		return checksum == computeCrc(file);
	}

	/**
	 * Saves unsaved changes when the object is collected. Finalization may never run, so callers
	 * should call saveIndex themselves.
	 */
	@Override
	protected void finalize() throws Throwable {
		try {
			if (dirty) {
				saveIndex();
			}
		} finally {
			super.finalize();
		}
	}

	/*Проверяет все файлы*/
	public boolean verifyAll() throws IOException {
		// Stops at the first missing or changed file. An empty index returns true.
		for (final String name : checksums.keySet()) {
			final File file = new File(baseDir, name);
            if (!file.exists()) {
				Log.e(logTag, decodeString(-table[32], table[10], -table[59]).intern() + file.getName());
                return false;
            }
            if (!matchesChecksum(file)) {
				Log.e(logTag, decodeString(table[10], table[10], -table[10]).intern() + file.getName());
                return false;
            }
        }
		return true;
	}

	/*Для сохранения указателей*/
	public void saveIndex() {
		// dirty is cleared only when the write succeeds, so a failed save is attempted again
		// later.
		if (SerializedFile.writeObject(indexFile, checksums)) {
			dirty = false;
		}
	}

	/*Добавление нового файла под контроль контрольной сумму*/
	public void addFile(final File file) throws IOException {
		// Replaces any earlier checksum stored under the same file name.
		checksums.put(file.getName(), computeCrc(file));
		dirty = true;
	}

	/*Содержит ли запись для данного файла*/
	public boolean hasEntry(final String fileName) {
		final File file = new File(baseDir, fileName);
		// A file must both exist on disk and be in the index to count.
		if (file.exists()) {
			return checksums.containsKey(file.getName());
		}
		return false;
	}
}
