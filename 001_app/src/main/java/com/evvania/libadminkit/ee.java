package com.evvania.libadminkit;

import java.io.IOException;

/**
 * A settings section of the administration kit that gives its values as bytes for the settings
 * hash (each section lists its values in a fixed order and hands them to ef.a).
 */
public interface ee {
    byte[] serializeForHash() throws IOException;
}
