package app.core;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.evvania.R;
import com.evvania.antiphishing.AntiPhishingMode;
import com.evvania.antispam.ContactsBlocker;
import com.evvania.gui.KMSEnterCodeActivity;
import com.evvania.kmsshared.KMSApplication;
import com.evvania.kmsshared.Utils;

/**
 * Confirmation screen shown before the app's device admin is removed. state is 1 at the first
 * prompt and becomes 2 once the warning text is shown.
 */
public class DeviceAdminDeactivationActivity extends TrackedActivity2 implements View.OnClickListener, PrivacyModeDialog.ToggleListener {

    private static final byte[] ENCODED = {31, -99, 107, -40, -27, 3, -7, -7, -3, 17, -13, -2, 41, -36, -19, 9, -15, 11,
            -13, -7, -14, 0, 61, -63, -4, -8, 67, -41, -27, 3, -7, -7, -3, 17, -13, -2, 41, -36, -19, 9, -15, 11, -13,
            -7, 73, -64, 9, -22, 5, 9, -7, 1, -1, 28, -46, 1, 0, 42, -37, -14, 0, 61, -63, -4, -8, 67, -59, -16, 10, 57,
            -73, 5, 10, -12, -5, 10, -10, -12, 5, 3, -7, -7, -3, 17, -13, -2, -36, 7, -15, 19, -4, -24, 39, -36, 1, -7,
            13, 0, -19, 9, -8, -1, 40, -39, 6, -13, -5, 6, -14, 0, 61, -63, -4, -8, 67, -59, -16, 10, 57, -57, -11, -8,
            13, -15, 13, -14, 9, -3, -10, -4, 9, -3, -14, 0, 61, -63, -4, -8, 67, -73, 5, 3, -7, -7, -3, 17, -13, -2,
            60, -54, -12, -5, 10, -10, 4, -1, 1, -17, -2};
    private static int seed = 156;
    /**
     * This line must stay below ENCODED and seed, because static initialisers run in textual order
     * and decode reads ENCODED.
     */
    private static String decodedText = decode(ENCODED[21], -ENCODED[20], ENCODED[21]);

