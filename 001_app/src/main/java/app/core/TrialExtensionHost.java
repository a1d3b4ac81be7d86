package app.core;

public class TrialExtensionHost extends DefaultProductHost {
    @Override // app.core.DefaultProductHost, app.core.ProductHost
    public int[] getIds() {
        return new int[]{1473, 1896};
    }

    @Override // app.core.ProductHost, app.core.DefaultProductHost
    public boolean isActive() {
        return false;
    }

    @Override // app.core.ProductHost, app.core.DefaultProductHost
    public boolean isEnabled() {
        return false;
    }

    @Override // app.core.ProductHost, app.core.DefaultProductHost
    public void applyState(BookConfig bookConfig) {
        BookConfig.LayoutSettings.LicenseSettingsDetails details = bookConfig.getLayout().licenseSettings;
        // Acts only once remaining is 0. Every call while it stays 0 adds another 60 days and
        // zeroes trialDays.
        if (details != null && details.settings.remaining == 0) {
            // 5184000000 ms = 60 days
            bookConfig.getSourceText().expiry += 5184000000L;
            details.settings.trialDays = 0;
        }
    }
}
