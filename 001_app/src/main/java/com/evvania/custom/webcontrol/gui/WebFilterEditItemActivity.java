/*
 * Runs a dialog-style screen where the user enters a URL, turns it into a pattern for the shared
 * ExclusionList, and adds it or overwrites an existing entry. onCreate reads the intent extras and
 * prefills the field. A save click may first check a typed password against the stored value, then
 * calls saveFilter, which builds the pattern through the inner UrlPattern, saves the list,
 * optionally opens a browser and finishes. Extra keys, suffixes and intent names come from
 * decodeString over the byte table. UrlPattern reads the activity's checkbox, so it only works
 * while the views from onCreate exist.
 */
package com.evvania.custom.webcontrol.gui;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import com.dorrarex.components.urlfilter.ExclusionList;
import com.evvania.R;
import com.evvania.kmsshared.KMSApplication;
import com.evvania.kmsshared.Utils;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.regex.PatternSyntaxException;

import app.core.AppComponent;
import app.core.MenuActivity;
import app.core.PrefsStore;
import app.core.Provided;
import app.core.ShieldTextHelper;
import common.UrlTextWatcher;

public class WebFilterEditItemActivity extends MenuActivity implements View.OnClickListener {

	// Encoded string table
	private static final byte[] encodedStrings = {0, -85, 32, 36, -13, 1, 62, -52, -14, 9, -15, 2, 5, 4, 53, -53, -17, 2, -9, 3,
			13, -14, -13, 1, 62, -62, 9, -19, 2, 10, -14, -2, 7, -15, 74, -62, -10, 0, 68, -74, 17, 2, -5, -4, -4, -9,
			14, -14, 8, -6, 6, 56, -58, -15, 11, 58, -70, 10, -8, -9, 23, -8, -4, -4, -9, 14, -14, 18, -4, -11, -4, 11,
			-9, 11, -18, 14, -7, 1, 9, -12, 14, -10, 12, -13, 7, 17, 2, -21, 12, 3, -19, -13, 1, 62, -52, -14, 9, -15,
			2, 5, 4, 53, -53, -17, 2, -9, 3, 13, -14, 67, -21, -49, 2, -9, 3, 13, -14, 48, -35, -18, 10, -14, 12, -12,
			-6, -13, 1, 62, -62, 9, -19, 2, 10, -14, -2, 7, -15, 74, -62, -10, 0, 68, -74, 17, 2, -5, -4, -4, -9, 14,
			-14, 8, -6, 6, 56, -58, -15, 11, 58, -60, -6, 9, -2, -20, -13, 1, 62, -62, 9, -19, 2, 10, -14, -2, 7, -15,
			74, -62, -10, 0, 68, -74, 17, 2, -5, -4, -4, -9, 14, -14, 8, -6, 6, 56, -58, -15, 11, 58, -70, -2, 18, -18,
			-3, 20, -8, -13, 2, 1, 13, -4, -11, -4, 11, -9, 11, -18, 14, -7, 1, -13, 1, 62, -62, 9, -19, 2, 10, -14, -2,
			7, -15, 74, -62, -10, 0, 68, -74, 17, 2, -5, -4, -4, -9, 14, -14, 8, -6, 6, 56, -58, -15, 11, 58, -66, 0, 1,
			-14, 25, -5, -19, 2, -1, 12, -10, -7, 20, -18, 14, -7, 1, 2, 5, -14, 9, -15, 2, 5, 4, 53, -60, -6, -7, 14,
			-10, -7, 69, -52, -3, -18, 10, -7, 0, 63, -41, 12, 3, -19, -13, 1, 62, -62, 9, -19, 2, 10, -14, -2, 7, -15,
			74, -62, -10, 0, 68, -74, 17, 2, -5, -4, -4, -9, 14, -14, 8, -6, 6, 56, -58, -15, 11, 58, -66, -2, 10, -10,
			14, -18, 14, -7, 1, 5, -11, -6, 14, -4, -17, 2, -9, 3, 13, -14, 14, -20, 3, 68, -58, -13, 6, 0};

	private static int decodeKey = 161;

	// Option fields

	private boolean passwordRequired = false; // Is password required or not?
	private boolean shouldOpenBrowser = false; // Is we need to open browser or not?
	private boolean allowEdit = false;

