/*
 * A dialog that shows one premium feature's title and description, taken from resource ids passed
 * through its arguments. The positive button reports onBuyClicked, and the try-for-free link,
 * shown only when a trial can start, reports a tracking label. Both go to the
 * PremiumDialogListener host captured in onAttach. The argument keys and the missing-arguments
 * message are built by buildKey from a static byte table.
 */
package app.core;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.google.android.apps.analytics.easytracking.GA;
import com.evvania.R;
import com.evvania.abtesting.AbTester;

public class PremiumInfoDialogFragment extends BaseDialogFragment implements DialogInterface.OnClickListener, View.OnClickListener {

	/**
	 * Bytes that buildKey reads for the argument keys and the error message.
	 */
	private static final byte[] ENCODED_KEYS = {
			45, 58, 112, 89, -22, 1, -1, 14, -1, -17, 5, -17, -3, 15, -9, -1, -22, 1, -1, 14, -1, -24, 8, -14, 5, 4, -52, 8, -15, 80, -70, -1, -16, 68, -80, 81, -69, -6, 66, -81, -10, 6, -3,
	};
	private static int keyMask = 91;
	public static final String TAG = PremiumInfoDialogFragment.class.getSimpleName();

	private PremiumDialogListener listener;
	private int titleResId;
	/**
	 * Holds a string resource id, not text. It is passed to setText(int) in onCreateDialog.
	 */
	private int messageText;

	public static PremiumInfoDialogFragment newInstance(int titleId, int messageId) {
		PremiumInfoDialogFragment fragment = new PremiumInfoDialogFragment();

		Bundle arguments = new Bundle();
		// The same buildKey arguments appear again in onCreate. Keys written here and read there
		// must match, or getInt returns 0.
		arguments.putInt(buildKey(ENCODED_KEYS[41], ENCODED_KEYS[41] + 1, ENCODED_KEYS[5] - 1).intern(), titleId);
		arguments.putInt(buildKey(ENCODED_KEYS[5] - 1, ENCODED_KEYS[10], ENCODED_KEYS[10] - 5).intern(), messageId);
		fragment.setArguments(arguments);

		return fragment;
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// Throws ClassCastException when the host context does not implement
		// PremiumDialogListener.
		listener = (PremiumDialogListener) context;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle arguments = getArguments();
		if (arguments == null)
			throw new IllegalStateException(buildKey((47 & keyMask), ENCODED_KEYS[5] - 1, ENCODED_KEYS[5]).intern());

		titleResId = arguments.getInt(buildKey(ENCODED_KEYS[41], ENCODED_KEYS[41] + 1, ENCODED_KEYS[5] - 1).intern());
		messageText = arguments.getInt(buildKey(ENCODED_KEYS[5] - 1, ENCODED_KEYS[10], ENCODED_KEYS[10] - 5).intern());
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		AlertDialog2.Builder builder = new AlertDialog2.Builder(getActivity());
		builder.setTitle(titleResId);
		// Inflated with no parent because the builder below attaches the view to the dialog.
		View content = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_feature_description, null);
		((TextView) content.findViewById(R.id.message)).setText(messageText);

		TextView tryForFree = (TextView) content.findViewById(R.id.try_for_free);
		tryForFree.setOnClickListener(this);
		// Visibility is set on every dialog creation, so it follows the current trial state each
		// time the dialog is rebuilt.
		tryForFree.setVisibility(Sessions.canStartTrial() ? View.VISIBLE : View.GONE);

		AbTester.getInstance().applyTo(tryForFree);

		// The four zero spacings place the custom view with no padding added by the builder.
		builder.setView(content, 0, 0, 0, 0);
		builder.setPositiveButton(R.string.str_btn_get_premium, this);
		builder.setNegativeButton(R.string.str_btn_close, null);

		return builder.create();
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (listener == null)
			return;

		// Only the positive button is wired to this listener, because the negative button was
		// given null.
		if (which == DialogInterface.BUTTON_POSITIVE)
			listener.onBuyClicked();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.try_for_free:
			if (listener != null)
				listener.trackLabel(GA.PremiumIconsFreeModeLabels.TryForFreeFromMoreInfo);
			break;
		default:
			break;
		}
	}

	/**
	 * Allocates 18 - offset bytes. The first byte is 101 - 36 * step, and each later byte
	 * subtracts keys[idx] + 3, with idx starting at 2 * length + 4 and advancing after each use.
	 */
	private static String buildKey(int length, int offset, int step) {
		byte[] keys = ENCODED_KEYS;
		byte[] decoded = new byte[18 - offset];

		int key = 101 - step * 36;
		int pos = 0;
		int idx = length * 2 + 4;
		if (keys == null) {
			key = key + -idx++ - 3;
		}
		while (true) {
			decoded[pos] = (byte) key;
			if (pos == decoded.length - 1) {
				break;
			}
			pos++;
			key += -keys[idx] - 3;
			idx += 1;
		}
		return new String(decoded, 0);
	}

	public interface PremiumDialogListener {
		void trackLabel(GA.PremiumIconsFreeModeLabels label);

		void onBuyClicked();
	}
}
