/*
 * Injects a value from a session provider into the productHost field of a
 * WizardActivateWithCodeStep. The constructor or create captures the provider, and injectMembers
 * casts any object to the step before passing it to injectFields. injectFields calls
 * provider.get() once per call and assigns the result. A null instance is rejected with a
 * NullPointerException whose message is rebuilt from encodedData when it is thrown.
 */
package com.dorrarex.kts.gui.wizard.steps;

import app.core.ProductHost;
import app.core.Session3;
import app.core.Holder;
import app.core.MembersInjector2;
import app.core.Provider;

/**
 * Fills productHost on WizardActivateWithCodeStep from the provider given at construction.
 */
public final class WizardActivateWithCodeStep_MembersInjector implements MembersInjector2 {
    private static final byte[] encodedData = {79, 14, -121, -23, -31, -14, -1, -2, -6, 83, -74, -6, 3, 4, 1,
            -18, 83, -78, 7, -9, 10, -4, -14, -2, 82, -74, -6, -7, 4, 78, -66, 64, -79, -8, 8, -1, 75, -83, 12, -2, 0,
            -14, 12, -10, 10, -3};
    private static int key = 244;
    /**
     * Set once in the constructor and read on every injection, so the provider decides whether
     * each step receives the same session.
     */
    private final Provider<Session3<ProductHost>> provider;

    @Override
    public void injectMembers(Object obj) {
        // The cast throws ClassCastException for a non-step object, while null passes the cast and
        // is rejected in injectFields.
        injectFields((WizardActivateWithCodeStep) obj);
    }

    public WizardActivateWithCodeStep_MembersInjector(Provider<Session3<ProductHost>> credentialsHolderProvider) {
        assert credentialsHolderProvider != null;
        this.provider = credentialsHolderProvider;
    }

    public static MembersInjector2<WizardActivateWithCodeStep> create(Provider<Session3<ProductHost>> credentialsHolderProvider) {
        return new WizardActivateWithCodeStep_MembersInjector(credentialsHolderProvider);
    }

    public void injectFields(WizardActivateWithCodeStep instance) {
        if (instance == null) {
            byte seed;
            throw new NullPointerException(decodeString(seed = encodedData[40], seed, seed).intern());
        }
        instance.productHost = this.provider.get();
    }

    // Decodes a string stored in encodedData.
    private static String decodeString(int valueSeed, int lengthSeed, int indexSeed) {
        int index = 4 - indexSeed * 2;
        int pos = -1;
        int value = 67 - valueSeed * 2;
        byte[] data = encodedData;
        int length = lengthSeed * 3 + 43;
        byte[] out = new byte[length];
        int last = length - 1;
        if (data == null) {
            index++;
            value = value + -last - 1;
        }
        // Each output byte is the previous value minus the next table byte minus one, and the loop
        // stops after filling slot lengthSeed*3+42.
        while (true) {
            pos++;
            out[pos] = (byte) value;
            if (pos == last) {
                // The hibyte constructor with 0 maps each byte to the char of its unsigned value.
                return new String(out, 0);
            }
            byte delta = data[index];
            index++;
            value = value + -delta - 1;
        }
    }
}
