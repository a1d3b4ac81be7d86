package com.evvania;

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
    }

    /** Sets one of AppRoot's static fields, as the start (which can't run here) would. */
    public static void setRoot(String name, Object value) throws Exception {
        Field field = AppRoot.class.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }
}
