package com.evvania;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;

import com.evvania.kmsshared.KMSApplication;

import java.lang.reflect.Field;

import app.core.AppRoot;

/**
 * The program's Application, for the tests, up to the context its classes read: its whole start
 * needs the product's config asset, whose name and keys are hidden strings the build does not have.
 */
public class ScreenApp extends KMSApplication {
    @Override
    public void onCreate() {
        appContext = this;
        // Host limitation, not program code: AppCompat wraps an activity's Resources in its
        // TintResources, made with a constructor that takes the system class loader; on a device
        // that loader holds the framework's drawables (ProgressBar's, named by class), under
        // Robolectric it is outside the sandbox. Each activity's resources get the sandbox's loader.
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityPreCreated(Activity activity, Bundle savedInstanceState) {
                try {
                    Field loader = Resources.class.getDeclaredField("mClassLoader");
                    loader.setAccessible(true);
                    loader.set(activity.getResources(), ScreenApp.class.getClassLoader());
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
            }

            @Override public void onActivityCreated(Activity activity, Bundle savedInstanceState) {}
            @Override public void onActivityStarted(Activity activity) {}
            @Override public void onActivityResumed(Activity activity) {}
            @Override public void onActivityPaused(Activity activity) {}
            @Override public void onActivityStopped(Activity activity) {}
            @Override public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}
            @Override public void onActivityDestroyed(Activity activity) {}
        });
    }

    /** Sets one of AppRoot's static fields, as the start (which can't run here) would. */
    public static void setRoot(String name, Object value) throws Exception {
        Field field = AppRoot.class.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }
}
