/*
 * Sets the mCustomAlarms field of an AlarmsWrappers.CustomAlarmsWrapper from a
 * Session3<AlarmScheduler2> provider. The provider is kept by the constructor, reached directly or
 * through create. Every inject or injectMembers call asks the provider for a value and assigns it.
 * A null target makes inject throw NullPointerException with a message built by decode.
 */
package app.core;

public final class CustomAlarmsInjector
implements MembersInjector2 {
    private static final byte[] ENCODED = {4, 66, -93, 114, -31, -14, -1, -2, -6, 83, -74, -6, 3, 4, 1, -18, 83, -78, 7, -9, 10, -4, -14, -2, 82, -74, -6, -7, 4, 78, -66, 64, -79, -8, 8, -1, 75, -83, 12, -2, 0, -14, 12, -10, 10, -3};
    private static int seed = 244;
    /**
     * Inverse of the class's desired assertion status, so the constructor's null check on the
     * provider runs only when assertions are enabled, for example with -ea.
     */
    private static final boolean ASSERTIONS_DISABLED;
    private final Provider<Session3<AlarmScheduler2>> provider;

    static {
        boolean disabled = !CustomAlarmsInjector.class.desiredAssertionStatus();
        ASSERTIONS_DISABLED = disabled;
    }

    @Override
    public void injectMembers(Object instance) {
        // The cast is unchecked, so an object of another type fails with ClassCastException.
        inject((AlarmsWrappers.CustomAlarmsWrapper) instance);
    }

    public CustomAlarmsInjector(Provider<Session3<AlarmScheduler2>> provider) {
        if (!ASSERTIONS_DISABLED && provider == null) {
            throw new AssertionError();
        }
        this.provider = provider;
    }

    public static MembersInjector2<AlarmsWrappers.CustomAlarmsWrapper> create(Provider<Session3<AlarmScheduler2>> provider) {
        return new CustomAlarmsInjector(provider);
    }

    public void inject(AlarmsWrappers.CustomAlarmsWrapper customAlarmsWrapper) {
        if (customAlarmsWrapper == null) {
            throw new NullPointerException(CustomAlarmsInjector.decode(CustomAlarmsInjector.ENCODED[40], CustomAlarmsInjector.ENCODED[40], CustomAlarmsInjector.ENCODED[40]).intern());
        }
        customAlarmsWrapper.mCustomAlarms = this.provider.get();
    }

    // Rebuilds an obfuscated string constant from ENCODED.
    private static String decode(int valueKey, int lengthKey, int positionKey) {
        byte[] source = ENCODED;
        int value = valueKey * 2 + 67;
        int length = 43 - lengthKey * 4;
        int position = 3 - positionKey * 3;
        int index = 0;
        byte[] result = new byte[length];
        int last = length - 1;
        if (source == null) {
            value = position + -value - 1;
        }
        // Emits one byte per pass and derives the next by subtracting the following table byte
        // plus one. Position is bumped before each read, so the first byte read is at 4 minus
        // three times positionKey. The loop ends after writing index length - 1.
        do {
            result[index] = (byte) value;
            if (index == last) {
                // String(byte[], int) with high byte 0 turns each byte into the char with the same
                // unsigned 8-bit value.
                return new String(result, 0);
            }
            ++position;
            ++index;
            value = value + -source[position] - 1;
        } while (true);
    }
}
