package app.core;

import android.util.Log;

import com.norsavia.shared.iface.ServiceState;
import com.norsavia.shared.iface.ServiceStateStorage;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;

/**
 * Storage for persistence service state.
 */
public final class ServiceStateHolder2 implements Settings4 {
	private static final byte[] stringTable = new byte[]{31, -50, 94, -112, 11, -20, 4, 16, -6, -26, -7, -2, 8, 2, 69, -83, 6, 80, -81, 14, 5, -2, 69, -82, 15, -12, -3, 14, 7, -1, 70, -82, 0, 20, -18, 16, 70, -69, -8, -2, 83, -69, -2, -2, 8, 70, -66, -14, 14, 5, -18, 16, 2, 69, -86, 15, -10, 13, 73, -50, 16, -6, 44, -26, -7, -2, 8, 2, 69, -83, 6, 80, -82, 19, -20, 18, 70, -82, 15, -14, 1, 12, -4, 8, -11, -64, -12, 11, 69, -33, 0, -50, 18, -12, 83, -28, 30, -4, 6, -10, 85, -82, 12, -6, -5, 10, 9, 69, -65, -2, 70, -66, 3, -10, 1, 8, 2, 69, -65, -2, 0, -8, -2, 14, 70, -70, 3, -14, 34, -17, -14, 1, 12, -4, 8, -11, 76, 0};
	/**
	 * Read without a lock by getInstance and the first check in init, so it must stay volatile: a
	 * thread must never see a half-built holder.
	 */
	private static volatile ServiceStateHolder2 instance;
	private volatile boolean enabled;
	private volatile long serial;
	private volatile long sequence;
	private volatile long baseId = -1;
	private volatile long fallbackId = -1;
	private volatile String title;
	private volatile String hostName;
	private volatile long startTime;
	private volatile long offset;
	private volatile boolean dirty;
	private volatile byte[] payload;
	private volatile String description = "";
	private volatile String token;
	private volatile boolean ready;
	private volatile String owner = "";
	private volatile boolean autoSave = true;
	private volatile long lastSyncTime;
	private volatile int retryCount;
	private volatile long counter;
	private volatile long lastModified;
	private volatile int batchSize;
	private volatile int pageSize;
	private volatile long revision;
	private volatile boolean locked;
	private volatile long expiry;
	private volatile short codeVersion = -1;
	private volatile long endTime;
	private volatile int mode;
	private volatile int level;
	private volatile boolean active;
	private final PersistentState header;
	private final ServiceStateStorage storage;
	private boolean headerLoaded;
	private final StateSerializer serializer = new StateSerializer();
	private static int seed = 176;

	/**
	 * Init state persistent storage.
	 * Thread safe realization.
	 */
	public static void init(final ServiceStateStorage storage) {
		// Once the holder exists, later init calls return here and their storage argument is
		// ignored.
		if (instance != null) {
			return;
		}

		synchronized (ServiceStateHolder2.class) {
			// Checked again under the lock because another thread may have created the holder
			// between the first check and taking the lock.
			if (instance != null) {
				return;
			}
			instance = new ServiceStateHolder2(storage);
		}
	}

	/**
	 * Persisted state is read here. Any field the stream does not cover keeps its initializer
	 * value.
	 */
	private ServiceStateHolder2(final ServiceStateStorage storage) {
		this.storage = storage;
		header = new PersistentState();
		headerLoaded = false;

		// A read failure is not rethrown, so the holder still comes up, with whatever fields were
		// read before the failure.
		try {
			storage.read(serializer);
		} catch (IOException e) {
            // headerLoaded becomes true only after StateSerializer.load has parsed the header, so
            // a failure at or before the header is not logged.
            if (headerLoaded) {
                Log.e(decodeString(stringTable[32], stringTable[96], stringTable[2] - 1), decodeString(49, stringTable[128] + 1, seed >>> 1) + this.header.getRecord() + decodeString(stringTable[28], stringTable[58], stringTable[81]) + this.header.getVersion());
                e.printStackTrace();
            }
		}
	}

	/**
	 * Returns state holder instance.
	 */
	public static ServiceStateHolder2 getInstance() {
		// Callers must call init first; there is no lazy creation.
		if (instance == null) {
			throw new IllegalStateException(decodeString(36, stringTable[32], stringTable[32]));
		}
		return instance;
	}

	private static String decodeString(int length, int base, int offset) {
		int len = length + 6;
		int idx = 0;
		int key = 105 - base;
		byte[] table = stringTable;
		int tIdx = 97 - offset;
		byte[] buf = new byte[len];
		int delta;

		if (table == null) {
			tIdx++;
			key = -len + key + 1;
		}

		while (true) {
			int pos = idx;
			idx++;
			buf[pos] = (byte) key;
			if (idx == len) {
				return new String(buf, 0).intern();
			}
			delta = table[tIdx];
			tIdx++;
			key = -delta + key + 1;
		}
	}

	@Override
	public boolean isDetailed() {
		return ready;
	}

	@Override
	public byte[] getLevelData() {
		return payload;
	}

	@Override
	public long getAnomalyScore() {
		return lastModified;
	}

