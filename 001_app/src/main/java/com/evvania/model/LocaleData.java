package com.evvania.model;

import java.util.Locale;

/** The phone's language a paired watch is to use. */
public class LocaleData extends Data {
    private static final long serialVersionUID = 1L;
    public final Locale locale;

    public LocaleData(Locale locale) {
        this.locale = locale;
    }
}
