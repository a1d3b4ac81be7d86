/*
 * Shows a wizard page that downloads an additional agreement text and lists it as a privacy
 * statement entry before the user may continue. createView builds the page with the continue
 * button disabled and starts loadAgreementsAsync. That method's background thread builds the
 * request URL, downloads the text through WizardAgreementsStep.downloadText and hands the outcome
 * to onLoadFinished. onLoadFinished moves to the UI thread and either shows a load error or adds
 * the entry and enables the button. Pressing the button starts a purchase or an activation, then
 * finishes the wizard.
 */
package com.dorrarex.kts.gui.wizard.steps;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.evvania.R;
import com.evvania.kmsshared.KMSApplication;
import com.evvania.kmsshared.Utils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;

import javax.net.ssl.SSLException;

import app.core.AgreementBaseStep;
import app.core.AgreementListView;
import common.AppConfig;
import common.ComponentFactory;
import common.UrlNormalizer;
import common.UrlValidator;

public class WizardAdditionalAgreementStep extends AbstractWizardStep {
	private AgreementListView agreements;
	/**
	 * Entries passed to the list view; each successful load appends one, and this class never
	 * clears the list.
	 */
	private final ArrayList<AgreementListView.ResponsePayload> agreementItems = new ArrayList<AgreementListView.ResponsePayload>();
	private Button continueButton;

	public WizardAdditionalAgreementStep(LayoutInflater inflater, Fragment fragment) {
		super(inflater, fragment);
	}

