/*
 * Sets WizardWelcomeStep.regionProvider from a Provider supplied at creation. create wraps the
 * constructor, and injectMembers casts its argument and delegates to injectStepMembers.
 * injectStepMembers rejects null and stores the result of one get() call per injection.
 */
package com.dorrarex.kts.gui.wizard.steps;

import app.core.Holder;
import app.core.MembersInjector2;
import app.core.Provider;
import app.core.ProtectionSetting;

public final class WizardWelcomeStep_MembersInjector implements MembersInjector2 {
    /**
     * Byte table read by decodeString; entry 40 supplies all three seeds for the null-instance
     * message.
     */
    private static final byte[] encodedNames = {51, -41, -54, -97, 31, 14, 1, 2, 6, -83, 74, 6, -3, -4, -1, 18,
            -83, 78, -7, 9, -10, 4, 14, 2, -82, 74, 6, 7, -4, -78, 66, -64, 79, 8, -8, 1, -75, 83, -12, 2, 0, 14, -12,
            10, -10, 3};
    private static int xorKey = 133;
    private final Provider<Holder<ProtectionSetting>> countryProvider;

    @Override
    public void injectMembers(Object instance) {
        // Any object that is not a WizardWelcomeStep fails here with a ClassCastException.
        injectStepMembers((WizardWelcomeStep) instance);
    }

    public WizardWelcomeStep_MembersInjector(Provider<Holder<ProtectionSetting>> countryProvider) {
        // The assert is checked only when assertions are enabled; otherwise a null provider fails
        // at the first injection.
        assert countryProvider != null;
        this.countryProvider = countryProvider;
    }

    public static MembersInjector2<WizardWelcomeStep> create(Provider<Holder<ProtectionSetting>> countryProvider) {
        return new WizardWelcomeStep_MembersInjector(countryProvider);
    }

    public void injectStepMembers(WizardWelcomeStep instance) {
        if (instance == null) {
            throw new NullPointerException(decodeString(encodedNames[40], encodedNames[40], encodedNames[40]).intern());
        }
        // get() is called on each injection, so each step receives whatever the provider returns
        // at that moment.
        instance.regionProvider = this.countryProvider.get();
    }

    // Decodes a string stored in encodedNames.
    private static String decodeString(int offsetSeed, int lengthSeed, int charSeed) {
        // The start char, the length and the start offset are each linear in the seeds. Each
        // further char adds the next table byte minus 1 and is truncated to a byte, and the loop
        // stops after length bytes.
        int current = charSeed * 3 + 67;
        int i = -1;
        int length = lengthSeed * 4 + 43;
        byte[] bytes = encodedNames;
        int offset = 4 - offsetSeed * 3;
        byte[] strBytes = new byte[length];
        int last = length - 1;
        if (bytes == null) {
            current = current + offset++ - 1;
        }
        while (true) {
            i++;
            strBytes[i] = (byte) current;
            if (i == last) {
                return new String(strBytes, 0);
            }
            byte b = bytes[offset];
            offset++;
            current = current + b - 1;
        }
    }
}
