/*
 * Converts raw licensing integers and statuses into the ipm licensing enum values. Every method is
 * static and stateless, and unknown codes fall back to an unspecified, undefined or NONE value
 * instead of throwing. toStatus and toStatusCode dereference their argument, so it must not be
 * null.
 */
package app.core;

import com.dorrarex.components.ipm.LicenseInfo;
import com.dorrarex.components.ipm.LicenseStatus;
import com.dorrarex.components.ipm.SubscriptionLicenseInfo;
import com.dorrarex.components.ipm.xml.LicenseType;
import com.dorrarex.components.licensing.LicensingStatus;

public class LicenseMapper {
  /**
   * Code 0 maps to UNDEFINED, while any code outside 0 to 4, such as -1 or 5, maps to the separate
   * STATE_REASON_UNSPECIFIED.
   */
  public static SubscriptionLicenseInfo.StateReason toStateReason(int stateReason) {
    switch(stateReason) {
      case 1:
        return SubscriptionLicenseInfo.StateReason.PROVIDER_INITIATED;
      case 2:
        return SubscriptionLicenseInfo.StateReason.CREDIT_CARD_AUTH_FAILED;
      case 3:
        return SubscriptionLicenseInfo.StateReason.CUSTOMER_INITIATED;
      case 4:
        return SubscriptionLicenseInfo.StateReason.CREDIT_CARD_AUTH_SUCCESS;
      case 0:
        return SubscriptionLicenseInfo.StateReason.UNDEFINED;
      default:
        return SubscriptionLicenseInfo.StateReason.STATE_REASON_UNSPECIFIED;
    }
  }

  /**
   * Here 0 means ACTIVE, unlike toStateReason where 0 is UNDEFINED; any other value, such as 4 or
   * -1, gives STATE_UNSPECIFIED.
   */
  public static SubscriptionLicenseInfo.State toState(int state) {
    switch(state) {
      case 0:
        return SubscriptionLicenseInfo.State.ACTIVE;
      case 1:
        return SubscriptionLicenseInfo.State.PAUSED;
      case 2:
        return SubscriptionLicenseInfo.State.SOFT_CANCELED;
      case 3:
        return SubscriptionLicenseInfo.State.HARD_CANCELED;
      default:
        return SubscriptionLicenseInfo.State.STATE_UNSPECIFIED;
    }
  }

  /**
   * Only the sign matters: 3 gives PRESENT, 0 gives ABSENT and -1 gives UNSPECIFIED.
   */
  public static SubscriptionLicenseInfo.GracePeriod toGracePeriod(int gracePeriodInternal) {
    if(gracePeriodInternal > 0) {
      return SubscriptionLicenseInfo.GracePeriod.GRACE_PERIOD_PRESENT;
    } else if(gracePeriodInternal == 0) {
      return SubscriptionLicenseInfo.GracePeriod.GRACE_PERIOD_ABSENT;
    } else {
      return SubscriptionLicenseInfo.GracePeriod.GRACE_PERIOD_UNSPECIFIED;
    }
  }


  /**
   * 0, negatives and any value above 3 give END_DATE_TYPE_UNDEFINED.
   */
  public static SubscriptionLicenseInfo.EndDateType toEndDateType(int endDateTypeInternal) {
    switch(endDateTypeInternal) {
      case 1:
        return SubscriptionLicenseInfo.EndDateType.END_DATE_TYPE_UNLIMITED;
      case 2:
        return SubscriptionLicenseInfo.EndDateType.END_DATE_TYPE_LIMITED;
      case 3:
        return SubscriptionLicenseInfo.EndDateType.END_DATE_TYPE_SUSPENDED;
      default:
        return SubscriptionLicenseInfo.EndDateType.END_DATE_TYPE_UNDEFINED;
    }
  }


  /**
   * Only the expired flag of the query's details is consulted: expired gives BLOCKED and anything
   * else gives VALID.
   */
  public static LicenseInfo.Status toStatus(LicenseQuery details) {
    return details.getDetails().isExpired() ? LicenseInfo.Status.BLOCKED : LicenseInfo.Status.VALID;
  }

  /**
   * Codes 4 and 5 have no case, so like 0 or negatives they give NONE.
   */
  public static LicenseType toLicenseType(int licenseType) {
    LicenseType result = LicenseType.NONE;
    switch(licenseType) {
      case 1:
        result = LicenseType.COMMERCIAL;
        break;
      case 2:
        result = LicenseType.BETA;
        break;
      case 3:
        result = LicenseType.TRIAL;
        break;
      case 6:
        result = LicenseType.SUBSCRIPTION;
        break;
      case 7:
        result = LicenseType.SUBSCRIPTION_LIMIT;
        break;
      default:
        result = LicenseType.NONE;
    }

    return result;
  }

  public static int toStatusCode(LicensingStatus status) {
    // Each named licensing status maps to the code of the same-named LicenseStatus, and any other
    // constant maps to the Undefined code.
    switch(status) {
      case ExpiredLicense:
        return LicenseStatus.ExpiredLicense.getStatusCode();
      case GracePeriod:
        return LicenseStatus.GracePeriod.getStatusCode();
      case ValidLicense:
        return LicenseStatus.ValidLicense.getStatusCode();
      case BlockedLicense:
        return LicenseStatus.BlockedLicense.getStatusCode();
      case Pause:
        return LicenseStatus.Pause.getStatusCode();
      default:
        return LicenseStatus.Undefined.getStatusCode();
    }
  }
}
