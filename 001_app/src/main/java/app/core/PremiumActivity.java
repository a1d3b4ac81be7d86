/*
 * An activity that hosts the premium wizard fragment and routes callbacks to it. The starting tab
 * position comes in as an intent extra whose key buildKey derives from a static byte table.
 * OpenIab purchase results arriving in onActivityResult go to whichever helper a fragment
 * registered through setHelper. Callbacks from the feature pages and the info dialog are forwarded
 * to the wizard fragment, so it must exist before any of them fire.
 */
package app.core;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.apps.analytics.easytracking.GA;
import com.evvania.R;

import org.onepf.oms.OpenIabHelper;

public class PremiumActivity extends TrackedActivity2 implements IabHelperHolder, PremiumInfoDialogFragment.PremiumDialogListener, PremiumFeatureFragment.FeatureListener {
	/**
	 * Source bytes that buildKey reads for the extra key and the error text. Changing any entry
	 * changes every string derived from it.
	 */
	private static final byte[] ENCODED_EXTRA_KEY = {
			31, -99, 107, -40, 22, -6, 0, -2, 5, -12, -81, 81, 2, -12, -14, -46, -29, 16, -7, -5, -20, -5, 21, -17, 14, -28, 14, -17, -8, 18, 2, -12, -14,
	};
	private static int keyMask = 93;
	private OpenIabHelper iabHelper = null;

	private PremiumWizardFragment contentFragment;

	/**
	 * The extra is written here and read in onCreate under a key built by identical buildKey
	 * arguments. The two calls must stay in step, or onCreate gets the default and throws.
	 */
	public static Intent createIntent(Context context, int tabPosition) {
		Intent intent = new Intent(context, PremiumActivity.class);
		intent.putExtra(buildKey(-ENCODED_EXTRA_KEY[9], (keyMask & 3), ENCODED_EXTRA_KEY[6]).intern(), tabPosition);

		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fragment_container);

		if (savedInstanceState == null) {
			Intent intent = getIntent();
			int tabPosition = intent.getIntExtra(buildKey(-ENCODED_EXTRA_KEY[9], (keyMask & 3), ENCODED_EXTRA_KEY[6]).intern(), -1);
			// A missing extra yields the -1 default, which aborts the launch with an
			// IllegalStateException whose message ends with that value.
			if (tabPosition == -1) {
				throw new IllegalStateException(buildKey(ENCODED_EXTRA_KEY[6] - 1, ENCODED_EXTRA_KEY[6], ENCODED_EXTRA_KEY[6] + 1).intern() + tabPosition);
			}

			ActivationDialogs.attach(this);

			contentFragment = PremiumWizardFragment.newInstance(tabPosition);
			// The fragment is added only on a fresh start. After recreation the fragment manager
			// restores it, and the else branch looks it up again by the same tag.
			getSupportFragmentManager().beginTransaction()
					.add(R.id.content_container, contentFragment, PremiumWizardFragment.TAG)
					.commit();
		} else {
			contentFragment = (PremiumWizardFragment) getSupportFragmentManager().findFragmentByTag(PremiumWizardFragment.TAG);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The helper stays null until a fragment registers one, and results arriving before that
		// reach only the superclass.
		if (iabHelper != null) {
			iabHelper.handleActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void setHelper(OpenIabHelper helper) {
		iabHelper = helper;
	}

	@Override
	public OpenIabHelper getHelper() {
		return iabHelper;
	}

	@Override
	public void trackLabel(GA.PremiumIconsFreeModeLabels label) {
		contentFragment.trackLabel(label);
	}

	@Override
	public void onBuyClicked() {
		contentFragment.onBuyClicked();
	}

	/**
	 * Allocates 14 + 3 * step bytes. The first byte is 101 - 16 * offset, and each later byte adds
	 * keys[idx] + 3 to the running value, with idx starting at length + 5. For example, step 1
	 * gives a 17-byte string.
	 */
	private static String buildKey(int length, int step, int offset) {
		byte[] keys = ENCODED_EXTRA_KEY;
		byte[] decoded = new byte[14 + step * 3];

		int key = 101 - offset * 16;
		int pos = 0;
		int idx = 4 + length;
		if (keys == null) {
			key = key + idx + 3;
		}
		while (true) {
			idx += 1;
			decoded[pos++] = (byte) key;
			if (pos == decoded.length) {
				break;
			}
			key += keys[idx] + 3;
		}
		// The hibyte-0 String constructor turns each byte into the char with that low 8-bit value,
		// with no charset lookup.
		return new String(decoded, 0);
	}
}
