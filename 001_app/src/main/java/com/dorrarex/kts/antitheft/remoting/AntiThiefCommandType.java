package com.dorrarex.kts.antitheft.remoting;

/**
 * The anti-theft commands a portal, a push message or an SMS can give.
 */
public enum AntiThiefCommandType {
    BlockDevice,
    HardReset,
    SoftReset,
    GetDeviceLocation,
    Alarm,
    GetPhotoFromDevice
}
