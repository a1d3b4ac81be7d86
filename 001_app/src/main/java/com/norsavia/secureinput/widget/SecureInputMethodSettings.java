package com.norsavia.secureinput.widget;

import android.graphics.Color;

/**
 * How the secure keyboard looks and behaves: its background, its padding and whether its keys are
 * shuffled.
 */
public final class SecureInputMethodSettings {
    private static int keyboardViewBgColor = Color.BLACK;
    private static int paddingLeft = 0;
    private static int paddingTop = 0;
    private static int paddingRight = 0;
    private static int paddingBottom = 0;
    private static boolean shuffleKeys = true;

    private SecureInputMethodSettings() {
    }

    public static int getKeyboardViewBgColor() {
        return keyboardViewBgColor;
    }

    public static int getPaddingLeft() {
        return paddingLeft;
    }

    public static int getPaddingTop() {
        return paddingTop;
    }

    public static int getPaddingRight() {
        return paddingRight;
    }

    public static int getPaddingBottom() {
        return paddingBottom;
    }

    public static boolean isShuffleKeysEnabled() {
        return shuffleKeys;
    }
}
