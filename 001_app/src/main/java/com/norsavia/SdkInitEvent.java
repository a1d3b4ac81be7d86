package com.norsavia;

/**
 * Stages of the SDK's start that SdkController tells its init listeners about.
 */
public enum SdkInitEvent {
    /** The SDK's native part is set up; its components may be used. */
    NativeInited
}
