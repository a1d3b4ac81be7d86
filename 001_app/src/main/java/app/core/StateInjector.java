/*
 * Assigns a ProductHost session to the session field of an AppSettings through a provider fixed at
 * construction. injectMembers casts its argument before delegating to inject. A null target raises
 * NullPointerException carrying a message rebuilt by decode.
 */
package app.core;

/**
 * Fills session on the AppSettings from the provider, calling provider.get() once per inject
 * call.
 */
public final class StateInjector
implements MembersInjector2 {
    private static final byte[] ENCODED = {41, -25, 48, 45, -31, -14, -1, -2, -6, 83, -74, -6, 3, 4, 1, -18, 83, -78, 7, -9, 10, -4, -14, -2, 82, -74, -6, -7, 4, 78, -66, 64, -79, -8, 8, -1, 75, -83, 12, -2, 0, -14, 12, -10, 10, -3};
    private static int seed = 61;
    private static final boolean ASSERTIONS_DISABLED;
    private final Provider<Session3<ProductHost>> provider;

    static {
        // Evaluated once when the class loads; the provider null check in the constructor runs
        // only when this is false.
        boolean disabled = !StateInjector.class.desiredAssertionStatus();
        ASSERTIONS_DISABLED = disabled;
    }

    @Override
    public void injectMembers(Object instance) {
        // Throws ClassCastException if instance is not an AppSettings.
        inject((AppSettings) instance);
    }

    public StateInjector(Provider<Session3<ProductHost>> provider) {
        if (!ASSERTIONS_DISABLED && provider == null) {
            throw new AssertionError();
        }
        this.provider = provider;
    }

    /**
     * Factory equivalent to the constructor, typed for AppSettings targets.
     */
    public static MembersInjector2<AppSettings> create(Provider<Session3<ProductHost>> provider) {
        return new StateInjector(provider);
    }

    public void inject(AppSettings layoutOptions) {
        if (layoutOptions == null) {
            // All decode keys are read from the same table entry, and intern hands back the pooled
            // String.
            throw new NullPointerException(StateInjector.decode(StateInjector.ENCODED[40], StateInjector.ENCODED[40], StateInjector.ENCODED[40]).intern());
        }
        layoutOptions.session = this.provider.get();
    }

    // Rebuilds an obfuscated string constant from ENCODED.
    private static String decode(int valueKey, int lengthKey, int positionKey) {
        // Here keys are added to the base values, so start value, start position and length grow
        // with their keys.
        int value = valueKey * 2 + 67;
        int index = 0;
        byte[] source = ENCODED;
        int position = positionKey * 3 + 4;
        int length = lengthKey * 2 + 43;
        byte[] result = new byte[length];
        int last = length - 1;
        if (source == null) {
            value = last + -position - 1;
            ++position;
        }
        do {
            result[index] = (byte) value;
            // The post-increment compares the index just written, so the loop stops after length
            // bytes.
            if (index++ == last) {
                return new String(result, 0);
            }
            // Each step subtracts the next table byte and one from the running value.
            value = value + -source[position] - 1;
            ++position;
        } while (true);
    }
}
