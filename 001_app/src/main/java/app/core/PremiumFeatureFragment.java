/*
 * Shows one premium feature page described by a FeatureInfo. newInstance returns only the argument
 * Bundle, which onCreate reads back, and onCreateView paints the image, title, message and colors
 * from it. In free mode the page can show a try-for-free link and hides the description link.
 * Otherwise the description link opens PremiumInfoDialogFragment and sends an analytics event.
 * Clicks on the free link are reported through FeatureListener, which the host activity must
 * implement.
 */
package app.core;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.apps.analytics.easytracking.GA;
import com.evvania.R;

public class PremiumFeatureFragment extends Fragment implements View.OnClickListener {

	/**
	 * Bytes that buildKey turns into the argument-key suffixes and the error message, so editing
	 * them changes the argument keys.
	 */
	private static final byte[] ENCODED_DATA = {
			48, -95, 22, -80, -26, -22, 1, -1, 14, -33, 24, 0, -22, 16, -33, 12, -5, 0, -10, 10, 2, -4, -16, -39, 0, -3, -8, -14, 5, 11, -20, 22, -20, 11, -30, 8, -8, 6, 8, -52, 8, -15, 80, -70, -1, -16, 68, -80, 81, -69, -6, 66, -81, -10, 6, -3,
	};
	private static int keySeed = 177;
	/**
	 * Both argument keys begin with this package name plus a suffix built by buildKey.
	 */
	private static final String PACKAGE_NAME = PremiumFeatureFragment.class.getPackage().getName();
	private static final String ARG_FEATURE = PACKAGE_NAME + buildKey(35, ENCODED_DATA[11], -ENCODED_DATA[25]).intern();
	private static final String ARG_TRACKING_CATEGORY = PACKAGE_NAME + buildKey(ENCODED_DATA[13], ENCODED_DATA[11], ENCODED_DATA[11]).intern();

	private FeatureListener listener;
	private FeatureInfo feature;
	private int trackingCategory;

	public PremiumFeatureFragment() {

	}

	/**
	 * Returns a Bundle, not a fragment, so the caller must pass it to setArguments on a
	 * PremiumFeatureFragment itself.
	 */
	public static Bundle newInstance(FeatureInfo featureInfo, int trackingCategoryLabel) {
		Bundle bundle = new Bundle();
		bundle.putParcelable(ARG_FEATURE, featureInfo);
		bundle.putInt(ARG_TRACKING_CATEGORY, trackingCategoryLabel);

		return bundle;
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// The cast throws ClassCastException when the host does not implement FeatureListener;
		// PremiumActivity does.
		listener = (FeatureListener) context;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle arguments = getArguments();
		if (arguments == null)
			throw new IllegalStateException(buildKey(ENCODED_DATA[11], ENCODED_DATA[6], ENCODED_DATA[6]).intern());

		// onCreateView dereferences feature without a null check, so the arguments must contain
		// it.
		feature = arguments.getParcelable(ARG_FEATURE);
		trackingCategory = arguments.getInt(ARG_TRACKING_CATEGORY);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_premium_feature, container, false);

		Resources resources = getResources();

		WizardScreenView screenView = (WizardScreenView) view.findViewById(R.id.wizard_screen);
		screenView.setImage(feature.getImageResId());
		screenView.setTitle(feature.getTitleResId());
		// Title and message both take feature.getColorResId() through BackgroundUtils.getColor,
		// while the try-for-free link below reads the same id through Resources.getColor.
		screenView.setTitleTextColor(BackgroundUtils.getColor(getContext(), feature.getColorResId()));
		screenView.setMessage(feature.getMessageResId());
		screenView.setMessageTextColor(BackgroundUtils.getColor(getContext(), feature.getColorResId()));

		View showDescription = view.findViewById(R.id.show_description);

		if (feature.isFreeMode()) {
			// The link stays in its layout default state unless Sessions.canStartTrial() allows a
			// trial. Only in that case does it get a color and a click listener.
			if (Sessions.canStartTrial()) {
				TextView tryForFree = (TextView) screenView.findViewById(R.id.try_for_free);
				tryForFree.setVisibility(View.VISIBLE);
				tryForFree.setTextColor(resources.getColor(feature.getColorResId()));
				tryForFree.setOnClickListener(this);
			}

			showDescription.setVisibility(View.GONE);
		} else {
			showDescription.setOnClickListener(this);
		}

		return view;
	}

	@Override
	public void onClick(View v) {
		// Both links share this handler and are told apart by view id.
		switch (v.getId()) {
		case R.id.try_for_free:
			onTryForFree();
			break;
		case R.id.show_description:
			showDescriptionDialog();
			break;
		default:
			// NOP
		}
	}

	private void onTryForFree() {
		// PremiumActivity forwards this label to the wizard fragment's trackLabel.
		listener.trackLabel(GA.PremiumIconsFreeModeLabels.TryForFreeFromAllFeatures);
	}

	private void showDescriptionDialog() {
		// Shown on the child fragment manager. The dialog's onAttach casts its context to
		// PremiumDialogListener, which the host activity implements.
		PremiumInfoDialogFragment.newInstance(feature.getFeatureLabel(), feature.getMessageTextResId())
				.show(getChildFragmentManager(), PremiumInfoDialogFragment.TAG);

		int trackingLabel = feature.getTrackingLabel();
		// FreeModeMapper turns the tracking category from the arguments into the event action and
		// the feature's tracking label into the event label.
		GA.難經本義(FreeModeMapper.freeModeAction(trackingCategory), FreeModeMapper.freeModeLabel(trackingLabel));
	}

	/**
	 * Allocates 17 + step bytes. The first byte is 46 + 19 * offset, and each later byte subtracts
	 * keys[idx] + 3 from the running value, with idx starting at 39 - length.
	 */
	private static String buildKey(int length, int offset, int step) {
		byte[] keys = ENCODED_DATA;
		byte[] decoded = new byte[17 + step];

		int key = 46 + offset * 19;
		int pos = 0;
		int idx = 38 - length;
		if (keys == null) {
			key = key + -idx - 3;
		}
		while (true) {
			decoded[pos] = (byte) key;
			if (pos == decoded.length - 1) {
				break;
			}
			pos++;
			idx += 1;
			key += -keys[idx] - 3;
		}
		return new String(decoded, 0);
	}

	public interface FeatureListener {
		void trackLabel(GA.PremiumIconsFreeModeLabels label);
	}
}
