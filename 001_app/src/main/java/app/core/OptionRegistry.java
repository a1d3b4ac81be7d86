/*
 * Lazily creates and caches one settings store per integer id (0 to 16) behind a single shared
 * registry instance. Each typed static getter fetches the store for a fixed id and casts it to the
 * class that createOptions builds for that id. Each OptionStore wraps an array of OptionEntry
 * objects that callers read and write by index. loadAll pulls every entry's value from the
 * JsonPreferenceStore singleton, and saveAll pushes every value back before persisting once.
 */
package app.core;

import java.util.HashMap;
import java.util.Map;

/**
 * Option store registry.
 * 
 */
public class OptionRegistry {
	/**
	 * Volatile so that a thread passing the unlocked null check in getInstance sees a fully
	 * constructed registry.
	 */
	private static volatile OptionRegistry _instance;
	/**
	 * Filled only by getOptionStore, keyed by the same ids that createOptions switches on.
	 */
	private Map<Integer, OptionStore> cache = new HashMap<Integer, OptionStore>();

	/**
	 * Read only by decodeString, which starts reading at position 3k+4 for its k argument.
	 */
	private final static byte[] encodedNames = new byte[]{69, 76, 106, -92, 20, -3, 13,
		-13, -69, 73, 10, -83, 78, 1, -79, 83, 2, -18, 5, -72, 83, -14, -2, 17, -11, 6, -1,
		-78, 73, 5, -78, 51, 18, 15, 0, -11, 5, -7, 12, -71, -12, 83, -14, -2, 17, -11, 6,
		-1, -37, 27, -68, 29, -29};
	private static int cacheLimit = 111;

	private OptionRegistry() {
	}

	/**
	 * Double-checked locking: the second null test inside the lock stops two threads that both
	 * passed the first test from building two registries.
	 */
	public static OptionRegistry getInstance() {
		if (_instance == null) {
			synchronized (OptionRegistry.class) {
				if (_instance == null) _instance = new OptionRegistry();
			}
		}
		return _instance;
	}

	/**
	 * Get the option store with the specified ID, creating it on first use.
	 * 
	 * @param id Option ID.
	 * @return Option store.
	 */
	public OptionStore getOptionStore(int id) {
		OptionStore store = this.cache.get(id);
		if (store == null) {
			synchronized (this) {
				// Re-read under the lock so that a racing thread does not run createOptions a
				// second time for the same id and replace the cached store.
				store = this.cache.get(id);
				if (store == null) {
					store = createOptions(id);
					this.cache.put(id, store);
				}
			}
		}
		return store;
	}

	/**
	 * Each getter's cast depends on its id matching the case in createOptions. Renumbering one
	 * side alone makes the getter throw ClassCastException. Id 11 has no typed getter, so it is
	 * reached through getOptionStore(11).
	 */
	public static NumericSettings getBaseOptions() {
		return (NumericSettings) getInstance().getOptionStore(0);
	}

	public static CounterSettings getTimingOptions() {
		return (CounterSettings) getInstance().getOptionStore(9);
	}

	public static ReportSettings getViewOptions() {
		return (ReportSettings) getInstance().getOptionStore(1);
	}

	public static TypedSettings getNetOptions() {
		return (TypedSettings) getInstance().getOptionStore(2);
	}

	public static PulseOptions getPulseOptions() {
		return (PulseOptions) getInstance().getOptionStore(4);
	}

	public static AppSettings getLayoutOptions() {
		return (AppSettings) getInstance().getOptionStore(12);
	}

	public static SettingsStore2 getRecordOptions() {
		return (SettingsStore2) getInstance().getOptionStore(6);
	}

	public static FlagStore getAlertOptions() {
		return (FlagStore) getInstance().getOptionStore(10);
	}

	public static DisplaySettings getStorageOptions() {
		return (DisplaySettings) getInstance().getOptionStore(5);
	}

	public static PulseSettings getDisplayOptions() {
		return (PulseSettings) getInstance().getOptionStore(7);
	}

	public static UcpPreferences getSyncOptions() {
		return (UcpPreferences) getInstance().getOptionStore(13);
	}

	public static SessionClock getLogOptions() {
		return (SessionClock) getInstance().getOptionStore(3);
	}

	public static AppInfo getAppOptions() {
		return (AppInfo) getInstance().getOptionStore(8);
	}

	public static ItemListSetting getThemeOptions() {
		return (ItemListSetting) getInstance().getOptionStore(14);
	}

	public static DisplayOptions getScanOptions() {
		return (DisplayOptions) getInstance().getOptionStore(15);
	}

