package com.google.android.apps.analytics.easytracking;

/**
 * Turns a state of the program into the text the feedback mail reports it by: an enum constant by
 * its name, anything else by its string form, nothing as "".
 */
public final class Converter {
    private Converter() {
    }

    public static String 難經本義(Object state) {
        if (state == null) {
            return "";
        }
        return state instanceof Enum ? ((Enum<?>) state).name() : String.valueOf(state);
    }
}
