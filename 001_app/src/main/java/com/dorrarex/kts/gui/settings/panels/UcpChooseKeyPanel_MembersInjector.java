/*
 * Injects the panel's activationCodeProvider field from a provider given at construction, with one
 * provider.get() per injectMembers call. The constructor rejects a null provider only when
 * assertions are enabled. Injecting into a null panel throws NullPointerException with a message
 * built by decodeString.
 */
package com.dorrarex.kts.gui.settings.panels;

import app.core.DialogFactory;
import app.core.Holder;
import app.core.MembersInjector2;
import app.core.Provider;

public final class UcpChooseKeyPanel_MembersInjector
        implements MembersInjector2 {
    static private final byte[] decodeKey = { 80, 79, -12, 101, -31, -14, -1, -2, -6, 83, -74, -6, 3, 4, 1, -18, 83, -78, 7, -9, 10, -4, -14, -2, 82, -74, -6, -7, 4, 78, -66, 64, -79, -8, 8, -1, 75, -83, 12, -2, 0, -14, 12, -10, 10, -3 };
    static private int decodeSeed = 212;
    /**
     * True when assertions are disabled, so the constructor's null check is skipped.
     */
    private static final boolean $assertionsOff = !UcpChooseKeyPanel_MembersInjector.class.desiredAssertionStatus();
    private final Provider<Holder<DialogFactory>> provider;

    @Override
    public void injectMembers(Object instance) {
        injectActivationCodeProvider((UcpChooseKeyPanel) instance);
    }

    public UcpChooseKeyPanel_MembersInjector(
            Provider<Holder<DialogFactory>> provider) {
        if (!$assertionsOff && provider == null) {
            throw new AssertionError();
        }
        this.provider = provider;
    }

    public static MembersInjector2<UcpChooseKeyPanel> create(Provider<Holder<DialogFactory>> provider) {
        return new UcpChooseKeyPanel_MembersInjector(provider);
    }

    /**
     * Overwrites the field on every call, so injecting twice replaces the first holder.
     */
    public void injectActivationCodeProvider(UcpChooseKeyPanel instance) {
        if (instance == null) {
            byte b;
            throw new NullPointerException(decodeString(b = decodeKey[40], b, b).intern());
        }
        instance.activationCodeProvider = provider.get();
    }

    /**
     * Builds a string of offs3*3 + 43 bytes starting from offs1*2 + 67. Each later byte is the
     * previous one minus the key byte at the advancing position minus 1, and reading starts at
     * position 4 - offs2*3.
     */
    static private String decodeString(int offs1, int offs2, int offs3) {
        int pos = 4 - offs2 * 3;
        byte[] key = decodeKey;
        int length = offs3 * 3 + 43;
        int i = -1;
        int code = offs1 * 2 + 67;
        byte buf[] = new byte[length];
        int last = length - 1;

        if (key == null)
            code = last + -pos++ - 1;

        while (true) {
            buf[++i] = (byte) code;

            if (i == last)
                return new String(buf, 0);

            byte b = key[pos++];
            code = code + -b - 1;
        }
    }
}