	// Fields

	private EditText urlField;
	/**
	 * Decides in UrlPattern.buildPattern whether the URL is cut down to protocol plus host with a
	 * trailing wildcard (unchecked) or kept as typed (checked).
	 */
	private CheckBox onlyCurrentPageCheckbox;
	private Button saveButton;
	private Button cancelButton;
	private EditText passwordField; // The field for user`s password

	// Auxiliary fields

	private String presetUrl;
	/**
	 * May be trimmed of a trailing suffix in onCreate, and that trimmed value is what the checkbox
	 * rule then tests.
	 */
	private String initialUrl;

	// If this variable has value != -1 we don't add new item but rewrite position.

	private int editIndex = -1;

	/**
	 * Filled by the inject call at the start of onCreate; an empty getName() means no password is
	 * stored, which skips the password row and the check on save.
	 */
	@Provided
	public PrefsStore sourceProvider;

	/**
	 * These static helpers give other classes holding the activity access to the private save
	 * button and the private pattern check.
	 */
	public static Button getSaveButton(WebFilterEditItemActivity activity) {
		return activity.saveButton;
	}

	public static boolean validatePattern(WebFilterEditItemActivity activity, String pattern) {
		return activity.isValidPattern(pattern);
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
        // Injection must come first, because sourceProvider is read later in this method.
        AppComponent.getInstance().getComponent().inject(this);

		int layoutId = R.layout.kts_wf_exclusion_list_item_edit;

        final Intent incomingIntent = getIntent();
		// The extra defaults to true, so the block-item layout is used unless the caller
		// explicitly passes false.
		if (incomingIntent.getBooleanExtra(decodeString(encodedStrings[203], encodedStrings[12], 132), true))
			layoutId = R.layout.kts_wf_exclusion_list_block_item_edit;

		super.onCreate(savedInstanceState);

		setupWindow(layoutId, 0);

		final WindowManager.LayoutParams params = this.getWindow().getAttributes();
		Display display = this.getWindowManager().getDefaultDisplay();
		// The dialog is as wide as the shorter screen side minus 10 px; on a 1080x1920 display
		// that gives 1070.
		params.width = Math.min(display.getWidth(), display.getHeight()) - 10;
		this.getWindow().setAttributes((android.view.WindowManager.LayoutParams) params);

		// Start init page

		saveButton = (Button) this.findViewById(R.id.ButtonSave);
		saveButton.setOnClickListener(this);

		cancelButton = (Button) this.findViewById(R.id.ButtonCancel);
		cancelButton.setOnClickListener(this);

			urlField = (EditText) this.findViewById(R.id.entered_url);

			onlyCurrentPageCheckbox = (CheckBox) this.findViewById(R.id.only_current_page_checkbox);

		final Bundle args = getIntent().getExtras();
		// Each flag defaults to true when its key is missing, but when the intent has no extras at
		// all the fields keep their false defaults and editIndex stays -1.
		if (args != null) {
			final String k1 = decodeString(encodedStrings[203], encodedStrings[5], encodedStrings[5] | 0xba);
			this.passwordRequired = args.getBoolean(k1, true);
			final String k2 = decodeString(encodedStrings[203], encodedStrings[11], encodedStrings[11] | 0x34);
			this.shouldOpenBrowser = args.getBoolean(k2, true);
			final String k3 = decodeString(encodedStrings[203], encodedStrings[0], encodedStrings[0] | 0x149);
			this.allowEdit = args.getBoolean(k3, true);
			final String k4 = decodeString(encodedStrings[203], encodedStrings[40], 226);
			this.editIndex = args.getInt(k4, -1);
		}

		presetUrl = incomingIntent.getStringExtra(decodeString(encodedStrings[13], -encodedStrings[111], 273));
		initialUrl = incomingIntent.getStringExtra(decodeString(encodedStrings[11], encodedStrings[11] | 0x34, 81));

		// Saving starts disabled only when neither URL extra has text.
		if ((null != presetUrl) && !presetUrl.isEmpty())
			// preset URL takes priority
			urlField.setText(presetUrl);
		else if ((null != initialUrl) && !initialUrl.isEmpty()) {
			// Since endsWith has just matched, lastIndexOf finds that trailing occurrence, so only
			// the final suffix is removed.
			if (initialUrl.endsWith(decodeString(encodedStrings[0], encodedStrings[0] | 0x32, 266)))
				initialUrl = initialUrl.substring(0, initialUrl.lastIndexOf(decodeString(encodedStrings[0], encodedStrings[0] | 0x32, 266)));

			urlField.setText(initialUrl);
		} else
			// This can`t be empty
			saveButton.setEnabled(false);

		// For a new item the checkbox starts unchecked; when editing, it starts checked only if
		// initialUrl exists and lacks a second decoded suffix.
		if (editIndex == -1)
			onlyCurrentPageCheckbox.setChecked(false); // don`t used in this case
		else
			onlyCurrentPageCheckbox.setChecked(
					(null != initialUrl) && !initialUrl.endsWith(decodeString(77, encodedStrings[51], 329)));

		urlField.addTextChangedListener(new UrlTextWatcher(this));

		// This same condition guards the passwordField read in onClick, so that field is set
		// whenever it is used.
		if (passwordRequired && !sourceProvider.getName().isEmpty()) {
			this.findViewById(R.id.LinearLayout07).setVisibility(View.VISIBLE);
			passwordField = (EditText) this.findViewById(R.id.enter_password);
		}
	}

