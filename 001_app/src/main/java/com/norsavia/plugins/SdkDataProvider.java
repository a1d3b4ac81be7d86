package com.norsavia.plugins;

/**
 * What the SDK hands its plugins: data asked for by type and identifier, and data a plugin passes
 * back (PluginDataProvider answers for the program).
 */
public interface SdkDataProvider {
    Object getSdkData(String type, String identifier);

    void setSdkData(String type, String identifier, Object data);
}
