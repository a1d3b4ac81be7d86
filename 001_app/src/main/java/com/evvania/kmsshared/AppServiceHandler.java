/*
 * Resolves a service class name against the application's own package and starts that explicit
 * component through the application; the name is not stored, so each call to register starts the
 * service again.
 */
package com.evvania.kmsshared;

import android.content.ComponentName;
import android.content.Intent;

/**
 * Starts each service registered with it in the application's package.
 */
public final class AppServiceHandler implements ServiceHandler {
    private final KMSApplication application;

    public AppServiceHandler(KMSApplication application) {
        this.application = application;
    }

    @Override
    public void register(String serviceClassName) {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(application.getPackageName(), serviceClassName));
        application.startService(intent);
    }
}
