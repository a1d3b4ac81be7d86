package com.evvania.kmsshared;

/** The settings store KMSApplication makes once protection has started (nothing reads settings through it). */
public class SettingsStore {
}
