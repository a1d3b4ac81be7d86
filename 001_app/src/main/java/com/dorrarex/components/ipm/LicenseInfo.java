package com.dorrarex.components.ipm;

/**
 * The licence part of the IPM request (filled by LicenseRequestBuilder).
 */
public class LicenseInfo {
    /** The licence's legal status; LicenseMapper gives BLOCKED or VALID. */
    public enum Status {
        UNSPECIFIED(0),
        VALID(1),
        BLOCKED(2);

        private final int statusCode;

        Status(int statusCode) {
            this.statusCode = statusCode;
        }

        public int getStatusCode() {
            return statusCode;
        }
    }

    public String mId;
    public String mType;
    public int mTerm;
    public long mActivationDateInMilliseconds;
    public long mExpirationDateInMilliseconds;
    public int mLicenseLegalStatus;
    public int mApplicationLicenseStatus;
    public String mCustomerName;
    public String mOrderNumber;
    public String mPartNumber;
    public String mPartnerCountry;
    public String mPartnerName;
    public String mPartnerOrderNumber;
    public SubscriptionLicenseInfo mSubscriptionLicenseInfo;
    public String mTicketSequenceId;
    public String mAdditionalLicenseInfo;
}