	@Override
	public boolean isReady() {
		// Reports not ready whenever a password is required, even if no password is stored.
		return !passwordRequired;
	}

	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		// Only request code 1 with RESULT_OK saves; every result is still passed to super.
		switch (requestCode) {
			case 1:
				if (resultCode == RESULT_OK) {
					saveFilter();
				}
				break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected int getMenuResId() {
		return 0;
	}

	@Override
	public void onClick(final android.view.View v) {

		// The stored name is compared with the hash of the typed text; empty input or a mismatch
		// shows a toast, clears the field and keeps the activity open.
		if (v == saveButton) {

			// On click of save we need to check the password if it is necessary

			final String user = sourceProvider.getName();

			if (passwordRequired && !user.isEmpty()) {

				final String password = passwordField.getText().toString();

				if (!password.isEmpty() && user.equals(Utils.hashPassword(password)))
					saveFilter();

				else {

					Toast.makeText(this, R.string.str_webfilter_invalid_password, Toast.LENGTH_SHORT).show();

					passwordField.setText("");
				}

			} else
				saveFilter();

		} else if (v == cancelButton) finish();
	}

	/**
	 * Only PatternSyntaxException counts as invalid; any other exception from the Exclusion
	 * constructor propagates to the caller.
	 */
	private boolean isValidPattern(final String pattern) {

		boolean patternValid = true;

		try {

			new ExclusionList.Exclusion(pattern);

		} catch (final PatternSyntaxException e) {

			patternValid = false;
		}

		return patternValid;
	}

	/**
	 * An empty field does nothing and the screen stays open. A duplicate new pattern shows a
	 * dialog and returns before the browser launch and finish. In edit mode set() overwrites
	 * editIndex with no duplicate check.
	 */
	void saveFilter() {

		final String url = urlField.getText().toString();

		if (0 < url.length()) {

			// The browser gets the builder text (reduced URL or full text), not the pattern with
			// the wildcard.
			final UrlPattern urlPattern = new UrlPattern(url).buildPattern();
			final String newPattern = urlPattern.getPattern();
			final StringBuilder urlBuilder = urlPattern.getBuilder();

			if (editIndex == -1) {

				if (ExclusionList.getInstance(KMSApplication.appContext).add(newPattern))
					ExclusionList.getInstance(KMSApplication.appContext).save();
				else {

					new AlertDialog.Builder(this)

							.setTitle(R.string.str_webfilter_exclusion_list_error_already_exists)

							.show();

					return;
				}

			} else {

				ExclusionList.getInstance(KMSApplication.appContext).set(editIndex, newPattern);

				ExclusionList.getInstance(KMSApplication.appContext).save();
			}

			// Open the browser if requested

			if (shouldOpenBrowser) launchBrowser(Uri.parse(urlBuilder.toString()));

			this.finish();
		}
	}

	// Opens the given URL in the browser.

	private void launchBrowser(final Uri mUrl) {

		// Builds an explicit intent from decoded action and class names; nothing starts when mUrl
		// is null.
		Intent myIntent = new Intent();

		final int actionSeed = encodedStrings[60] - 1;
		myIntent.setAction(decodeString(actionSeed, actionSeed | 9, 79));

		myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		myIntent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);

		myIntent.setClassName(decodeString(encodedStrings[203], 38, 347),
				decodeString(encodedStrings[203], encodedStrings[203] + 2, 260));

		if (null != mUrl) {

			// If the explicit component cannot be started, the component is cleared so any
			// matching activity can handle it; a second failure is ignored.
			myIntent.setDataAndType(mUrl, decodeString(encodedStrings[19], encodedStrings[117], encodedStrings[0]));

			try {

				startActivity(myIntent);

			} catch (final Exception e) {
				try {
					// Retry without the explicit component
					myIntent.setComponent(null);
					startActivity(myIntent);
				} catch (final Exception e2) {
				}
			}
		}
	}

