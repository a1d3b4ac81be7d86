package com.dorrarex.kts.antitheft;

/**
 * The anti-theft commands the user can allow or forbid in the settings (AntiThiefComponent).
 */
public enum KisAtCommandType {
    BlockDevice,
    Wipe,
    GetDeviceLocation,
    GetPhotoFromDevice,
    Alarm
}
