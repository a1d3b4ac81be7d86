package app.core;

import android.app.Application;

import com.evvania.kmsshared.KMSApplication;

/**
 * Returns the same KMSApplication it was constructed with as the ApplicationProvider2 Application.
 */
public class ApplicationProvider implements ApplicationProvider2 {
    private final KMSApplication application;

    public ApplicationProvider(KMSApplication application) {
        this.application = application;
    }

    @Override
    public Application getApplication() {
        return application;
    }
}
