package app.core;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.MenuItem;

import com.norsavia.NorsaVia;
import com.evvania.R;
import com.evvania.gui.KMSHelpActivity;

/**
 * Hosts the browser setup wizard: hint, then browser list, then accessibility instructions.
 * MainActivityController receives the lifecycle and permission callbacks.
 */
public class BrowserSettingsActivity extends CleanBundleActivity
        implements SafeBrowserHintFragment.SafeBrowserHintListener, BrowserHost.BrowserSetupListener {

    private static final byte[] encodedStrings = {50, 9, 100, -86, 21, -2, 0, -15, 0, 22, -9, 9, 10, -22, 12, 7, 7, 3, 0, 5, -16, 19, -9, 8, 1};
    private static int decodeSeed = 148;

    private MainActivityController permissionDelegate = new MainActivityController(this, 0);

    public static Intent createIntent(Context from, boolean enableAccessibility) {
        Intent intent = new Intent(from, BrowserSettingsActivity.class);
        // The extra key is built by decode with the same arguments used in onCreate. Both calls
        // must stay identical, or the flag is never read back.
        intent.putExtra(decode(encodedStrings[6], -encodedStrings[24], encodedStrings[6]).intern(),
                enableAccessibility);
        return intent;
    }

    public static boolean isSetupRequired() {
        // Setup is needed if the alert option is not hidden, or if the safe browser is required
        // while accessibility is off, or if anti-phishing is inactive. && binds tighter than ||.
        return !OptionRegistry.getAlertOptions().isHidden() ||
                DeviceState.isSafeBrowserRequired() && !NorsaVia.getAccessibility().isSettingsOn() ||
                !AppRoot.getAntiPhishingSettings().isActive();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_container);

        // Runs only on first creation. After recreation the fragment manager restores the existing
        // fragment, and adding again would stack a duplicate.
        if (savedInstanceState == null) {
            boolean needShowAccessibilityScreen = getIntent().getBooleanExtra(
                    decode(encodedStrings[6], -encodedStrings[24], encodedStrings[6]).intern(), false);

            Fragment initContent =
                    needShowAccessibilityScreen ?
                            AccessibilityInstructionsFragment.newInstance() :
                            SafeBrowserHintFragment.newInstance();

            getSupportFragmentManager().beginTransaction()
                    .add(R.id.content_container, initContent)
                    .commit();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        permissionDelegate.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
        permissionDelegate.logCreate();
    }

    @Override
    protected void onPause() {
        super.onPause();
        permissionDelegate.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        permissionDelegate.logStop();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_help:
                openHelp();
                break;

            case R.id.menu_supported_browsers:
                showSupportedBrowsers();
                break;

            case android.R.id.home:
                onBackPressed();
                break;
        }
        // The base class still sees every item, including the ones handled above.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onHintConfirmed() {
        final AntiPhishingSettings settings = AppRoot.getAntiPhishingSettings();
        CounterSettings timingOptions = OptionRegistry.getTimingOptions();
        boolean isAutorunFailed = timingOptions.isAbnormal();
        boolean isAutorunStarted = timingOptions.isActive();

        // Detection notifications are switched on only when the timing options are neither active
        // nor abnormal.
        if (!isAutorunStarted && !isAutorunFailed) {
            settings.setNotifyOnDetection(true);
        }

        showBrowserList();
    }

    private void showBrowserList() {
        // commitAllowingStateLoss lets the switch happen even after state was saved, at the risk
        // of losing it on restore.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.content_container, BrowserHost.newInstance())
                .commitAllowingStateLoss();

        // Persists the notification change made in onHintConfirmed (the web filter's options;
        // saveSettings would switch protection over again).
        OptionRegistry.getTimingOptions().saveAll();
    }

    @Override
    public void onBrowsersConfigured() {
        // Kept on the back stack so Back returns to the browser list.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.content_container, AccessibilityInstructionsFragment.newInstance())
                .addToBackStack(AccessibilityInstructionsFragment.TAG)
                .commit();
    }

    private void openHelp() {
        startActivity(KMSHelpActivity.createIntent(this, R.raw.kis_71828));
    }

    private void showSupportedBrowsers() {
        ConfigDialogs dialogs = ConfigDialogs.newInstance();
        dialogs.show(getSupportFragmentManager(), ConfigDialogs.TAG);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        permissionDelegate.handlePermissionResult(requestCode, permissions, grantResults);
    }

    // Rebuilds a string from encodedStrings, where each byte is the step to the next character
    private static String decode(int lengthKey, int indexKey, int valueKey) {
        // Produces lengthKey*4+22 bytes. Reading starts at data index indexKey+5, and each next
        // byte is the previous byte plus the data byte minus 2.
        int value = 101 - valueKey * 3;
        int length = lengthKey * 4 + 22;
        byte[] data = encodedStrings;
        int position = 0;
        int index = indexKey + 4;
        byte[] result = new byte[length];
        int last = length - 1;
        if (data == null) {
            value = index + last - 2;
        }
        while (true) {
            index++;
            result[position] = (byte) value;
            if (position == last) {
                // Each byte becomes one char with a zero high byte.
                return new String(result, 0);
            }
            byte delta = data[index];
            position++;
            value = value + delta - 2;
        }
    }
}
