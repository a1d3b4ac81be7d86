package app.core;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.Html;
import android.view.ContextThemeWrapper;
import android.widget.Toast;

import com.google.android.apps.analytics.easytracking.Converter;
import com.google.android.apps.analytics.easytracking.GA;
import com.evvania.R;
import com.evvania.kmsshared.KMSApplication;
import com.evvania.kmsshared.Utils;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.Locale;

/**
 * Shown after a rating. It offers to open a mail app with a prefilled subject and technical
 * report, and it finishes the host activity when dismissed.
 */
public class RateFeedbackDialog extends BaseDialogFragment implements DialogInterface.OnClickListener {

	private static final byte[] encodedStrings = {
		83, -10, 51, -118, -5, -20, 8, -16,
		10, -14, -8, 9, -11, -6, -11, 2,
		-16, 7, -17, 0, 3, 2, 51, -62,
		-8, -9, 12, -12, -9, 67, -58, -22,
		1, -1, 14, 48, -41, 12, -22, 1,
		-16, 7, -17, 0, 3, 2, 51, -62,
		-8, -9, 12, -12, -9, 67, -58, -22,
		1, -1, 14, 48, -40, -5, 16, -11,
		2, -1, -20, -22, 1, -1, 14, -1,
		-22, 14, -22, 8, -8, 4, -3, 0,
		-6, -3, 0, -8, -6, 5, -10, -2,
		-28, 0, -6, -4, -11, 6, 75, -80,
		-5, 8, -4, -52, 8, -15, 80, -70,
		-1, -16, 68, -80, 81, -69, -6, 66,
		-81, -10, 6, -3, -16, 7, -17, 0,
		3, 2, 51, -62, -8, -9, 12, -12,
		-9, 67, -54, -5, -20, 8, -9, -2,
		61, -40, 11, -12, 7, -19, 2, -14,
		-23, 28, -14, -20
	};

	private static int variantCode = 2;

	public static final String TAG = RateFeedbackDialog.class.getSimpleName();

	/**
	 * onCreate reads the rating back with this same key.
	 */
	public static RateFeedbackDialog createWithRating(float rating) {
		RateFeedbackDialog f = new RateFeedbackDialog();

		Bundle b = new Bundle();
		b.putFloat(decodeString(encodedStrings[6], encodedStrings[62],
				-encodedStrings[23]), rating);
		f.setArguments(b);
		return f;
	}

	private float rating;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		final Bundle args = getArguments();
		// Arguments are required, so create instances through createWithRating.
		if (args == null) {
			throw new IllegalStateException(
					decodeString(44, encodedStrings[8], encodedStrings[8] | 0x54));
		}

		rating = args.getFloat(decodeString(encodedStrings[6], encodedStrings[62],
				-encodedStrings[23]));

	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		AlertDialog2.Builder b = new AlertDialog2.Builder(new ContextThemeWrapper(
				getActivity(), R.style.KLTheme_Light_DarkActionBar));

		// 2 | 0x88 is 0x8A, used as the table offset when decoding the body's line delimiter.
		int mailBody = variantCode | 0x88;
		b.setMessage(
				Html.fromHtml(
						getString(
								R.string.str_rate_feedback_dialog_text,
								getString(R.string.str_rate_feedback_mail_to),
								buildSubject(),
								buildBody(decodeString(72,
										-encodedStrings[31], mailBody)),
								getString(R.string.str_rate_feedback_mail_to)
							)
					)		)
			.setPositiveButton(R.string.str_rate_feedback_dialog_write_button, this)
			.setNegativeButton(R.string.str_rate_feedback_dialog_close_button, this);

		return b.create();
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		final GA.RateUsActions ga_action;

		// Tracking for the positive button happens inside sendFeedbackEmail. The negative button
		// and cancel both count as closing.
		switch (which) {
		case DialogInterface.BUTTON_POSITIVE:
			sendFeedbackEmail();
			break;

		case DialogInterface.BUTTON_NEGATIVE:
			ga_action = GA.RateUsActions.CloseSupportEmail;

			GA.難經本義(ga_action);
			break;
		}
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		super.onCancel(dialog);
		final GA.RateUsActions ga_action = GA.RateUsActions.CloseSupportEmail;

