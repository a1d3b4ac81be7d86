package app.core;

import com.evvania.permissions.KisaComponent;

/**
 * SMS anti-phishing: active while its setting is on (the settings switch hands its state to
 * onEnabledChanged, which keeps it); starting it asks for its permissions.
 */
public class SmsAntiphishingComponent extends BaseKisaComponent implements AntiphishingComponent {
    public SmsAntiphishingComponent() {
        super(KisaComponent.ApSMS);
    }

    @Override
    public boolean isActive() {
        return OptionRegistry.getTimingOptions().isEnabled();
    }

    @Override
    public void onEnabledChanged(boolean enabled) {
        CounterSettings options = OptionRegistry.getTimingOptions();
        options.setEnabled(enabled);
        options.saveAll();
    }

    @Override
    protected void doStart() {
    }
}
