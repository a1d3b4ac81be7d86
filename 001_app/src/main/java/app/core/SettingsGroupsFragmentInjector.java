/*
 * Injects a SettingsGroupsFragment by assigning its presenter field from a provider, calling
 * provider.get() on each injection; create is a static factory that returns a new injector for the
 * given provider.
 */
package app.core;

import com.dorrarex.kts.gui.settings.SettingsGroupsFragment;

public final class SettingsGroupsFragmentInjector
        implements MembersInjector2 {
    private static final byte[] encodedTable = {
            115, -75, -115, 114, 31, 14, 1, 2, 6, -83, 74, 6,
            -3, -4, -1, 18, -83, 78, -7, 9, -10, 4, 14, 2,
            -82, 74, 6, 7, -4, -78, 66, -64, 79, 8, -8, 1,
            -75, 83, -12, 2, 0, 14, -12, 10, -10, 3
    };
    private static int salt = 213;

    private final Provider<Holder<ViewFactory>> provider;

    @Override
    public void injectMembers(Object instance) {
        // Casts without a check, so any other type throws ClassCastException.
        injectFragment((SettingsGroupsFragment) instance);
    }

    public SettingsGroupsFragmentInjector(Provider<Holder<ViewFactory>> provider) {
        // Checked only when assertions are enabled.
        assert provider != null;
        this.provider = provider;
    }

    public static MembersInjector2<SettingsGroupsFragment> create(Provider<Holder<ViewFactory>> provider) {
        return new SettingsGroupsFragmentInjector(provider);
    }

    public void injectFragment(SettingsGroupsFragment instance) {
        if (instance == null) {
            // A null fragment throws NullPointerException with a message built by decodeString.
            int start1 = encodedTable[40];
            throw new NullPointerException(decodeString(start1, start1, start1).intern());
        }
        instance.presenter = provider.get();
    }

    // Rebuilds a string from the running differences stored in the table.
    private static String decodeString(int start1, int start2, int len) {
        // Output length is 43 - 2 * len and the first byte is start1 * 2 + 67; reading starts at
        // index start2 * 4 + 4, and each later byte adds next - 1.
        byte[] table = encodedTable;
        int x = start2 * 4 + 4;
        int add = 0;
        int y = 43 - (len * 2);
        int index = start1 * 2 + 67;
        byte[] buffer = new byte[y];
        int yIndex = y - 1;
        if (table == null) {
            index = yIndex + x++ - 1;
        }
        while (true) {
            buffer[add] = (byte) index;
            if (add++ == yIndex) {
                return new String(buffer, 0);
            }
            byte next = table[x];
            x++;
            index = index + next - 1;
        }
    }
}
