/*
 * Fills the two provided fields of a StatusReporter from a PrefsStore provider and a FlagConfig
 * provider, calling get on each at every injection.
 */
package app.core;

import dagger.MembersInjector;

public final class StatusReporterInjector implements MembersInjector {

    private static final boolean assertionsDisabled = !StatusReporterInjector.class.desiredAssertionStatus();
    private final Provider<PrefsStore> modelAProvider;
    private final Provider<FlagConfig> modelCProvider;

    @Override
    public void injectMembers(Object instance) {
        // The raw MembersInjector interface takes Object, so a non-StatusReporter argument fails
        // here with ClassCastException.
        injectFields((StatusReporter)instance);
    }

    public StatusReporterInjector(Provider<PrefsStore> modelAProvider, Provider<FlagConfig> modelCProvider) {
        if(!assertionsDisabled && modelAProvider == null)
            throw new AssertionError();
        this.modelAProvider = modelAProvider;
        if(!assertionsDisabled && modelCProvider == null)
            throw new AssertionError();
        this.modelCProvider = modelCProvider;
    }

    public static MembersInjector<StatusReporter> create(Provider<PrefsStore> modelAProvider, Provider<FlagConfig> modelCProvider) {
        return new StatusReporterInjector(modelAProvider, modelCProvider);
    }

    public void injectFields(StatusReporter instance) {
        // A null instance throws NullPointerException with a message decoded from the byte table.
        if(instance == null)
            throw new NullPointerException(decodeString(encodedMessage[40], encodedMessage[40], encodedMessage[40]).intern());
        instance.modelAData = modelAProvider.get();
        instance.flagConfig = modelCProvider.get();
    }

    /**
     * The key starts at 67 minus keyIndex*3, and each next char adds the next table byte minus
     * one. Reads begin at index 4-offsetIndex*4, so an offsetIndex above 1 gives a negative index.
     * The last read, at 2-offsetIndex*4+length, must stay inside the table.
     */
    private static String decodeString(int keyIndex, int offsetIndex, int lengthIndex) {
        byte[] data = encodedMessage;
        int pos = 0;
        int src = 3 - offsetIndex * 4;
        int key = 67 - keyIndex * 3;
        int length = lengthIndex * 3 + 43;
        byte[] decoded = new byte[length];
        int last = length - 1;
        if(data == null)
            key = src + last - 1;
        while(true) 
        {
            decoded[pos] = (byte)key;
            if(pos == last)
                return new String(decoded, 0);
            pos++;
            src++;
            key = key + data[src] - 1;
        }
    }

    /**
     * Declared after decodeString but initialized with the class, so it is set before any call
     * reads it.
     */
    private static final byte[] encodedMessage = {
        76, 63, -62, 79, 31, 14, 1, 2, 6, -83, 74, 6, -3, -4, -1, 18, -83, 78, -7, 9,
        -10, 4, 14, 2, -82, 74, 6, 7, -4, -78, 66, -64, 79, 8, -8, 1, -75, 83, -12, 2,
        0, 14, -12, 10, -10, 3
    };
    private static int seed = 100;
}
