package com.norsavia.antivirus;

/**
 * Release time, record count and size of the loaded virus bases.
 */
public class VirusDbInfo {
    public int mYear;
    public int mMonth;
    public int mDay;
    public int mHour;
    public int mMinute;
    public int mSecond;
    public long mRecords;
    public long mSize;
    public long mKnownThreatsCount;
}
