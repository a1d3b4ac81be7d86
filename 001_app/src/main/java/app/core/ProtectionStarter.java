package app.core;

import com.evvania.kmsshared.KMSApplication;

/**
 * Starts protection and then the features, but only after the context reports activation.
 */
public class ProtectionStarter implements Refreshable {
    final KMSApplication application;

    public ProtectionStarter(KMSApplication application) {
        this.application = application;
    }

    @Override
    public void refresh() {
        final boolean activated = AppRoot.getLicenseSource().isActive();
        if (!activated)
            return;
        application.startProtection();
        AppRoot.getSettings().post(new KMSApplication.InitStateEvent());
        AppRoot.dispatchAll();
    }
}