	@Override
	public void setLevelValue(final long serial) {
		lastSyncTime = serial;
	}

	@Override
	public void setLevelEnabled(final boolean enable) {
		locked = enable;
	}

	@Override
	public void setLevel(final int ldId) {
		mode = ldId;
	}

	@Override
	public boolean isHeavy() {
		return locked;
	}

	@Override
	public void setRateData(final byte[] ld) {
		payload = ld;
	}

	@Override
	public void setPriority(final short ldKey) {
		// Values above 255 are stored as 0, so 300 becomes 0 while 255 stays 255. Negative values
		// are kept as given.
		codeVersion = ldKey > 255 ? 0 : ldKey;
	}

	@Override
	public void setSummaryCode(final long value) {
		endTime = value;
	}

	@Override
	public void setRateValue(final long rate) {
		startTime = rate;
	}

	@Override
	public void setRate(final int rate) {
		batchSize = rate;
	}

	@Override
	public void setRateName(final String rateKeys) {
		description = rateKeys;
	}

	@Override
	public void setRateEnabled(final boolean setDefaultIfDecryptError) {
		ready = setDefaultIfDecryptError;
	}

	@Override
	public void setActive(final boolean enable) {
		active = enable;
	}

	@Override
	public boolean isFlat() {
		return active;
	}

	@Override
	public void setCapacityLimit(final long rate) {
		revision = rate;
	}

	@Override
	public long getRate() {
		return startTime;
	}

	@Override
	public String getLabel() {
		return owner;
	}

	@Override
	public long getDepth() {
		return expiry;
	}

	@Override
	public short getPriority() {
		return codeVersion;
	}

	@Override
	public void setCapacityEnabled(boolean value) {
		autoSave = value;
	}

	@Override
	public void setIndex(int value) {
		level = value;
	}

	@Override
	public void setTimestamp(long serialNumber) {
		endTime = serialNumber;
	}

	@Override
	public void setDetail(long serialNumber) {
		expiry = serialNumber;
	}

	@Override
	public void setSize(final long value) {
		lastModified = value;
	}

	@Override
	public long getPolarity() {
		return revision;
	}

	/**
	 * Writes the whole current state through the serializer. Synchronized so two writes never run
	 * at the same time. A failed write is only logged and the in-memory fields are kept.
	 */
	@Override
	public synchronized void reset() {
		try {
			storage.write(serializer);
		} catch (IOException e) {
			Log.e(decodeString(stringTable[32], stringTable[96], stringTable[2] - 1), decodeString(-stringTable[129], stringTable[128] + 1, stringTable[128]));
			e.printStackTrace();
		}
	}

	@Override
	public long getBalance() {
		return endTime;
	}

	@Override
	public String getSummary() {
		return token;
	}

	@Override
	public long getCapacity() {
		return offset;
	}

	@Override
	public boolean isReady() {
		return autoSave;
	}

	@Override
	public String getTitle() {
		return description;
	}

	@Override
	public int getCount() {
		return mode;
	}

	@Override
	public void setCapacity(final int pollingTime) {
		pageSize = pollingTime;
	}

	@Override
	public void setOffset(final long reloadSettingsTimePeriod) {
		offset = reloadSettingsTimePeriod;
	}

	@Override
	public int getHeight() {
		return batchSize;
	}

	@Override
	public int getWidth() {
		return level;
	}

	@Override
	public long getSize() {
		return lastSyncTime;
	}

	public int getPageSize() {
		return pageSize;
	}

	@Override
	public void setCapacityName(String label) {
		owner = label;
	}

    /**
     * Load and save must list the fields in the same order and with the same types, or every field
     * after the first mismatch is read from the wrong bytes.
     */
    final class StateSerializer implements ServiceState {
		private static final byte[] headerTable = new byte[]{82, -34, -54, 54, -30, -2, 69, -69, -8, -2, 6, 13, -18, -28, -18, 20, 66, -66, -11, -2, 1, -2, 6, -3, 16, 2};
        private static int version = 38;

		private StateSerializer() {
		}

