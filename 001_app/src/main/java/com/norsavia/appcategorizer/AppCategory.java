package com.norsavia.appcategorizer;

/**
 * Application category of the SDK's public API (the categorizer's KlAppCategory of the same name).
 */
public enum AppCategory {
    Games,
    Social,
    Communication,
    Browsers,
    Finance,
    Shopping,
    Entertainment,
    Education,
    News,
    Tools
}
