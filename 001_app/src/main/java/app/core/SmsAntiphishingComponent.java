package app.core;

import com.evvania.permissions.KisaComponent;

/** SMS anti-phishing: active while its setting is on; starting it asks for its permissions. */
public class SmsAntiphishingComponent extends BaseKisaComponent implements AntiphishingComponent {
    public SmsAntiphishingComponent() {
        super(KisaComponent.ApSMS);
    }

    @Override
    public boolean isActive() {
        return OptionRegistry.getTimingOptions().isEnabled();
    }

    @Override
    protected void doStart() {
    }
}
