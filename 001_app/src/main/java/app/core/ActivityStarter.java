package app.core;

/**
 * The flag side of the ads SDK's component holder, under the name the flag table (FeatureFlags)
 * reaches it by: the registry of string flags and the index holder that reads their values.
 * ComponentHolder hands out the same two.
 */
public final class ActivityStarter {
    private static final CallbackRegistry yinYangState = new CallbackRegistry();
    private static final DiagnosisParser indexHolder = new DiagnosisParser();

    private ActivityStarter() {
    }

    public static CallbackRegistry getYinYangState() {
        return yinYangState;
    }

    public static DiagnosisParser getIndexHolder() {
        return indexHolder;
    }
}
