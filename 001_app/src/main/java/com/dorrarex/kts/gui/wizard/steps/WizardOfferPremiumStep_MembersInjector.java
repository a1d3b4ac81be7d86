/*
 * Members injector that fills a WizardOfferPremiumStep's injected fields from two providers.
 * create or the constructor stores the providers. injectMembers casts its argument and delegates
 * to injectFields, which throws NullPointerException for a null instance and otherwise assigns one
 * provided value per field.
 */
package com.dorrarex.kts.gui.wizard.steps;

import dagger.MembersInjector;
import javax.inject.Provider;

import app.core.ActivationStepProvider;
import app.core.Session3;
import app.core.ProductHost;

public final class WizardOfferPremiumStep_MembersInjector implements MembersInjector {
    private final Provider<Session3<ProductHost>> productHolderProvider;
    private final Provider<Session3<ActivationStepProvider>> licenseHolderProvider;
    private static int decodeKey = 201;
    /**
     * True when assertions are disabled for this class. The constructor then skips its null checks
     * and stores null providers as given.
     */
    private static final boolean assertionsOff;
    private static final byte[] encodedBytes = {45, 102, 97, -107, 31, 14, 1, 2, 6, -83, 74, 6, -3, -4, -1, 18, -83, 78, -7, 9, -10, 4, 14, 2, -82, 74, 6, 7, -4, -78, 66, -64, 79, 8, -8, 1, -75, 83, -12, 2, 0, 14, -12, 10, -10, 3};

    public WizardOfferPremiumStep_MembersInjector(Provider<Session3<ProductHost>> productHolderProvider, Provider<Session3<ActivationStepProvider>> licenseHolderProvider) {
        if (!assertionsOff && productHolderProvider == null) {
            throw new AssertionError();
        } else {
            this.productHolderProvider = productHolderProvider;
            if (!assertionsOff && licenseHolderProvider == null) {
                throw new AssertionError();
            } else {
                this.licenseHolderProvider = licenseHolderProvider;
            }
        }
    }

    public static MembersInjector<WizardOfferPremiumStep> create(Provider<Session3<ProductHost>> productHolderProvider, Provider<Session3<ActivationStepProvider>> licenseHolderProvider) {
        return new WizardOfferPremiumStep_MembersInjector(productHolderProvider, licenseHolderProvider);
    }

    public void injectFields(WizardOfferPremiumStep instance) {
        if (instance == null) {
            // The message is built by decode with table entry 40 as all three keys.
            throw new NullPointerException(decode(encodedBytes[40], encodedBytes[40], encodedBytes[40]).intern());
        } else {
            // Both productHost and licenseProvider are filled from fresh provider calls on each
            // injection.
            instance.productHost = this.productHolderProvider.get();
            instance.licenseProvider = this.licenseHolderProvider.get();
        }
    }

    @Override
    public void injectMembers(Object instance) {
        // A non-WizardOfferPremiumStep argument fails the cast with ClassCastException.
        this.injectFields((WizardOfferPremiumStep) instance);
    }

    // Decodes a string from encodedBytes.
    private static String decode(int indexKey, int lengthKey, int valueKey) {
        // Produces 43 - lengthKey*2 bytes. Each byte after the first adds the next table entry
        // minus 1 to the previous one, starting at index 4 - indexKey*4.
        int value = valueKey * 4 + 67;
        int length = 43 - lengthKey * 2;
        int index = 4 - indexKey * 4;
        int pos = 0;
        byte[] data = encodedBytes;
        byte[] out = new byte[length];
        if (data == null) {
            value = index + value - 1;
            index++;
        }

        while (true) {
            int current = pos;
            pos++;
            out[current] = (byte) value;
            if (pos == length) {
                return new String(out, 0);
            }

            value = value + data[index] - 1;
            index++;
        }
    }

    static {
        assertionsOff = !WizardOfferPremiumStep_MembersInjector.class.desiredAssertionStatus();
    }
}