        @Override
		public void load(InputStream stream) throws IOException {
			final BufferedInputStream bufferedStream = new BufferedInputStream(stream);
			// The header must be consumed within 200 bytes, or the reset below can no longer
			// return to this mark.
			bufferedStream.mark(200);
			header.load(bufferedStream);
            // A version of 0 means the stream is rewound, so the fields that follow are read from
            // the first byte of the stream.
            if (header.getVersion() == 0) {
				bufferedStream.reset();
            }

			headerLoaded = true;

			final DataInputStream dataStream = new DataInputStream(bufferedStream);
			enabled = dataStream.readBoolean();
			serial = dataStream.readLong();
			sequence = dataStream.readLong();
			baseId = dataStream.readLong();
			fallbackId = dataStream.readLong();
			title = dataStream.readUTF();
			hostName = dataStream.readUTF();
			startTime = dataStream.readLong();

			final PersistentState.ParsedRecord version = header.getRecord();

			// Later fields are appended in version steps. A stream from an older version stops
			// early, and the fields it lacks keep their current values.
			if (version.getMajor() >= 4 && version.getMinor() >= 4) {
				offset = dataStream.readLong();
				dirty = dataStream.readBoolean();
				payload = readPayload(dataStream);
			}

			if (version.getMajor() >= 4 && version.getMinor() >= 5) {
				description = dataStream.readUTF();
				token = dataStream.readUTF();
				ready = dataStream.readBoolean();
				counter = dataStream.readLong();

				lastModified = dataStream.readLong();
				lastSyncTime = dataStream.readLong();
				owner = dataStream.readUTF();
			}

			if (version.getMajor() >= 4 && version.getMinor() >= 6) {
				batchSize = dataStream.readInt();
				pageSize = dataStream.readInt();
				revision = dataStream.readLong();
			}

			if (version.getMajor() >= 4 && version.getMinor() >= 7) {
				autoSave = dataStream.readBoolean();
			}

			if (version.getMajor() >= 4 && version.getMinor() >= 8) {
				locked = dataStream.readBoolean();
				expiry = dataStream.readLong();
				retryCount = dataStream.readInt();
				endTime = dataStream.readLong();
				mode = dataStream.readInt();
			}

			if (version.getMajor() >= 4 && version.getMinor() >= 9) {
				codeVersion = dataStream.readShort();
				level = dataStream.readInt();
				active = dataStream.readBoolean();
			}
        }

		private static String decodeString(int length, int base, int offset) {
			byte[] table = headerTable;
			int tIdx = 12 - (offset * 9);
			int len = 14 - (base * 4);
			byte[] buf = new byte[len];
			int idx = 0;
			int key = 68 - (length * 2);
			int delta;

			int endIdx = len - 1;

			if (table == null) {
				key = -tIdx + key + 1;
			}

			while (true) {
				tIdx++;
				buf[idx] = (byte) key;
				if (idx == endIdx) {
					break;
				}
				idx++;
				delta = table[tIdx];
				key = -delta + key + 1;
			}

			return new String(buf, 0);
		}

		/**
		 * Layout: marker byte 42, an int length, then, only when the length is above zero, an int
		 * Arrays.hashCode of the bytes followed by the bytes. A null array and an empty array are
		 * both written as length 0.
		 */
		private void writePayload(final DataOutputStream stream, final byte[] data) throws IOException {
			stream.writeByte(42);
			final int size = data == null ? 0 : data.length;
			stream.writeInt(size);
			if (size > 0) {
				stream.writeInt(Arrays.hashCode(data));
				stream.write(payload, 0, size);
			}
		}

		/**
		 * A wrong marker or a hash mismatch throws IOException. A length of 0 or below returns
		 * null, so an empty payload loads back as null.
		 */
		private byte[] readPayload(final DataInputStream stream) throws IOException {
			if (stream.readByte() != 42) {
				int magic = headerTable[20] - 1;
				throw new IOException(decodeString(magic, magic, magic).intern());
			}
			final int length = stream.readInt();
			byte[] data = null;
			if (length > 0) {
				final int hashCode = stream.readInt();
				// A failure while allocating or reading, such as an out-of-memory error for a very
				// large length, is rethrown as IOException with the cause attached.
				try {
					data = new byte[length];
					stream.read(data, 0, length);
				} catch (Throwable e) {
					int magic = headerTable[20];
					throw new IOException(decodeString(magic, magic, magic).intern(), e);
				}
				if (hashCode != Arrays.hashCode(data)) {
					int magic = headerTable[20] - 1;
					throw new IOException(decodeString(magic, magic, magic).intern());
				}
			}
			return data;
		}

        @Override
		public void save(final OutputStream stream) throws IOException {
			header.save(stream);

			final DataOutputStream dataStream = new DataOutputStream(stream);
			dataStream.writeBoolean(enabled);
			dataStream.writeLong(serial);
			dataStream.writeLong(sequence);
			dataStream.writeLong(baseId);
			dataStream.writeLong(fallbackId);
			// Null strings are written as "" because writeUTF cannot take null, so they load back
			// as "", not null.
			dataStream.writeUTF(title == null ? "" : title);
			dataStream.writeUTF(hostName == null ? "" : hostName);
			dataStream.writeLong(startTime);
			dataStream.writeLong(offset);
			dataStream.writeBoolean(dirty);
			writePayload(dataStream, payload);

			dataStream.writeUTF(description == null ? "" : description);
			dataStream.writeUTF(token == null ? "" : token);
			dataStream.writeBoolean(ready);
			dataStream.writeLong(counter);

			dataStream.writeLong(lastModified);
			dataStream.writeLong(lastSyncTime);

			dataStream.writeUTF(owner == null ? "" : owner);

			dataStream.writeInt(batchSize);
			dataStream.writeInt(pageSize);
			dataStream.writeLong(revision);
			dataStream.writeBoolean(autoSave);
			dataStream.writeBoolean(locked);
			dataStream.writeLong(expiry);
			dataStream.writeInt(retryCount);
			dataStream.writeLong(endTime);
			dataStream.writeInt(mode);
			dataStream.writeShort(codeVersion);
			dataStream.writeInt(level);
			dataStream.writeBoolean(active);
        }
	}
}
