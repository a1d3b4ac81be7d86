/*
 * Shows the license type, a coloured status line, an expiry date and a CounterView count, plus a
 * "more info" link that opens the license screen. bindLicense picks one of four display states
 * from the query, and each state hides or shows the date and the link. The injected holder decides
 * whether the link is visible, so injection must run before that check. In the layout editor, init
 * stops early and only the link is bound.
 */
package app.core;

import android.content.Context;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvania.R;
import com.evvania.kmsshared.KMSApplication;

import javax.inject.Inject;

public class LicenseInfoView extends LinearLayout
{
	/**
	 * Holder read only for its presence and cancelable flag to decide whether the link is hidden.
	 */
	@Inject
	Session3<DialogFactory> licenseRepository;
	private CounterView counter;
	private TextView expirationText;
	private View expirationCaption;
	private TextView statusText;
	private View moreInfoView;


	private static final byte[] encodedData = {24, -14, 15, 36, 12, -23, 11, -5, 2, 22, -9, -4, 9, -5, 12, -18, 16, -12};
	private static int unusedSeed = 37;
	public LicenseInfoView(Context context)
	{
		super(context);
		init(context);
	}

	public LicenseInfoView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init(context);
	}

	public LicenseInfoView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context)
	{
		// Must run before updateMoreInfoVisibility, which reads the injected field.
		KMSApplication.getAppComponent().inject(this);

		((LayoutInflater) context.getSystemService(decode(-1, 1, 0).intern())).inflate(R.layout.license_info_control, this, true);
		moreInfoView = findViewById(R.id.moreInfo);
		updateMoreInfoVisibility();

		// In edit mode only moreInfoView is bound; the text fields and counter stay null.
		if (isInEditMode())
		{
			return;
		}

		moreInfoView.setOnClickListener(new MoreInfoClickListener(this));
		expirationText = (TextView)findViewById(R.id.expirationDate);
		expirationCaption = findViewById(R.id.expirationDateCaption);
		counter = (CounterView)findViewById(R.id.counter);
		statusText = (TextView)findViewById(R.id.license_status);
	}

	private void updateMoreInfoVisibility()
	{
		if (licenseRepository.hasValue() && !licenseRepository.getValue().isCancelable())
		{
			moreInfoView.setVisibility(View.GONE);
		}
		else
		{
			moreInfoView.setVisibility(View.VISIBLE);
		}
	}

	public void bindLicense(LicenseQuery licenseQuery)
	{
		// getCount() serves as the license type: 8 selects the active state here, and getTypeName
		// maps other values.
		int status = licenseQuery.getCount();
		((TextView)findViewById(R.id.licenseCaption)).setText(getTypeName(getContext(), licenseQuery));
		// Order matters: type 8 wins first, then the global status-four check, then expiry. Only
		// what remains shows an expiry date.
		if (status == 8)
		{
			showActive();
		}
		else if (LicenseUtils.isStatusFour())
		{
			showPendingState(licenseQuery.getPriority(), licenseQuery.isRevoked());
		}
		else if (licenseQuery.getDetails().isExpired())
		{
			showBlocked();
		}
		else
		{
			showExpiration(licenseQuery);
		}
	}

	private void setStatus(int statusResId, int colorResId)
	{
		statusText.setText(statusResId);
		statusText.setTextColor(getContext().getResources().getColor(colorResId));
	}

	private void showPendingState(int appsCount, boolean isLocked)
	{
		// Pending and active states hide the link and date; the blocked state keeps the link
		// visible.
		DisplayUtils.hide(moreInfoView, expirationText, expirationCaption);
		int statusResId = isLocked ? R.string.str_license_outdated : R.string.str_license_waiting_for_info;
		setStatus(statusResId, R.color.license_info_outdated);
		counter.reset();
		// reset() first clears the stripe and old value, then the new count and the stripe flag
		// are applied.
		counter.setValue(appsCount);
		counter.setCrossStripeVisible(isLocked);
	}

	private void showActive()
	{
		DisplayUtils.hide(moreInfoView, expirationText, expirationCaption);
		setStatus(R.string.str_license_active, R.color.license_info_activated);
		// Set before reset() because reset is what applies the no-value background.
		counter.setNoValueBackground(R.drawable.license_ok);
		counter.reset();
	}

	private void showBlocked()
	{
		DisplayUtils.hide(expirationText, expirationCaption);
		setStatus(R.string.str_license_blocked, R.color.license_info_blocked);
		counter.setNoValueBackground(R.drawable.license_expired);
		counter.reset();
	}

	private void showExpiration(LicenseQuery licenseQuery)
	{
		updateMoreInfoVisibility();

		boolean isGracePeriod = LicenseUtils.isStatusValid(licenseQuery);
		// A synced layout option forces the "need renew" status even during a grace period.
		if (OptionRegistry.getLayoutOptions().isSynced())
		{
			setStatus(R.string.str_license_need_renew, R.color.license_info_need_renew);
		}
		else if (isGracePeriod)
		{
			setStatus(R.string.str_license_grace_period, R.color.license_info_need_renew);
		}
		else
		{
			setStatus(R.string.str_license_active, R.color.license_info_activated);
		}

		// Locked or grace-period licenses get the update drawable, others the ok drawable.
		counter.setNoValueBackground(licenseQuery.isLocked() || isGracePeriod ? R.drawable.license_update : R.drawable.license_ok);

		boolean isActive = licenseQuery.isLocked() || licenseQuery.isEnabled() || isGracePeriod;
		// Active-like licenses take the expiry from the details; otherwise the serial value is
		// used as the time.
		long expirationTime = isActive ? licenseQuery.getDetails().getExpiryMillis() : licenseQuery.getSerial();
		int appsCount = licenseQuery.getPriority();
		counter.reset();
		// A zero time or the counter's MAX_VALUE sentinel keeps the counter empty and hides the
		// date.
		if (expirationTime == 0 || appsCount == 0x7fffffff)
		{
			DisplayUtils.hide(expirationText, expirationCaption);
		}
		else
		{
			DisplayUtils.show(expirationText, expirationCaption);
			// Flags 20 are DateUtils.FORMAT_SHOW_DATE (16) plus FORMAT_SHOW_YEAR (4).
			String formatedDate = DateUtils.formatDateTime(getContext(), expirationTime, 20);
			expirationText.setText(formatedDate);
			counter.setValue(appsCount);
		}
	}

	/**
	 * Types 1, 2 and 3 map to fixed names. Types 6 and 7 become a subscription name, and any other
	 * value, including 8, is shown as free.
	 */
	private static String getTypeName(Context context, LicenseQuery licenseQuery)
	{
		switch (licenseQuery.getCount())
		{
			case 1:
				return context.getString(R.string.str_license_info_control_commercial);
			case 2:
				return context.getString(R.string.str_license_info_control_beta);
			case 3:
				return context.getString(R.string.str_license_info_control_trial);
			case 6:
			case 7:
				String licenseName;
				// A zero serial means an unlimited subscription; otherwise the limited name is
				// used.
				if (licenseQuery.getSerial() == 0L)
				{
					licenseName = context.getString(R.string.str_license_info_control_subscription);
				}
				else
				{
					licenseName = context.getString(R.string.str_license_info_control_subscription_limited);
				}
				return LicenseUtils.isStatusValid(licenseQuery) ? appendGraceSuffix(context, licenseName) : licenseName;
		}

		return context.getString(R.string.str_license_info_control_free);
	}

	private static String appendGraceSuffix(Context context, String licenseName)
	{
		// The decoded joiner sits between the name and the grace suffix text.
		return licenseName + decode(-1, 0, 1).intern() + context.getString(R.string.str_license_info_control_subscription_grace_suffix);
	}




	// Decodes an obfuscated string stored in encodedData
	private static String decode(int start, int base, int lengthKey) {
        // Length is 15-lengthKey*14, so lengthKey 0 gives 15 bytes and 1 gives a single byte. The
        // first byte is base*76+32. index is advanced before each read, so the first byte read is
        // data[start+5], and each later byte is the previous one minus that byte plus 1.
        int length = 15 - lengthKey * 14;
        int value = base * 76 + 32;
        byte[] data = encodedData;
        int index = start + 4;
        int pos = 0;
        byte[] result = new byte[length];
        int last = length - 1;
        if (data == null) {
            value = value + -index + 1;
        }
        while (true) {
            index++;
            result[pos] = (byte) value;
            if (pos == last) {
                return new String(result, 0);
            }
            pos++;
            value = value + -data[index] + 1;
        }
    }
}