    private int state = 1;
    private boolean finishOnly;
    private String packageName;
    
    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.uninstall_kts);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		
		Button cancelButton = (Button)findViewById(R.id.cancel);
		cancelButton.setOnClickListener(this);
		Button nextButton = (Button)findViewById(R.id.next);
		nextButton.setOnClickListener(this);
		
		setButtonLabels(nextButton, cancelButton);
		
		// packageName may be null when the extra is absent. Every later use goes through isBlank
		// first.
		this.packageName = getIntent().getStringExtra(decode(seed & 0x3e0, ENCODED[21], ENCODED[17]));
		finishOnly = getIntent().getBooleanExtra(decode(-ENCODED[67], ENCODED[21], ENCODED[21] | 0x17), false);
	}

	@Override
	public void onToggleRequested() {
		finishDeactivation();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem menuItem) {
		switch (menuItem.getItemId()) {
		case android.R.id.home:
			finish();
			return true;
		default:
			return super.onOptionsItemSelected(menuItem);
		}
	}
	
	private void leaveScreen() {
		if (finishOnly) {
			finish();
		}
		else {
			Utils.showHomeScreen(this);
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			KMSApplication kmsApplication = (KMSApplication)getApplication();
            // Back does what Cancel does: it clears uninstall mode before leaving the screen.
            kmsApplication.setUninstallMode(false);
            leaveScreen();
			return true;
		}
		return super.onKeyDown(keyCode, keyEvent);
	}

    public boolean isReady() {
        return false;
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        KMSApplication kmsApplication = (KMSApplication)getApplication();
        // The warning is shown again only while still in the first state and only if an uninstall
        // was requested. Once state is 2 this does nothing.
        if ((state == 1) && (kmsApplication.isUninstallRequested())) {
            showDeactivationWarning();
        }
    }

	@Override
	public void onClick(View view) {
		final int id = view.getId();
		if (id == R.id.next) {
            // Code protection is checked only in state 1. In state 2, Next goes straight to
            // removing the admin.
            if (OptionRegistry.getNetOptions().isCodeProtectionEnabled() && (state == 1)) {
                // When the feature is unavailable, the warning is shown instead of asking for the
                // code.
                if (FeatureAvailability.isAvailable()) {
                    Intent kmsEnterCodeActivityIntent = new Intent(this, KMSEnterCodeActivity.class);
                    kmsEnterCodeActivityIntent.putExtra(decode(104, ENCODED[21], -ENCODED[25]), KMSEnterCodeActivity.MODE_UNINSTALL);
                    kmsEnterCodeActivityIntent.putExtra(decode(55, ENCODED[21], ENCODED[17]), true);
                    // Together these flags make the code screen start in a new task that is kept
                    // out of recents.
                    kmsEnterCodeActivityIntent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                    kmsEnterCodeActivityIntent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                    kmsEnterCodeActivityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    kmsEnterCodeActivityIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(kmsEnterCodeActivityIntent);
                }
                else {
                    showDeactivationWarning();
                }
            }
            else {
                // The admin is removed before finishDeactivation runs. If privacy mode then stops
                // that method early, the admin is already gone.
                DeviceAdminHelper.removeDeviceAdmin(getApplicationContext());
                finishDeactivation();
            }
        }
        else if (id == R.id.cancel) {
            KMSApplication kmsApplication = (KMSApplication)getApplication();
            kmsApplication.setUninstallMode(false);
            if (!ShieldTextHelper.isBlank(this.packageName)) {
                kmsApplication.returnToPackage(this.packageName);
            }
            leaveScreen();
        }
	}

    private void showDeactivationWarning() {
        // If the admin is no longer active, the warning is skipped and deactivation finishes
        // directly.
        if (isDeviceAdminActive()) {
            TextView textView = (TextView)findViewById(R.id.infoText);
            textView.setText(DeviceFeatures.isEmulator() ? R.string.str_disable_deviceadmin_text : R.string.str_kts_disable_deviceadmin_text);
            Button nextButton = (Button)findViewById(R.id.next);
            nextButton.setText(R.string.str_disable_deviceadmin_continue);
            Button cancelButton = (Button)findViewById(R.id.cancel);
            cancelButton.setText(R.string.str_disable_deviceadmin_cancel);
            // onRestart and the Next handler both depend on this change to state 2.
            state = 2;
        }
        else {
            finishDeactivation();
        }
    }

	private boolean isDeviceAdminActive() {
		return DeviceAdminHelper.isDeviceAdminActive(getApplicationContext());
	}

	/**
	 * Labels change only while the admin is active. Otherwise the layout's own texts stay.
	 */
	private void setButtonLabels(Button continueButton, Button cancelButton) {
		if (isDeviceAdminActive()) {
			TextView textView = (TextView)findViewById(R.id.infoText);
            textView.setText(DeviceFeatures.isEmulator() ? R.string.str_disable_deviceadmin_text : R.string.str_kts_disable_deviceadmin_text);
			continueButton.setText(R.string.str_disable_deviceadmin_continue);
			cancelButton.setText(R.string.str_disable_deviceadmin_cancel);
		}
	}

	/**
	 * Returns true when the privacy mode dialog was shown. Its toggle callback, onToggleRequested,
	 * calls finishDeactivation again.
	 */
	private boolean handlePendingRequest() {
		if (OptionRegistry.getPulseOptions().isCompact()) {
			PrivacyModeDialog privacyModeDialog = PrivacyModeDialog.newInstance(false);
			privacyModeDialog.showDialog(getSupportFragmentManager(), decode(82, ENCODED[89], ENCODED[104]));
			return true;
		}
		return false;
	}

	private void finishDeactivation() {
		// Nothing below runs while the privacy mode dialog is pending.
		boolean skip = handlePendingRequest();
		if (skip) {
			return;
		}
		com.google.android.apps.analytics.easytracking.GA.論尺寸為脈之大要會();
		KMSApplication kmsApplication = (KMSApplication)getApplication();
		if (!ShieldTextHelper.isBlank(packageName)) {
			kmsApplication.returnToPackage(packageName);
		}
		// Uninstall mode stays on only when finishOnly was passed in.
		kmsApplication.setUninstallMode(finishOnly);
		AntiPhishingMode antiPhishingMode = AppRoot.getAntiPhishingSettings().getMode();
		// Only Extended mode is lowered to Standard; other modes are left as they are.
		if (antiPhishingMode == AntiPhishingMode.Extended) {
			AppRoot.getAntiPhishingSettings().setMode(AntiPhishingMode.Standard);
		}
		ContactsBlocker.disable(this);
	}

	// Decodes an entry of the string table.
	private static String decode(int offset, int start, int length) {
		// Builds length + 17 bytes. The first byte is 99 - start, and each next byte subtracts the
		// table byte and 2, so a table byte of 3 after a value of 99 gives 94.
		byte[] source = ENCODED;
		int outIndex = 0;
		int value = 99 - start;
		int size = length + 17;
		int index = offset + 4;
		byte[] result = new byte[size];
		if (source == null) {
			index++;
			value = value + -size - 2;
		}
		while (true) {
			int current = outIndex;
			outIndex++;
			result[current] = (byte) value;
			if (outIndex == size) {
				// With a high byte of 0, each byte becomes the char 0 to 255 of its unsigned
				// value. intern returns the shared instance.
				return new String(result, 0).intern();
			}
			// Reads size - 1 table bytes starting at offset + 4, so that whole range must lie
			// inside ENCODED.
			byte delta = source[index];
			index++;
			value = value + -delta - 2;
		}
	}
}
