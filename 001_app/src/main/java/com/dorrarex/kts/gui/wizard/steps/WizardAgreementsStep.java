/*
 * Shows the license agreement page and stores the license ID when the user continues. It also
 * provides two static helpers used by WizardAdditionalAgreementStep: insertMarkerText and
 * downloadText. createView either reads the raw license resource at once or, when the license
 * configuration is enabled and always-show is off, reads it on a background thread and posts the
 * list update to the UI thread. On both paths, the EULA text passes through insertMarkerText
 * before it is listed. Pressing continue writes licenseId to the DataStore and finishes
 * acceptance.
 */
package com.dorrarex.kts.gui.wizard.steps;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.evvania.R;
import com.evvania.kmsshared.Utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Locale;

import app.core.AgreementBaseStep;
import app.core.AgreementListView;
import common.AppConfig;
import common.Checksum;
import common.DataStore;
import common.StepHelper;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * "License agreement" wizard step
 */
public class WizardAgreementsStep extends AbstractWizardStep implements View.OnClickListener {
	/**
	 * Delta table read by decodeString; insertMarkerText takes both its search text and its
	 * insertion from here.
	 */
	private static final byte[] ENCODED = {105, -62, -29, 111, -54, 0, -4, 14, 8, 40, -35, -12, 12, -20, -1, 26, 2, -1,
			-7, 5, -10, 4, -5, 8, 11, 56, -53, -11, 4, -2, -2, 57, 27, -2, -65, 50, -48, 50, -48, 50, -6, -65, 66, 14,
			-67, 0, -4, 14, 8, 40, -37, -12, 12, -20};
	private static int keySeed = 94;
	private AgreementListView agreements;
	private final ArrayList<AgreementListView.ResponsePayload> agreementItems = new ArrayList<AgreementListView.ResponsePayload>();
	private Button continueButton;
	/**
	 * Computed once, when the step is constructed, and written to the DataStore on accept.
	 */
	private final int licenseId = Checksum.compute(activity);
	/**
	 * Also read once, at construction; when true, createView always reads the license
	 * synchronously.
	 */
	private final boolean alwaysShowLicense = AppConfig.getAlwaysShowLicenseConfig().isEnabled();

	public WizardAgreementsStep(LayoutInflater inflater, Fragment fragment) {
		super(inflater, fragment);
	}

	@Override
	public View createView(int resId) {
		View panel = inflater.inflate(R.layout.wizard_agreement_kts, null);
		agreements = (AgreementListView) panel.findViewById(R.id.agreements);
		continueButton = (Button) panel.findViewById(R.id.continueBtn);
		continueButton.setOnClickListener(this);

		// The async branch leaves the button disabled until onLicenseLoaded has listed the text;
		// the other branch lists it on the spot and enables the button.
		if (AppConfig.getLicenseConfig().isEnabled() && !alwaysShowLicense) {
			// Disable the button while the license is loaded
			continueButton.setEnabled(false);
			loadLicenseAsync();
		}
		else {
			boolean accepted = AgreementBaseStep.isAgreementAccepted();
			String eulaText = Utils.readRawResourceAsString(R.raw.license, activity);
			eulaText = WizardAgreementsStep.insertMarkerText(eulaText);
			agreementItems.add(new AgreementListView.ResponsePayload(activity.getString(R.string.str_eula_title),
					eulaText, accepted, true));
			agreements.setAgreements(agreementItems);
			continueButton.setEnabled(true);
		}

		return panel;
	}

	private void loadLicenseAsync() {
		final ProgressDialog dialog = ProgressDialog.show(activity, "",
				activity.getString(R.string.str_agreements_loading));

		// The raw resource is read on this thread; only the list update runs on the UI thread.
		new Thread() {
			@Override
			public void run() {
				onLicenseLoaded(dialog);
			}
		}.start();
	}

	/**
	 * Insert the marker text into the given text, before the first
	 * case-insensitive occurrence of the search text
	 */
	public static String insertMarkerText(String license) {
		// A null text, such as the result of a failed download in WizardAdditionalAgreementStep,
		// becomes an empty string.
		if (license == null) {
			return "";
		}

		// Searching a US-lowercased copy makes the match case-insensitive, while the insertion is
		// made in the original text at the same index.
		String lowerCase = license.toLowerCase(Locale.US);

		// ENCODED[5] is 0, so the search text is decodeString(0, 0, 0): five bytes built from
		// entries 50 to 53.
		byte first = ENCODED[5];
		int marketPos = lowerCase.indexOf(decodeString(first, first, first).intern());

		// Example: a match at index 120 places the insertion at 120, so the matched text follows
		// it; with no match, the text is returned unchanged.
		if (marketPos >= 0) {
			byte length = ENCODED[5];
			// ENCODED[14] is -1, so start is 1 and the insertion is decodeString(0, 1, 1): 47
			// bytes built from entries 4 to 49.
			int start = -ENCODED[14];
			String insertion = decodeString(length, start, start).intern();
			return new StringBuilder(license).insert(marketPos, insertion).toString();
		}
		return license;
	}

