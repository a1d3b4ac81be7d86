/*
 * When a step numbered below 11 finishes, copies settings from the injected FlagConfig into
 * PrefsStore and into the timing options. When such a step starts, it restores the two flags it
 * last copied.
 */
package app.core;

public class StatusReporter
        implements
        IntCallback {
    private boolean savedValue;
    private boolean lastValue;

    @Provided
    PrefsStore modelAData;

    @Provided
    FlagConfig flagConfig;

    /**
     * Asks the app component to fill both provided fields during construction, before any callback
     * can use them.
     */
    public StatusReporter() {
        AppComponent.getInstance().getComponent().injectStatusReporter(this);
    }

    @Override
    public void onFinished(int i) {
        if (i < 11) {
            modelAData.setCount(flagConfig.getLevel());
            modelAData.setEnabled(Boolean.valueOf(flagConfig.isActive()));
            modelAData.setName(flagConfig.getLabel());
            modelAData.setTitle(flagConfig.getMode());
            modelAData.setDescription(flagConfig.getName());
            modelAData.saveAll();

            CounterSettings options = OptionRegistry.getTimingOptions();
            options.setAbnormal(lastValue = flagConfig.isVerbose());
            options.setActive(savedValue = flagConfig.isStrict());
            // A count of exactly 1 maps to level 2; 0, 3 or any other count maps to 1.
            options.setLevel(flagConfig.getCount() == 1 ? 2 : 1);
            options.setEnabled(flagConfig.isLocked());
            options.setLimit(flagConfig.getTimeout());
            options.saveAll();
        }
    }

    @Override
    public void onStarted(int i) {
        if (i < 11) {
            CounterSettings options = OptionRegistry.getTimingOptions();
            // Before any onFinished, both remembered flags are still false.
            options.setAbnormal(lastValue);
            options.setActive(savedValue);
            options.saveAll();
        }
    }
}
