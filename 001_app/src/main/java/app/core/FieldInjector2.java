/*
 * Injects two provider-supplied holders into a WebFilterManager's eventHub and listenerHolder
 * fields; create builds the injector, injectMembers casts its argument and forwards it to
 * injectFields, and a null target raises a NullPointerException whose message is rebuilt from
 * tableBytes.
 */
package app.core;

public final class FieldInjector2 implements MembersInjector2 {
	private static final byte[] tableBytes;
	
	private static int unusedCount;
	private static final boolean assertionsOff;
	
	static {
		tableBytes = new byte[] {11, -32, -122, -8, -31, -14, -1, -2, -6, 83, -74, -6, 3, 4, 1, -18, 83, -78,
				7, -9, 10, -4, -14, -2, 82, -74, -6, -7, 4, 78, -66, 64, -79, -8, 8, -1, 75, -83, 12, -2, 0, -14, 12, -10,
				10, -3};
		
		unusedCount = 58;
		// True when assertions are disabled for this class, which skips the constructor's null
		// checks on both providers.
		assertionsOff = !FieldInjector2.class.desiredAssertionStatus();
	}
	
	private final Provider<Holder<UrlCategoryFilter>> contextProvider;
	private final Provider<Holder<FeatureFlags3>> eventProvider;
	
	@Override
	public void injectMembers(Object instance) {
		injectFields((WebFilterManager) instance);
	}
	
	// Rebuilds a string from the running-difference table.
	private static String decodeMessage(int offset, int size, int seed) {
		int index = 0;
		// Starts at 67 - offset*3 with length 43 - size*4; pos is incremented before each read, so
		// deltas come from tableBytes[seed+5] onward, and each later byte is the previous one
		// minus the delta minus 1.
		int value = 67 - offset * 3;
		byte[] bytes = tableBytes;
		int length = 43 - size * 4;
		int pos = seed + 4;
		byte[] result = new byte[length];
		int last = length - 1;
		if (bytes == null) {
			value = pos + -value - 1;
		}
		while (true) {
			pos++;
			result[index] = (byte) value;
			if (index++ == last) {
				return new String(result, 0);
			}
			value = value + -bytes[pos] - 1;
		}
	}
	
	public FieldInjector2(final Provider<Holder<UrlCategoryFilter>> filterProvider, final Provider<Holder<FeatureFlags3>> flagsProvider) {
		
		if (!FieldInjector2.assertionsOff && filterProvider == null) {
			throw new AssertionError();
		}
		contextProvider = filterProvider;
		if (!FieldInjector2.assertionsOff && flagsProvider == null) {
			throw new AssertionError();
		}
		eventProvider = flagsProvider;
	}
	
	public static MembersInjector2<WebFilterManager> create(final Provider<Holder<UrlCategoryFilter>> filterProvider, final Provider<Holder<FeatureFlags3>> flagsProvider) {
		return new FieldInjector2(filterProvider, flagsProvider);
	}
	
	public void injectFields(final WebFilterManager webFilterManager) {
		if (webFilterManager == null) {
			byte value;
			// The decoder's offset and size both come from tableBytes[40], and its seed comes from
			// tableBytes[6].
			throw new NullPointerException(decodeMessage(value = tableBytes[40], value, tableBytes[6]).intern());
		}
		webFilterManager.eventHub = contextProvider.get();
		webFilterManager.listenerHolder = eventProvider.get();
	}
}
