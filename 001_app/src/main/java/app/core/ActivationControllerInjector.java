/*
 * Gives an ActivationController its premiumHolder field from a provider. create wraps the provider
 * in a new injector; injectMembers casts its argument and hands it to injectRewardFields, which
 * stores the provider's current value in the target. The constructor checks the provider for null
 * only when assertions are enabled for this class. A null target is rejected with a
 * NullPointerException whose message decodeString rebuilds from encodedData.
 */
package app.core;

public final class ActivationControllerInjector
implements MembersInjector2
{
    private static int keySeed;
    private static final byte[] encodedData = {
        91, 86, -66, 19, -31, -14, -1, -2, -6, 83, -74, -6, 3, 4, 1, -18,
        83, -78, 7, -9, 10, -4, -14, -2, 82, -74, -6, -7, 4, 78, -66, 64, -79, -8, 8, -1, 75, -83, 12, -2, 0, -14,
        12, -10, 10, -3
    };
    private static final boolean assertionsOff;
    private final Provider<Holder<DialogFactory>> provider;

    static 
    {
        keySeed = 101;
        boolean flag;
        if(!(ActivationControllerInjector.class.desiredAssertionStatus()))
            flag = true;
        else
            flag = false;
        assertionsOff = flag;
    }

    // Decodes a string stored in encodedData.
    private static String decodeString(int i, int j, int k)
    {
        // The result has 43 - 4k bytes and starts at 67 - 3j. Each later byte is the previous one
        // minus (data[position] + 1), reading from index i + 5 onward. For example, k = 3 gives 31
        // bytes, and each byte becomes a char from 0 to 255 because the high byte passed to String
        // is 0.
        int position = i + 4;
        int length = 43 - k * 4;
        int l = 67 - j * 3;
        byte data[] = encodedData;
        int index = 0;
        byte result[] = new byte[length];
        int last = length - 1;
        if(data == null)
            l = (last + -position) - 1;
        do
        {
            position++;
            result[index] = (byte)l;
            if(index == last)
                return new String(result, 0);
            index++;
            l = (l + -data[position]) - 1;
        } while(true);
    }

    public ActivationControllerInjector(Provider<Holder<DialogFactory>> provider1)
    {
        // assertionsOff is true when assertions are disabled, so a null provider is rejected here
        // only in builds that run with assertions.
        if(!assertionsOff && provider1 == null)
        {
            throw new AssertionError();
        } else
        {
            provider = provider1;
            return;
        }
    }

    public static MembersInjector2<ActivationController> create(Provider<Holder<DialogFactory>> provider1)
    {
        return new ActivationControllerInjector(provider1);
    }

    @Override
    public void injectMembers(Object obj)
    {
        // The cast is unchecked, so passing anything other than an ActivationController throws
        // ClassCastException.
        injectRewardFields((ActivationController)obj);
    }

    public void injectRewardFields(ActivationController activationcontroller)
    {
        if(activationcontroller == null)
        {
            throw new NullPointerException(decodeString(encodedData[6], encodedData[40], encodedData[40]).intern());
        } else
        {
            // The provider is read on every call, so injecting twice stores whatever get returns
            // at each call.
            activationcontroller.premiumHolder = provider.get();
            return;
        }
    }

}
