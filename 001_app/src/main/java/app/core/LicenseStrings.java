/*
 * Static helpers that turn a license type and expiry timestamp into display text: a type string
 * resource, a formatted expiry or "unlimited" line, and a days-left line. A timestamp of 0 means
 * no expiry throughout.
 */
package app.core;

import android.content.Context;
import android.text.format.DateUtils;

import com.evvania.R;

public class LicenseStrings
{
	public static int getTypeStringRes(int licenseType, long expirationTime)
	{
		switch (licenseType)
		{
			case 1:
				return R.string.str_license_codes_list_commercial;
			case 2:
				return R.string.str_license_codes_list_beta;
			case 3:
				return R.string.str_license_codes_list_trial;
			case 6:
			case 7:
				// For subscription types, 0 picks the unlimited subscription string; any other
				// time picks the limited one.
				return expirationTime == 0 ? R.string.str_license_info_control_subscription : R.string.str_license_codes_list_subscription_limited;
			default:
				return R.string.str_license_codes_list_unknown;
		}
	}

	public static String getExpirationText(Context context, long expirationTime)
	{
		// Flags 20 show the date with the year, as DateUtils.FORMAT_SHOW_DATE | FORMAT_SHOW_YEAR.
		if (expirationTime != 0)
		{
			String formatedDate = DateUtils.formatDateTime(context, expirationTime, 20);
			return context.getResources().getString(R.string.str_license_ucp_found_license_expiration_date, formatedDate);
		}
		else
		{
			return context.getResources().getString(R.string.str_additional_licinfo_type_unlimited_text);
		}
	}

	public static String getDaysLeftText(Context context, long expirationTime)
	{
		if (expirationTime != 0)
		{
			// No expiry yields an empty string instead of a day count.
			long daysLeft = CalendarUtils.daysUntil(expirationTime);
			return context.getResources().getString(R.string.str_license_ucp_found_license_days_left, daysLeft);
		}
		else
		{
			return "";
		}
	}
}
