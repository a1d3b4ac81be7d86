package com.dorrarex.components.accessibility;

/** The parts of the program that take accessibility events: one handler of each at a time. */
public enum AccessibilityHandlerType {
    Url_Filter,
    Package_Utils
}