		GA.難經本義(ga_action);
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
		// Any dismissal, by button or cancel, also finishes the host activity. The dismissal of a
		// turning screen arrives once the fragment is detached: getActivity is then null, and the
		// new activity stays.
		if (getActivity() != null) {
			getActivity().finish();
		}
	}

	private void sendFeedbackEmail() {
		final GA.RateUsActions ga_action = GA.RateUsActions.OpenSupportEmail;
		GA.難經本義(ga_action);

		Intent email = new Intent(
				decodeString(encodedStrings[26], encodedStrings[19],
						encodedStrings[19] | 0x6F),
				Uri.fromParts(
						decodeString(encodedStrings[19],
								-encodedStrings[31], encodedStrings[93]),
						getString(R.string.str_rate_feedback_mail_to),
						null));

		email.putExtra(
				decodeString(encodedStrings[26], encodedStrings[19],
						encodedStrings[19] | 0x23),
				buildSubject());
		email.putExtra(
				decodeString(encodedStrings[26], encodedStrings[20],
						encodedStrings[138]),
				buildBody(decodeString(variantCode | 0x61,
						variantCode | 0x19, encodedStrings[33])));

		// If no app handles the intent, startActivity would throw ActivityNotFoundException, so a
		// toast is shown instead.
		if (Utils.isIntentAvailable(getActivity(), email)) {
			startActivity(email);
		} else {
			Toast.makeText(getActivity(),
					R.string.str_rate_feedback_no_email,
					Toast.LENGTH_LONG)
				.show();
		}

		// The rating is tracked whether or not a mail app opened. The int cast drops its fraction.
		GA.論寸口脈與經經脈榮衛度數(3, (int) rating);
	}

	private String buildSubject() {
		// The int cast truncates, so 4.5 becomes 4.
		return getString(R.string.str_rate_feedback_mail_subject, (int) rating);
	}

	/**
	 * Every value is followed by delim. The invite gets two, leaving a blank line before the
	 * technical section.
	 */
	private String buildBody(String delim) {
		ActivityManager.MemoryInfo miThe = new ActivityManager.MemoryInfo();

		final ActivityManager activityManager = (ActivityManager) getActivity()
				.getSystemService(decodeString(encodedStrings[26],
						-encodedStrings[5], encodedStrings[33]));
		activityManager.getMemoryInfo(miThe);

		Runtime rte = Runtime.getRuntime();
		// maxMemory minus totalMemory is how far the heap may still grow.
		long maxMemory = rte.maxMemory();
		long totalMemory = rte.totalMemory();

		String whitelist;
		if (!OptionRegistry.getTimingOptions().isActive()) {
			whitelist = getString(R.string.str_rate_feedback_mail_wp_disabled);
		} else {
			// Modes other than 1 and 2 throw, so the mail body cannot be built.
			switch (OptionRegistry.getTimingOptions().getLevel()) {
			case 1:
				whitelist = getString(
						R.string.str_rate_feedback_mail_wp_enabled_normal);
				break;

			case 2:
				whitelist = getString(
						R.string.str_rate_feedback_mail_wp_enabled_extended);
				break;

			default:
				throw new IllegalStateException(
						decodeString(24, encodedStrings[62],
								encodedStrings[0]));
			}
		}

		return getString(
				R.string.str_rate_feedback_mail_body,
				getString(R.string.str_rate_feedback_mail_body_invite) + delim + delim,
				getString(R.string.str_rate_feedback_mail_body_tech_info) + delim,
				Build.VERSION.RELEASE + delim,
				Build.VERSION.INCREMENTAL + delim,
				Build.MODEL + delim,
				formatNumber(DeviceIdentity.getAvailableBytes(Environment
						.getDataDirectory().getAbsolutePath()))
						+ delim,
				formatNumber(maxMemory) + delim,
				formatNumber(totalMemory) + delim,
				formatNumber(rte.freeMemory()) + delim,
				formatNumber(maxMemory - totalMemory) + delim,
				decodeString(encodedStrings[136] - 1, -encodedStrings[18], 73)
						+ delim,
				Locale.getDefault().getDisplayLanguage() + delim,
				Converter.難經本義(KMSApplication.getInstance().getStateProvider().getState()) + delim,
				getString(OptionRegistry.getNetOptions().getOption26() ? R.string.str_rate_feedback_mail_at_enabled
						: R.string.str_rate_feedback_mail_at_disabled)
						+ delim,
				whitelist + delim);
	}

	/**
	 * Uses US grouping with the separator replaced by a space, so 1234567 becomes "1 234 567". A
	 * new format is created on each call.
	 */
	private static String formatNumber(long number) {
		DecimalFormat format = (DecimalFormat) NumberFormat
				.getInstance(Locale.US);
		DecimalFormatSymbols decimalFormatSymbols = format.getDecimalFormatSymbols();
		decimalFormatSymbols.setGroupingSeparator(' ');
		format.setDecimalFormatSymbols(decimalFormatSymbols);
		return format.format(number);
	}

	// Rebuilds an interned string from the deltas stored in encodedStrings.
	private static String decodeString(int p_seed, int p_lenBase, int p_offset) {
		// Output length is 0x1C - p_lenBase, so 8 gives 20 bytes. The first byte is 0x6D - p_seed,
		// and each later byte subtracts the table entry (from index p_offset + 5 onward) and 3.
		int p_start = p_offset + 4;
		int i = 0;
		int p_len = 0x1C - p_lenBase;

		byte[] v_strBytes = encodedStrings;
		int v_current = 0x6D - p_seed;
		byte[] v_larBytes = new byte[p_len];
		int v_last = p_len - 1;
		if (v_strBytes == null) {
			v_current = p_start + -v_last - 3;
		}

		while (true) {
			v_larBytes[i] = (byte) v_current;
			p_start++;
			if (i == v_last) {
				// A high byte of 0 maps each byte to its unsigned char value. Interning returns
				// one shared instance.
				return new String(v_larBytes, 0).intern();
			}
			i++;
			v_current = v_current + -v_strBytes[p_start] - 3;
		}
	}

}
