/*
 * Feature component that gives ListenerBase a decoded name, exposes a MatcherChain as its
 * StringMatcher, and switches the CallBlockerActivity component on in start and off in stop. The
 * SubstringMatcher enters the chain only in attach, so until attach runs, getMatcher returns a
 * chain that matches nothing.
 */
package app.core;

import com.evvania.call.CallBlockerActivity;

public class CallBlockerFeature extends ListenerBase implements MatcherProvider {
    private static int seed = 162;
    private final MatcherChain matchers;
    private static final byte[] encodedText = {35, -49, 46, -33, -30, -11, 0, 42, -42, -3, 12, -8, 6, -13};

    public CallBlockerFeature() {
        super(decodeText(encodedText[6], encodedText[6], encodedText[6]).intern());
        this.matchers = new MatcherChain();
    }

    @Override
    public void attach(ApplicationProvider2 provider, ComponentState state) {
        super.attach(provider, state);
        // Each attach appends another SubstringMatcher; repeated attaches add duplicates, though
        // one match already makes the chain true.
        this.matchers.addMatcher(new SubstringMatcher());
    }

    @Override
    public void start(ApplicationProvider2 provider) {
        ComponentToggler.setEnabled(provider.getApplication(), CallBlockerActivity.class, true);
        super.start(provider);
    }

    @Override
    public void stop(ApplicationProvider2 provider) {
        ComponentToggler.setEnabled(provider.getApplication(), CallBlockerActivity.class, false);
        super.stop(provider);
    }

    @Override
    public StringMatcher getMatcher() {
        return this.matchers;
    }

    // Decodes a string from the encoded byte table.
    private static String decodeText(int bias, int size, int index) {
        byte[] bytes = encodedText;
        // Here all three arguments are the same table entry; length is 11 - 2 * size, reads start
        // at entry 2 * index + 4, the first character is 67 - 3 * bias, and each later one is the
        // previous minus the next byte.
        int length = 11 - size * 2;
        int count = 0;
        int position = index * 2 + 4;
        int value = 67 - bias * 3;
        byte[] result = new byte[length];
        if (bytes == null) {
            value = position + -length;
            position++;
        }
        while (true) {
            result[count++] = (byte) value;
            if (count == length) {
                return new String(result, 0);
            }
            value += -bytes[position];
            position++;
        }
    }
}
