package com.evvania.antiphishing;

/**
 * How far web protection goes: Standard checks the pages of the supported browsers, Extended also
 * sends the device's traffic through the local filtering proxy. Stored as its id: the settings
 * read level 1 as the normal mode and 2 as the extended one (Target2, RateFeedbackDialog).
 */
public enum AntiPhishingMode {
    Standard(1),
    Extended(2);

    private final int id;

    AntiPhishingMode(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    /** The mode stored under the id; an unknown id gives Standard. */
    public static AntiPhishingMode getById(int id) {
        for (AntiPhishingMode mode : values()) {
            if (mode.id == id) {
                return mode;
            }
        }
        return Standard;
    }
}