	/**
	 * Load from raw license from resources and place in onto list of items to
	 * show
	 */
	private void onLicenseLoaded(final ProgressDialog dialog) {
		final Activity activity = fragment.getActivity();
		// Without an activity, the method returns before posting, so the list is never filled.
		if (activity == null)
			return;

		// The resource is read with the step's own activity field, while runOnUiThread uses the
		// fragment's current activity.
		String eulaText = Utils.readRawResourceAsString(R.raw.license, this.activity);
		final String fixedEula = insertMarkerText(eulaText);
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				boolean accepted = AgreementBaseStep.isAgreementAccepted();
				agreementItems.add(new AgreementListView.ResponsePayload(
						WizardAgreementsStep.this.activity.getString(R.string.str_eula_title),
						fixedEula, accepted, true));
				agreements.setAgreements(agreementItems);
				continueButton.setEnabled(true);
				// The dialog is dismissed only after the list and button are updated, on the UI
				// thread.
				dialog.dismiss();
			}
		});
	}

	/**
	 * Downloads the text at the given URL, joining its lines without
	 * separators
	 */
	public static String downloadText(String resource) throws ClientProtocolException, IOException {
		// Lines are joined with no separator, since readLine drops line endings: a body with lines
		// "a" and "b" gives "ab".
		StringBuilder result = new StringBuilder();
		DefaultHttpClient client = new DefaultHttpClient();
		HttpGet request = new HttpGet(resource);
		// ClientProtocolException is a subclass of IOException, so callers that catch IOException
		// handle both.
		HttpResponse response = client.execute(request);

		// BufferedHttpEntity reads the whole body into memory before it is split into lines.
		HttpEntity entity = new BufferedHttpEntity(response.getEntity());
		InputStream istream = entity.getContent();
		BufferedReader reader;
		// InputStreamReader here decodes with the platform default charset.
		reader = new BufferedReader(new InputStreamReader(istream));
		for (String line = reader.readLine(); line != null; line = reader.readLine())
			result.append(line);
		return result.toString();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.continueBtn: {
			// Disabled before accepting so a second tap does not store and finish twice.
			v.setEnabled(false);
			acceptAgreements();
			break;
		}
		}
	}

	@Override
	public Dialog createDialog(int id) {
		return null;
	}

	@Override
	public boolean dispatchKey(int eventId, int data) {
		return false;
	}

	/**
	 * Store new license ID
	 */
	private void acceptAgreements() {
		DataStore dataStore = AppConfig.getDataStore();

		// accept agreement
		synchronized (DataStore.class) {
			dataStore.setLicenseId(licenseId);
			dataStore.commit();
		}
		// Runs only after the commit has returned.
		finishAccept();
	}

	@Override
	public void enter() {
		// Each entry into the step resets StepHelper first, then calls notifyAccepted.
		StepHelper.reset();
		notifyAccepted();
	}

	/**
	 * Decodes a string from the encoded table
	 */
	private static String decodeString(int length, int start, int size) {
		// Builds size * 42 + 5 bytes. The first byte is 60 - length * 4, and each next one is the
		// previous value minus the following table entry plus 1, reading from index 50 - start *
		// 46. Start 0 therefore reads from index 50 and start 1 from index 4, matching the two
		// calls in insertMarkerText.
		byte[] table = ENCODED;
		int index = 0;
		int value = 60 - length * 4;
		int position = 49 - start * 46;
		int dataLength = size * 42 + 5;
		byte[] data = new byte[dataLength];
		if (table == null) {
			value = value + -position + 1;
		}
		while (true) {
			int current = index;
			index++;
			data[current] = (byte) value;
			if (index == dataLength) {
				// new String(bytes, 0) gives each char the byte's low eight bits and a zero high
				// byte.
				return new String(data, 0);
			}
			position++;
			value = value + -table[position] + 1;
		}
	}
}
