package com.evvania.kmsshared;

/**
 * Keeps the names of the services the application runs in the background.
 */
public interface ServiceHandler {
    void register(String serviceClassName);
}