	@Override
	public View createView(int resId) {
		View panel = inflater.inflate(R.layout.wizard_agreement_kts, null);
		agreements = (AgreementListView) panel.findViewById(R.id.agreements);
		continueButton = (Button) panel.findViewById(R.id.continueBtn);

		// Stays disabled until onLoadFinished has added the agreement, so the user cannot continue
		// past an empty list.
		continueButton.setEnabled(false);
        continueButton.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
                    case R.id.continueBtn: {
                    	// Disabling the button first keeps a second tap from running
                    	// proceedAfterAgreement again.
                    	v.setEnabled(false);
                        proceedAfterAgreement();
                        break;
                    }
				}
			}
		});

		// Started only after agreements and continueButton are assigned, because onLoadFinished
		// writes to both.
		loadAgreementsAsync();

		return panel;
	}

	private void loadAgreementsAsync() {
		// When the application is not ready, error 0 is shown at once and neither the progress
		// dialog nor the thread is created, so the button stays disabled.
		if (!KMSApplication.isReady()) {
			showLoadError(0);
			return;
		}
		// The dialog is handed to onLoadFinished, which dismisses it whichever way the load ends.
		final ProgressDialog dialog = ProgressDialog.show(activity, "", activity
				.getString(R.string.str_agreements_loading));

		new Thread() {
            private final byte[] encoded = {24, 27, -110, 55, 3, -14, 3, -35, 38, 11, -13, 0, 8, -8,
                    9, 6, -1, -3, -6, 2, 9, 5, -10, 5, -7, -57, 51, 13, 6, -11, 11, -12, -3, 1, 14, -21, 24, -10, -14,
                    2, 6, 11, -13, 0, 8, -8, 9, 6, -21, 22, -3, -6, -3, -6, 2, 9, 5, -10, 5, -7, -57, 66, 2, -9, 13,
                    -21, 2, 22, -26, 2, 6, 11, -13, 0, 8, -8, 9, 6, -21, 22, -3, -6, 0, 0, -73, 61, -10, 18, -3, -11,
                    13, 1, -8, 14, -75, 53, 12, -2, 20, -3, -69, 76, -3, -6, 2, 9, 5, -14, -69, 65, 6, 11, -13, 0, 8,
                    -8, 9, 6, -84, 53, -3, -6, -44, 70, 9, 3, -82, 69, 9, -15, -10, -2, -51, 76, 3, -12, -2, 11, -7,
                    -69, 83, -11, 7, 6, -9, -8, -68, 65, 11, 11, -22, 24, -6, -83, 66, 3, -69, 70, -1, 15, -17, 5, -3,
                    -1, 27, -3, -1, -7, -71, 73, 5, 6, -15, 13, -4, -9, 15, -84, 67, 12, -1, 0, -9, -2, 17, -11, 6, -1,
                    2, 6, 12, 0, -4, -54, -11, 0, 72, 0, 0, -73, 61, -10, 18, -3, -11, 13, 1, -8, 14, -75, 53, 12, -2,
                    -62};
            // Feeds the decodeString arguments below: with 95, seed & 0x3c is 28, seed >>> 1 is 47
            // and (seed >>> 1) & 0xf1 is 33, so the first call is decodeString(28, 47, 33).
            private int seed = 95;

            @Override
            public void run() {
                // With a network, the URL carries the locale tag and version prefix. Without one,
                // it is built from a different decoded path and the locale tag only, and it is
                // checked below.
                boolean isfirstTry = KMSApplication.isNetworkAvailable();
                String url = isfirstTry ? ComponentFactory.getRequestBuilder().buildRequest(
                        decodeString(seed & 0x3c, seed >>> 1, (seed >>> 1) & 0xf1), Utils.getCurrentLocaleTag(),
                        Utils.getVersionPrefix())
                        : ComponentFactory.getRequestBuilder().buildRequest(
                                decodeString(33, encoded[96], 33), Utils.getCurrentLocaleTag());
                String result = null;
                IOException exception = null;
                String resolvedUrl = url;
                try {
                    // Only the no-network URL is normalized and checked. When it passes
                    // UrlValidator.isValid or lowercases to either of two decoded strings, the
                    // locale tag is swapped for the US tag and the result is normalized again.
                    if (!isfirstTry) {
                        resolvedUrl = UrlNormalizer.normalize(url);
                        if (UrlValidator.isValid(resolvedUrl)
                                || decodeString(encoded[49], 185, seed & 0x3d).equals(resolvedUrl.toLowerCase())
                                || decodeString(encoded[34], seed & 0x1ed, -encoded[122])
                                        .equals(resolvedUrl.toLowerCase())) {
                            // Retry with the US locale
                            resolvedUrl = UrlNormalizer.normalize(url.replace(Utils.getCurrentLocaleTag(), Utils.getLocaleTag(Locale.US)));
                            // If the US-locale URL passes UrlValidator.isValid, an error is logged
                            // and an IOException is thrown, which the catch below turns into the
                            // load error.
                            if (UrlValidator.isValid(resolvedUrl)) {
                                Log.e(decodeString(encoded[11], encoded[11] | 0xb7, encoded[11]),
                                        decodeString(seed & 0x1e0, (seed & 0x1e0) | 0x1d, encoded[14]));
                                throw new IOException(
                                        decodeString(encoded[49], encoded[49] | 0x89, encoded[96]));
                            }
                        }
                    }
                    // The list view is given the URL only after the download returns without an
                    // exception.
                    result = WizardAgreementsStep.downloadText(resolvedUrl);
                    agreements.setUrl(resolvedUrl);
                } catch (IOException e) {
                    // Any IOException, SSLException included, is logged and stored rather than
                    // rethrown; in that case result stays null.
                    Log.w(decodeString(encoded[11], encoded[11] | 0xb7, encoded[11]),
                            decodeString(encoded[9], encoded[16], encoded[16] & 0x21), e);
                    exception = e;
                }
                // Called on both paths so the dialog is always dismissed; the stored exception,
                // when present, decides what onLoadFinished shows.
                onLoadFinished(dialog, exception, result);
            }

			/**
			 * Decodes a string from the encoded table
			 */
			private String decodeString(int msg, int start, int length) {
				// Builds msg + 3 bytes. The first byte is length + 75, and each next one adds the
				// following table entry, starting at index start + 5. For decodeString(28, 47, 33)
				// that gives 31 bytes built from entries 52 to 81. new String(bytes, 0) turns each
				// byte into a char with a zero high byte, and intern() returns the shared
				// instance.
				byte[] table = encoded;
				int index = 0;
				int count = length + 75;
				int startIndex = start + 4;
				int dataLength = msg + 3;
				byte[] data = new byte[dataLength];
				int last = dataLength - 1;
				if (table == null) {
					count = last + startIndex;
				}
				while (true) {
					data[index] = (byte) count;
					if (index++ == last) {
						return new String(data, 0).intern();
					}
					startIndex++;
					count += table[startIndex];
				}
			}
        }.start();
	}

	/**
	 * Dismiss the progress dialog, insert the marker text and place the
	 * privacy statement into the list of agreements to show, or show the load
	 * error
	 */
	private void onLoadFinished(final ProgressDialog dialog, final Exception exception, final String result) {
		// The dialog is dismissed before the activity check, so it closes even when the fragment
		// has been detached.
		dialog.dismiss();

		final Activity activity = fragment.getActivity();
		// A fragment without an activity means the page is gone; nothing is shown and the button
		// stays disabled.
		if (activity == null)
			return;

		// For the null result of a failed load, insertMarkerText returns an empty string; that
		// value goes unused when exception is set.
		final String fixedAgreement = WizardAgreementsStep.insertMarkerText(result);
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (exception != null) {
					// An SSLException selects error 1; any other exception, such as a failed
					// download or the thrown IOException above, selects error 0.
					showLoadError(exception instanceof SSLException ? 1 : 0);
					return;
				}

				boolean accepted = AgreementBaseStep.isAgreementAccepted();
				// The entry is marked accepted when AgreementBaseStep reports the agreement as
				// accepted; its last flag is false, unlike the license entry in
				// WizardAgreementsStep.
				agreementItems.add(new AgreementListView.ResponsePayload(WizardAdditionalAgreementStep.this.activity
						.getString(R.string.str_agreements_privacy_statement), fixedAgreement, accepted,
						false));
				agreements.setAgreements(agreementItems);
				continueButton.setEnabled(true);
			}
		});
	}

	private void proceedAfterAgreement() {
		// With the license configuration enabled, the purchase flow opens; otherwise activation
		// starts. Either way, the wizard then finishes with 1.
		if (AppConfig.getLicenseConfig().isEnabled()) {
			ComponentFactory.getLicenseManager().openPurchase();
		}
		else {
			ComponentFactory.getActivationManager().activate();
		}
		finishWizard(1);
		return;
	}

	@Override
	public boolean dispatchKey(int eventId, int data) {
		// Key events are left unhandled by this step.
		return false;
	}

	@Override
	public boolean handleBackPressed() {
		// Back completes this step instead of leaving it, and returning true marks the press as
		// handled.
		completeStep();
		return true;
	}

	@Override
	public Dialog createDialog(int id) {
		// This step creates no dialogs through this hook; the progress dialog is shown directly.
		return null;
	}
}
