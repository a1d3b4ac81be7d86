package com.evvania;

import com.evvania.kmsshared.KMSApplication;

/**
 * The program's Application, for the tests, up to the context its classes read: its whole start
 * needs the product's config asset, whose name and keys are hidden strings the build does not have.
 */
public class ScreenApp extends KMSApplication {
    @Override
    public void onCreate() {
        appContext = this;
    }
}
