package com.norsavia.antivirus;

/**
 * One quarantined file: its name and folder before quarantine, the threat, the name it is kept
 * under in the quarantine, and when it was caught (seconds since 1970).
 */
public class QuarantineItemInfo {
    public String mFileName;
    public String mFilePath;
    public String mVirusName;
    public String mQuarantineName;
    public int mCatchDate;
    public String mCatchDateStr;
}