	// Decodes a string from the encoded table
	private static String decodeString(int valueSeed, int lengthSeed, int indexSeed) {
		// Output length is 57 - lengthSeed. The first byte is 119 - valueSeed, and each next byte
		// is the previous one minus table[++index] minus 1, starting from index 350 - indexSeed.
		// If the next table byte is 3, the next value drops by 4. Bytes become chars through the
		// high-byte-0 String constructor, and the result is interned.
		final byte[] table = encodedStrings;
		final int length = 57 - lengthSeed;
		int out = 0;
		int value = 119 - valueSeed;
		int index = 350 - indexSeed;
		final byte[] result = new byte[length];
		if (table == null) {
			value = length + -index - 1;
		}
		while (true) {
			result[out++] = (byte) value;
			if (out == length)
				return new String(result, 0).intern();
			index++;
			value = value + -table[index] - 1;
		}
	}

	/**
	 * Its getters return null until buildPattern runs, and they stay null when the text is blank.
	 */
	public class UrlPattern {

		private String text;
		private String pattern;
		private StringBuilder builder;

		/**
		 * @return the pattern
		 */
		public String getPattern() {
			return pattern;
		}

		/**
		 * @return the builder
		 */
		public StringBuilder getBuilder() {
			return builder;
		}

		public UrlPattern(final String text) {

			this.text = text;
		}

		public UrlPattern buildPattern() {

			if (!ShieldTextHelper.isBlank(text)) {

				builder = new StringBuilder(text);

				// With the box unchecked, text that parses as a URL is replaced by protocol,
				// separator and host; on MalformedURLException the full text is kept and only the
				// stack trace is printed.
				if (!onlyCurrentPageCheckbox.isChecked()) try {

					final URL url = new URL(text);
					builder.delete(0, builder.length());

					// Keep only the protocol and the host
					builder.append(url.getProtocol());
					builder.append(decodeString(0, 0, 0).intern());
					builder.append(url.getHost());

				} catch (MalformedURLException e) {

					e.printStackTrace();
				}

				pattern = builder.toString();

				if (!onlyCurrentPageCheckbox.isChecked()) {

					if (pattern.charAt(pattern.length() - 1) != '/') pattern += "/";

					pattern += "*";
				}
			}

			return this;
		}

		private static final byte[] decodeTable = {
				0xf,
				0x6a,
				0x6c,
				-0xd,
				0x6,
				-0x5
		};

		private static int decodeKey = 0x76;

		/**
		 * Produces lengthSeed*3+3 bytes, 3 for a seed of 0. The first byte is 58 - 2*valueSeed,
		 * reading starts at index 4 - 4*indexSeed, and each step subtracts the next table byte
		 * plus 5.
		 */
		private static String decodeString(int lengthSeed, int indexSeed, int valueSeed) {
			int out = 0;
			final byte[] buffer = decodeTable;
			int value = 58 - valueSeed * 2;
			int index = 4 - indexSeed * 4;
			final int length = lengthSeed * 3 + 3;
			final byte[] result = new byte[length];
			final int last = length - 1;
			if (buffer == null) {
				value = value - index++ - 5;
			}
			while (true) {
				result[out] = (byte) value;
				if (out == last)
					return new String(result, 0);
				out++;
				final byte delta = buffer[index];
				index++;
				value = value + -delta - 5;
			}
		}
	}
}
