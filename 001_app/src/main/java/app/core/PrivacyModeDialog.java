package app.core;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;

import com.google.android.apps.analytics.easytracking.GA;
import com.evvania.R;
import com.evvania.kmsshared.KMSApplication;

import java.lang.ref.WeakReference;

/**
 * Progress dialog shown while privacy mode switches. It starts the switch once the app is
 * initialized and closes when the state change callback arrives.
 */
public class PrivacyModeDialog extends TrackedDialogFragment implements PrivacyStatusListener {
	private static final byte[] encodedArgs = new byte[] {
		71, 75, -103, -43, 52, -8, 15, -80, 70, 1, 16, -68, 80, -81, 69, 6,
		-66, 81, 10, -6, 3, 5, 0, 8, -12, 1, 20, -8, 9, 2, -12, 17,
		5, -8, 4
	};

	private static int flags = 0x70;

	// Rebuilds a string from the deltas stored in encodedArgs.
	private static String decodeString(int p_start, int p_seed, int p_len) {
		// Output length is 18 - 3 * p_len, so 2 gives 12 bytes. The first byte is 112 - 47 *
		// p_seed, and each later byte adds the table entry from index 21 - 17 * p_start onward,
		// minus 3.
		byte[] v_strBytes = encodedArgs;
		int v_len = 18 - p_len * 3;
		int i = 0;
		int v_current = 112 - p_seed * 47;
		int v_idx = 21 - p_start * 17;
		byte[] v_larBytes = new byte[v_len];
		int v_last = v_len - 1;
		if (v_strBytes == null) {
			v_current = v_idx++ + v_current - 3;
		}
		while (true) {
			v_larBytes[i] = (byte) v_current;
			if (i == v_last) {
				// A high byte of 0 maps each byte to the char with its unsigned value.
				return new String(v_larBytes, 0);
			}
			i++;
			v_current = v_current + v_strBytes[v_idx++] - 3;
		}
	}

	/**
	 * Holds the dialog weakly, so a queued or rescheduled post never keeps a closed dialog alive.
	 * Once the dialog is collected, the task does nothing.
	 */
	static class WeakToggleTask implements Runnable {

		private WeakReference<PrivacyModeDialog> ownerRef;

		public WeakToggleTask(PrivacyModeDialog owner) {
			ownerRef = new WeakReference<PrivacyModeDialog>(owner);
		}

		@Override
		public void run() {
			PrivacyModeDialog we = ownerRef.get();
			if (we == null)
				return;

			// Until the application finishes initializing, the task reposts itself every 200 ms.
			if (KMSApplication.getInstance().isInitialized()) {
				AppRoot.getPrivacyManager().onDataEvent(we.privacyOn, we, null);
			} else {
				we.postDelayedOnUiThread(this, 200L);
			}
		}

	}

	public interface ToggleListener {
		void onToggleRequested();
	}

	/**
	 * Requests the mode opposite to the current base option.
	 */
	public static PrivacyModeDialog createDefault() {
		boolean noPPMode = !OptionRegistry.getPulseOptions().isCompact();
		return newInstance(noPPMode);
	}

	public static PrivacyModeDialog newInstance(boolean privacyOn) {
		PrivacyModeDialog dialog = new PrivacyModeDialog();
		Bundle bundle = new Bundle();
		byte c = encodedArgs[22];
		// This key must match the one read in onCreate.
		bundle.putBoolean(decodeString(c, c, encodedArgs[9]).intern(), privacyOn);
		dialog.setArguments(bundle);
		return dialog;
	}

	ToggleListener listener;

	private WeakToggleTask refreshTask;

	private boolean privacyOn;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The listener stays null when the host activity does not implement ToggleListener.
		if (activity instanceof ToggleListener) {
			listener = (ToggleListener) activity;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle args = getArguments();
		// Arguments are required, so create instances through newInstance or createDefault.
		if (args == null) {
			byte c = encodedArgs[9];
			throw new IllegalStateException(decodeString(c, c, encodedArgs[22]).intern());
		}

		byte c = encodedArgs[22];
		// If the key is absent, this falls back to the same value createDefault would pass.
		privacyOn = args.getBoolean(
				decodeString(c, c, encodedArgs[9]).intern(),
				!OptionRegistry.getPulseOptions().isCompact());
		GA.六難(privacyOn);

		// Kept as one instance so postOnUiThread can remove its earlier queued copy.
		refreshTask = new WeakToggleTask(this);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		postOnUiThread(refreshTask);
	}

	@Override
	public Dialog createDialog(Bundle savedInstanceState) {
		ProgressDialog dlg = new ProgressDialog(getActivity());
		// The message reflects the setting at dialog creation time, not the privacyOn argument.
		boolean ppMode = OptionRegistry.getPulseOptions().isCompact();
		if (ppMode) {
			dlg.setMessage(getString(R.string.str_pp_toggle_mode_tonormal));
		} else {
			dlg.setMessage(getString(R.string.str_pp_toggle_mode_tohidden));
		}
		return dlg;
	}

	@Override
	public void onStateChanged(boolean enabled) {
		// A new task each time, so removeCallbacks cannot cancel an earlier one.
		postOnUiThread(new DialogDismissTask(this));
	}

	@Override
	public void onContactsSyncStarted() {
	}

	@Override
	public void onContactsApplied() {
	}

	@Override
	public void onDataSaved() {
	}

	@Override
	public String getTrackingPath() {
		return getString(R.string.sn_privacy_protection_switch);
	}

	/**
	 * Removing this same Runnable first leaves at most one copy of it queued.
	 */
	private void postOnUiThread(final Runnable task) {
		Handler h = AppRoot.getMainHandler();
		h.removeCallbacks(task);
		h.post(task);
	}

	private void postDelayedOnUiThread(final Runnable task, long delay) {
		Handler h = AppRoot.getMainHandler();
		h.removeCallbacks(task);
		h.postDelayed(task, delay);
	}

}
