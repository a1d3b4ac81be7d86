/*
 * Builds the two texts shown for a license: a status line and an optional summary, both taken from
 * string resources. When the details report active, getSubscriptionText picks the texts from the
 * expired flag, validity, lock state and details level. In that path the query priority fills the
 * day count in the formatted "but active" texts. Otherwise getTrialText returns an expired message
 * or a days-left message, and the second element is null.
 */
package app.core;

import android.content.Context;
import android.util.Pair;

import com.evvania.R;

public class LicenseStatusText {
    public static Pair<String, String> getStatusText(Context context, LicenseQuery query) {
        return query.getDetails().isActive() ? getSubscriptionText(context, query) : getTrialText(context, query);
    }

    private static Pair<String, String> getSubscriptionText(Context context, LicenseQuery query) {
        String summary;
        String status;
        LicenseDetails details = query.getDetails();
        int daysToExpire = query.getPriority();
        boolean isValid = details.isValid();

        // An expired, non-valid subscription shows the blocked status with no summary, whatever
        // its level.
        if (details.isExpired() && !isValid) {
            status = context.getString(R.string.str_subscription_code_blocked);
            summary = null;
        } else {
            // Level -1 and any unlisted level show "undefined" with no summary. For levels 1–3
            // (paused, soft cancelled and hard cancelled), a valid license still shows the active
            // title plus the day count.
            switch (details.getLevel()) {
                case -1:
                    status = context.getString(R.string.str_subscription_undefined);
                    summary = null;
                    break;
                case 0:
                    // Level 0 counts as active only when it is valid and the query is unlocked;
                    // anything else shows the expired title and ticket text.
                    if (isValid && !query.isLocked()) {
                        status = context.getString(R.string.str_subscription_active_title);
                        summary = null;
                    } else {
                        status = context.getString(R.string.str_subscription_expired_title);
                        summary = context.getString(R.string.str_subscription_ticket_expired);
                    }
                    break;
                case 1:
                    if (isValid) {
                        status = context.getString(R.string.str_subscription_active_title);
                        // For example, a priority of 5 is formatted into the paused-but-active
                        // text as the day count.
                        summary = String.format(context.getString(R.string.str_subscription_paused_but_active), daysToExpire);
                    } else {
                        status = context.getString(R.string.str_subscription_paused_title);
                        summary = context.getString(R.string.str_subscription_paused);
                    }
                    break;
                case 2:
                    if (isValid) {
                        status = context.getString(R.string.str_subscription_active_title);
                        summary = String.format(context.getString(R.string.str_subscription_soft_cancelled_but_active), daysToExpire);
                    } else {
                        status = context.getString(R.string.str_subscription_cancelled_title);
                        summary = context.getString(R.string.str_subscription_soft_cancelled);
                    }
                    break;
                case 3:
                    if (isValid) {
                        status = context.getString(R.string.str_subscription_active_title);
                        summary = String.format(context.getString(R.string.str_subscription_hard_cancelled_but_active), daysToExpire);
                    } else {
                        status = context.getString(R.string.str_subscription_cancelled_title);
                        summary = context.getString(R.string.str_subscription_hard_cancelled);
                    }
                    break;
                default:
                    status = context.getString(R.string.str_subscription_undefined);
                    summary = null;
                    break;
            }
        }
        return new Pair<>(status, summary);
    }

    private static Pair<String, String> getTrialText(Context context, LicenseQuery query) {
        String text;
        if (query.isEnabled()) {
            text = context.getString(R.string.str_main_menu_license_expired);
        } else {
            int daysToExpire = query.getPriority();
            // At 14 days or fewer the wording follows the count: 1 uses the singular form, 2–4 the
            // two-to-four form, and everything else, including 0 or negatives, the five-and-more
            // form. For example, 3 picks two_four and 12 picks five_and_more.
            if (daysToExpire <= 14) {
                text = String.format(context.getString(daysToExpire == 1 ? R.string.str_license_expiring_soon_one :
                                (daysToExpire > 1 && daysToExpire < 5) ? R.string.str_license_expiring_soon_two_four : R.string.str_license_expiring_soon_five_and_more),
                        daysToExpire);
            } else {
                // Above 14 days, the general days-to-expire text is used.
                text = String.format(context.getString(R.string.str_license_days_to_expire), daysToExpire);
            }
        }
        return new Pair<>(text, null);
    }
}
