package com.dorrarex.components.ipm;

/**
 * The IPM request (filled by LicenseRequestBuilder, handed to the content source by the sync task).
 */
public class Request {
    /** Whether the portal (UCP) connection is switched on, as sent in the request. */
    public enum UcpStatus {
        DISABLED(0),
        ENABLED(1);

        private final int statusCode;

        UcpStatus(int statusCode) {
            this.statusCode = statusCode;
        }

        public int getStatusCode() {
            return statusCode;
        }
    }

    public int mOsVersionMajor;
    public int mOsVersionMinor;
    public int mOsVersionBuild;
    public int mUcpStatus;
    public ApplicationInfo mApplicationInfo;
    public String mPPCSId;
    public String mLocalizationId;
    public String mRebrandingCode;
    public String mKasperskyId;
    public String mMachineId;
    public LicenseInfo mLicenseInfo;
}
