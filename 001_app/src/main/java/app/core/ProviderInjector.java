/*
 * Injects PremiumWizardFragment's billing field from a provider of Holder<DialogFactory>. create
 * builds the injector, and injectMembers casts its argument and hands it to injectFields.
 * injectFields rejects a null fragment with a NullPointerException whose message is rebuilt by
 * decode, then stores a fresh provider.get() result.
 */
package app.core;

import dagger.MembersInjector;


public final class ProviderInjector implements MembersInjector {
    private static final boolean $assertionsOff;
    private static final byte[] encodedMessage;
    private static int tag;
    private final Provider<Holder<DialogFactory>> provider;

    static {
        tag = 1;
        encodedMessage = new byte[]{49, -108, 3, 17, 31, 14, 1, 2, 6, -83, 74, 6, -3, -4, -1, 18, -83,
                78, -7, 9, -10, 4, 14, 2, -82, 74, 6, 7, -4, -78, 66, -64, 79, 8, -8, 1, -75, 83, -12, 2, 0, 14, -12, 10,
                -10, 3};
        // True when assertions are disabled for this class, so the constructor's null check on the
        // provider only runs with assertions enabled.
        $assertionsOff = ProviderInjector.class.desiredAssertionStatus() ? false : true;
    }

    // Rebuilds a string from the delta-encoded table.
    private static String decode(int valueSeed, int indexSeed, int lengthSeed) {
        // The output holds 43 - 2*lengthSeed bytes. The first byte is 67 - 2*valueSeed, and each
        // later byte adds the next table entry minus 1, starting at index 4 - 3*indexSeed.
        int value = 67 - (valueSeed * 2);
        byte[] data = encodedMessage;
        int pos = 0;
        int length = 43 - (lengthSeed * 2);
        int index = 3 - (indexSeed * 3);
        byte[] out = new byte[length];
        if (data == null) {
            value = (value + length) - 1;
        }
        while (true) {
            out[pos] = (byte) value;
            pos++;
            if (pos == length) {
                return new String(out, 0);
            }
            index++;
            value = (value + data[index]) - 1;
        }
    }

    @Override
    public void injectMembers(Object obj) {
        // Throws ClassCastException if obj is not a PremiumWizardFragment.
        injectFields((PremiumWizardFragment) obj);
    }

    public ProviderInjector(Provider<Holder<DialogFactory>> provider) {
        if ($assertionsOff || provider != null) {
            this.provider = provider;
            return;
        }
        throw new AssertionError();
    }

    public static MembersInjector<PremiumWizardFragment> create(Provider<Holder<DialogFactory>> provider) {
        return new ProviderInjector(provider);
    }

    public void injectFields(PremiumWizardFragment instance) {
        if (instance == null) {
            byte seed = encodedMessage[40];
            throw new NullPointerException(decode(seed, seed, seed).intern());
        }
        // The provider is queried on each injection, so each fragment receives whatever get
        // returns at that moment.
        instance.billing = this.provider.get();
    }
}