	public static DescriptorTable getExtraOptions() {
		return (DescriptorTable) getInstance().getOptionStore(16);
	}

	/**
	 * Always 0.
	 * 
	 * @return 0.
	 */
	public int getVersion() {
		return 0;
	}

	/**
	 * Create the option store for the specified ID.
	 * 
	 * @param id Option ID.
	 * @return New option store.
	 */
	private static OptionStore createOptions(int id) {
		// Each id from 0 to 16 maps to a different class. Any other id, including a negative one,
		// reaches the default case.
		switch (id) {
			case 0: {
				return new NumericSettings();
			}
			case 9: {
				return new CounterSettings();
			}
			case 1: {
				return new ReportSettings();
			}
			case 2: {
				return new TypedSettings();
			}
			case 4: {
				return new PulseOptions();
			}
			case 12: {
				return new AppSettings();
			}
			case 6: {
				return new SettingsStore2();
			}
			case 10: {
				return new FlagStore();
			}
			case 11: {
				return new MiscSettings();
			}
			case 5: {
				return new DisplaySettings();
			}
			case 7: {
				return new PulseSettings();
			}
			case 13: {
				return new UcpPreferences();
			}
			case 3: {
				return new SessionClock();
			}
			case 8: {
				return new AppInfo();
			}
			case 14: {
				return new ItemListSetting();
			}
			case 15: {
				return new DisplayOptions();
			}
			case 16: {
				return new DescriptorTable();
			}
			default: {
				// The message is text from decodeString with all three arguments set to
				// encodedNames[34], followed by the rejected id.
				throw new IllegalArgumentException(decodeString(encodedNames[34],
					encodedNames[34], encodedNames[34]).intern()
					+ id);
			}
		}
	}

	/* Decodes a string from encodedNames */
	private static String decodeString(int index, int k, int n) {
		// The first output byte is 84 - 2n. Each later byte adds the next table entry to the
		// previous one, and the output is 50 - 2*index bytes long.
		int value = 84 - n * 2;
		int i = 0;
		int position = k * 3 + 4;
		byte[] bytes = encodedNames;
		int length = 50 - index * 2;
		byte[] buffer = new byte[length];
		int last = length - 1;
		if (bytes == null) {
			value += position;
			position++;
		}
		while (true) {
			buffer[i] = (byte) value;
			// The post-increment test returns right after the last slot is written, so length - 1
			// table entries are read.
			if (i++ == last) {
				// This deprecated constructor uses the given value as the high byte of every char,
				// so 0 maps each byte straight to one char.
				return new String(buffer, 0);
			}
			value += bytes[position];
			position++;
		}
	}

	public abstract static class OptionStore {
		/**
		 * Ids passed to getValue, getEntry and setValue index this array directly, so an
		 * out-of-range id throws ArrayIndexOutOfBoundsException.
		 */
		private final OptionEntry<?>[] entries;

		public OptionStore(OptionEntry<?>[] entries) {
			this.entries = entries;
		}

		@SuppressWarnings("unchecked")
		public synchronized <T> T getValue(int id) {
			// The cast is unchecked. A wrong T fails only where the caller assigns the result.
			return (T) entries[id].value;
		}

		@SuppressWarnings("unchecked")
		public synchronized <T extends OptionEntry<?>> T getEntry(int id) {
			return (T) entries[id];
		}

		@SuppressWarnings("unchecked")
		public synchronized <T> OptionStore setValue(int id, T value) {
			((OptionEntry<T>) entries[id]).value = value;
			// Returning this lets callers chain several setValue calls.
			return this;
		}

		/**
		 * Empty hook for subclasses.
		 */
		protected void onInitialize() {
		}

		/**
		 * Load options from storage to memory.
		 */
		public synchronized void loadAll() {
			// The method holds the store's monitor, so getValue and setValue on this store wait
			// until every entry has loaded.
			JsonPreferenceStore store = JsonPreferenceStore.getInstance();
			OptionEntry<?>[] options = entries;
			int count = options.length;
			int i = 0;
			while (i < count) {
				OptionEntry<?> optionEntry = options[i];
				optionEntry.loadFrom(store);
				i++;
			}
		}

		/**
		 * Save options from memory to storage.
		 */
		public synchronized void saveAll() {
			JsonPreferenceStore store = JsonPreferenceStore.getInstance();
			OptionEntry<?>[] options = entries;
			int count = options.length;
			int i = 0;
			while (i < count) {
				OptionEntry<?> optionEntry = options[i];
				optionEntry.saveTo(store);
				i++;
			}
			// Runs once, after every entry has been written, so each saveAll persists a single
			// time.
			store.save();
		}
	}
}
