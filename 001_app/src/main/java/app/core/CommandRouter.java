/*
 * Routes one incoming event to an overlay action chosen by a single request parameter. The static
 * block maps six decoded keys to action codes 1 to 6. onEvent looks up the parameter's value in
 * that map and lets the guard veto every code except 5. It then shows or dismisses the
 * PopupOverlay, confirms a download, opens a calendar dialog or applies an orientation, and logs
 * anything else.
 */
package app.core;

import java.util.HashMap;
import java.util.Map;

@ReportScope
public class CommandRouter implements Callback {

	private static final byte[] encodedKeys = {
		1, 9, -47, 80, 14, 8, 9, -9, -14, 24, 19, -5,
		22, -16, 4, -30, 40, 6, 0, 8, -8, -16, 30, -1,
		22, 6, 2, -8, 20, -8, 1, 24, -10, -29, 35, 16,
		-2, 14, -5, 2, 22, -40, 54, -12, 14, 11, -9, 20,
		-32, 40, -4, 1, 14, 11, -14, 24, -6, 11, 4, -25,
		39, 2, 6, -6, 18, 7, -6, 1, 19, 30, 2, 8,
		6, 13, -4, -73, 50, 10, -12, 13, 0, -31, 72, 17,
		3, 5, -7, 18, -5, -63, 72, 3, 16, 5, -2, 4,
		-49, -8, 19, -5, 22, -16, 1, -6, 29, -30, 24, 0,
		6, 15
	};

	private static int keyOffset = 198;

	// Rebuilds an interned string from the deltas stored in encodedKeys.
	private static String decodeKey(int p_lenBase, int p_start, int p_seed) {
		int v_idx = p_start + 4;
		int v_current = p_seed + 0x55;
		int v_len = 0x1D - p_lenBase;
		int v_pos = 0;
		byte[] v_src = encodedKeys;
		byte[] v_strBytes = new byte[v_len];
		if (v_src == null) {
			v_current = v_len + v_current - 5;
		}
		while (true) {
			v_idx++;
			v_strBytes[v_pos] = (byte) v_current;
			if (++v_pos == v_len) {
				return new String(v_strBytes, 0).intern();
			}
			v_current = v_current + v_src[v_idx] - 5;
		}
	}

	/**
	 * The keys are interned decoded strings. Code 2 has no case in onEvent, so it reaches the
	 * default logging branch.
	 */
	static final Map<String, Integer> actionCodes = new HashMap<String, Integer>();

	static {
		int p_start, p_len, p_idx;

		p_start = encodedKeys[9] - 1;
		p_len = p_start << 2;
		p_idx = encodedKeys[104];
		actionCodes.put(decodeKey(p_start, p_len, p_idx), 1);

		p_start = encodedKeys[28];
		p_len = 0x61;
		p_idx = 0x1B;
		actionCodes.put(decodeKey(p_start, p_len, p_idx), 2);

		p_start = encodedKeys[83];
		p_len = -encodedKeys[43];
		p_idx = encodedKeys[22];
		actionCodes.put(decodeKey(p_start, p_len, p_idx), 3);

		p_start = encodedKeys[77];
		p_len = encodedKeys[9] - 1;
		p_idx = encodedKeys[4];
		actionCodes.put(decodeKey(p_start, p_len, p_idx), 4);

		p_start = encodedKeys[85];
		p_len = encodedKeys[16] + 1;
		p_idx = encodedKeys[22];
		actionCodes.put(decodeKey(p_start, p_len, p_idx), 5);

		p_start = encodedKeys[109];
		p_len = encodedKeys[23];
		p_idx = encodedKeys[4];
		actionCodes.put(decodeKey(p_start, p_len, p_idx), 6);
	}

	private final com.google.android.gms.ads.internal.zze guard;

	private final PopupOverlay actions;

	public CommandRouter(com.google.android.gms.ads.internal.zze guard, PopupOverlay actions) {
		super();
		this.guard = guard;
		this.actions = actions;
	}

	@Override
	public void onEvent(Message2 message2, Map<String, String> p_params) {
		final ConfigContext p_context = (ConfigContext) message2;
		final String arg = p_params.get(
				decodeKey(encodedKeys[104] - 1, encodedKeys[23], -encodedKeys[43])
			);

		// A parameter that is absent or missing from actionCodes makes get return null, and
		// unboxing that null to int throws NullPointerException.
		final int action = actionCodes.get(arg);
		// Action 5 bypasses the guard. For every other action, a non-null guard whose zzbh() is
		// false gets zzq(null), and the event is dropped without dispatch.
		if (action != 5 && guard != null) {
			if (!guard.zzbh()) {
				guard.zzq(null);
				return;
			}
		}

		switch (action) {
		case 1:
			actions.show(p_params);
			break;

		case 3:
			final DownloadHelper dlHelper = new DownloadHelper(p_context, p_params);
			dlHelper.confirmDownload();
			break;

		case 4:
			new CalendarEventDialog(p_context, p_params).showDialog();
			break;

		case 5:
			new OrientationLock(p_context, p_params).applyOrientation();
			break;

		case 6:
			actions.dismiss(true);
			break;

		default:
			byte e = encodedKeys[18];
			AppLog.info(decodeKey(e, e | 0x40, encodedKeys[18]));
			break;
		}
	}

}
