package com.dorrarex.components.appcategorizer;

/**
 * Application categories as the cloud names them: each holds the code the native lookup answers.
 */
public enum KlAppCategory {
    Games("games"),
    Social("social"),
    Communication("communication"),
    Browsers("browsers"),
    Finance("finance"),
    Shopping("shopping"),
    Entertainment("entertainment"),
    Education("education"),
    News("news"),
    Tools("tools");

    private final String code;

    KlAppCategory(String code) {
        this.code = code;
    }

    /** The category with this code; null for a null or unknown code. */
    public static KlAppCategory getCategory(String code) {
        for (KlAppCategory category : values()) {
            if (category.code.equals(code)) {
                return category;
            }
        }
        return null;
    }
}
