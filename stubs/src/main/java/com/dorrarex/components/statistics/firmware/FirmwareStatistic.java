package com.dorrarex.components.statistics.firmware;

/**
 * Stand-in for the SDK's firmware statistics record: the device's build fields (as bytes) and
 * whether the device is rooted, as RootChecker fills them for FirmwareStatisticsSender.
 */
public final class FirmwareStatistic {
    public boolean mIsRooted;
    public byte[] mDeviceName;
    public byte[] mDisplay;
    public byte[] mFingerprint;
    public byte[] mId;
    public byte[] mManufacturer;
    public byte[] mModel;
    public byte[] mProduct;
    public byte[] mType;
    public byte[] mCodename;
    public byte[] mIncremental;
    public byte[] mRelease;
}
