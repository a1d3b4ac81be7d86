/*
 * Unchecked exception with a fixed message reporting an unsupported setting value type.
 */
package com.evvania.kmsshared.settings;

public class Settings$UnsupportedSettingTypeException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public Settings$UnsupportedSettingTypeException() {
        super("Unsupported setting type");
    }
}
