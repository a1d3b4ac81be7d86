package com.apptimize;

/**
 * Stand-in for the Apptimize A/B-testing SDK's dynamic variable (no registry serves the SDK).
 * No experiment is ever run here, so each variable holds the default it was created with.
 */
public class ApptimizeVar<T> {

    private final T defaultValue;

    private ApptimizeVar(T defaultValue) {
        this.defaultValue = defaultValue;
    }

    public static ApptimizeVar<String> createString(String name, String defaultValue) {
        return new ApptimizeVar<>(defaultValue);
    }

    public static ApptimizeVar<Integer> createInteger(String name, Integer defaultValue) {
        return new ApptimizeVar<>(defaultValue);
    }

    public T value() {
        return defaultValue;
    }
}
