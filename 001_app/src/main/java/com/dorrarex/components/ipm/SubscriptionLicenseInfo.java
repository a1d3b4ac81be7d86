/*
 * Holds the subscription terms sent inside the request's licence as plain int codes, plus an
 * optional block of extra values. The four enums only define the codes. The fields are ints, so
 * the compiler does not check that a stored value is one of these codes.
 */
package com.dorrarex.components.ipm;

/**
 * The subscription part of the IPM request's licence; the enums carry the ids LicenseMapper maps
 * the licence's subscription terms to (their int values are the terms' own codes).
 */
public class SubscriptionLicenseInfo {
    public enum StateReason {
        UNDEFINED(0),
        PROVIDER_INITIATED(1),
        CREDIT_CARD_AUTH_FAILED(2),
        CUSTOMER_INITIATED(3),
        CREDIT_CARD_AUTH_SUCCESS(4),
        /**
         * STATE_REASON_UNSPECIFIED is the only negative code and is kept apart from UNDEFINED's 0,
         * so a test for "no reason" has two values to consider.
         */
        STATE_REASON_UNSPECIFIED(-1);

        private final int intValue;

        StateReason(int intValue) {
            this.intValue = intValue;
        }

        public int getIntValue() {
            return intValue;
        }
    }

    /**
     * Unlike StateReason, State has no 0 "undefined" entry because 0 is ACTIVE. An mStateId left
     * at Java's default 0 therefore reads as ACTIVE.
     */
    public enum State {
        ACTIVE(0),
        PAUSED(1),
        SOFT_CANCELED(2),
        HARD_CANCELED(3),
        STATE_UNSPECIFIED(-1);

        private final int intValue;

        State(int intValue) {
            this.intValue = intValue;
        }

        public int getIntValue() {
            return intValue;
        }
    }

    /**
     * Here too 0 is a real value: an mGracePeriodId left at its default 0 reads as
     * GRACE_PERIOD_ABSENT, not as unspecified.
     */
    public enum GracePeriod {
        GRACE_PERIOD_ABSENT(0),
        GRACE_PERIOD_PRESENT(1),
        GRACE_PERIOD_UNSPECIFIED(-1);

        private final int intValue;

        GracePeriod(int intValue) {
            this.intValue = intValue;
        }

        public int getIntValue() {
            return intValue;
        }
    }

    /**
     * This is the only enum here without a -1 entry; its "not set" value is
     * END_DATE_TYPE_UNDEFINED at 0.
     */
    public enum EndDateType {
        END_DATE_TYPE_UNDEFINED(0),
        END_DATE_TYPE_UNLIMITED(1),
        END_DATE_TYPE_LIMITED(2),
        END_DATE_TYPE_SUSPENDED(3);

        private final int intValue;

        EndDateType(int intValue) {
            this.intValue = intValue;
        }

        public int getIntValue() {
            return intValue;
        }
    }

    public long mExpirationDate;
    public int mEndDateTypeId;
    public int mGracePeriodId;
    public int mStateId;
    public int mStateReasonId;
    /**
     * May stay null; nothing in this class creates it.
     */
    public SubscriptionAdditionalInfo mAdditionalInfo;
}
