package app.core;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.dorrarex.kts.gui.settings.SettingsGroupsFragment;
import com.evvania.R;
import com.evvania.kmsshared.DefaultActionHandler;
import com.evvania.kmsshared.KMSApplication;

import java.lang.ref.WeakReference;

import org.onepf.oms.OpenIabHelper;

/**
 * Settings screen that hosts the groups and detail panes and holds the billing helper.
 */
public class SettingsActivity extends SettingsDetailActivity implements IabHelperHolder {
    private static final byte[] ENCODED = {115, -75, -115, 114, 15, 1, -60, 64, -7, 21, 0, -8, 16, 4, -5, 17, -72, 64,
            12, 2, -66, 60, 17, -9, -56, 72, -11, 18, 3, -8, 8, -4, 15, -66, 67, 10, -5, -8, 6, 16};

    private OpenIabHelper billingHelper = null;
    private final MainActivityController layoutController
            = new MainActivityController(this, R.layout.kts_settings_fragment_layout);

    protected DefaultActionHandler actionHandler;
    SettingsGroupsFragment groupsFragment;
    private int selectedIndex;
    private View progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate, which restores fragments from the bundle.
        CleanBundleActivity.removeStateKey(savedInstanceState);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kts_settings_fragment_layout);

        groupsFragment = (SettingsGroupsFragment)getSupportFragmentManager().findFragmentById(R.id.titles);

        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        this.getSupportActionBar().setTitle(R.string.kis_menu_settings);

        // Until the component is initialized, the groups fragment is removed and a progress bar is
        // shown. onInitialized adds the kept fragment back once InitStateListener reports
        // Initialized.
        if (!KMSApplication.getComponent().isInitialized()) {
            getSupportFragmentManager().beginTransaction().remove(groupsFragment).commit();
            progressBar = findViewById(R.id.progressBar);
            progressBar.setVisibility(View.VISIBLE);
            AppRoot.getSettings().register(
                    KMSApplication.InitStateEvent.class, new InitStateListener(this));
        }

        layoutController.setLoading(false);
        actionHandler = new DefaultActionHandler(this);
        Intent intent = getIntent();
        byte b = ENCODED[10];
        // Defaults to -1 when the intent carries no index.
        selectedIndex = intent.getIntExtra(decode(b, b, b).intern(), -1);

        adjustGroupsWidth();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Home finishes the activity only when the groups pane is absent or unavailable. The
            // item is consumed either way.
            if (groupsFragment == null || !groupsFragment.isAvailable()) {
                finish();
            }
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void handleAction(DefaultActionHandler.Action action) {
        actionHandler.handle(action);
    }

    private void adjustGroupsWidth() {
        final Display display = getWindowManager().getDefaultDisplay();
        final View container = findViewById(R.id.titles);
        final ViewGroup.LayoutParams layoutParams = container.getLayoutParams();
        // The groups pane takes a third of the display width, for example 360 px on a 1080 px
        // display. The width is applied only when the params are RelativeLayout params.
        final int width = display.getWidth() / 3;
        if (layoutParams instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams relativeLayoutParams = (RelativeLayout.LayoutParams) layoutParams;
            relativeLayoutParams.width = width;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Recomputed because the display width changes with orientation.
        adjustGroupsWidth();
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onStart() {
        super.onStart();
        layoutController.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        layoutController.onResume();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        layoutController.dispatchActivityResult(requestCode, resultCode);
        // Billing results are forwarded only after setHelper has supplied a helper.
        if (billingHelper != null) {
            billingHelper.handleActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onPause() {
        // The layout controller is paused, stopped and destroyed before super, mirroring onStart
        // and onResume, where it runs after super.
        layoutController.onPause();
        super.onPause();
    }

    @Override
    protected void onStop() {
        layoutController.onStop();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        layoutController.onDestroy();
        super.onDestroy();
    }

    @Override
    public void setHelper(OpenIabHelper mHelper) {
        this.billingHelper = mHelper;
    }

    @Override
    public OpenIabHelper getHelper() {
        return this.billingHelper;
    }

    @Override
    public void onRequestPermissionsResult(
            int requestCode, String[] permissions, int[] grantResults) {
        // Permission results go to the groups fragment, not to super.
        groupsFragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * progressBar is assigned only on the uninitialized path in onCreate, so this method must be
     * reached only through that path.
     */
    final void onInitialized() {
        getSupportFragmentManager().beginTransaction().add(R.id.titles, groupsFragment).commit();
        progressBar.setVisibility(View.GONE);
        adjustGroupsWidth();
        // Posted so the groups are refreshed after the pending UI work
        new Handler().post(new FragmentReloadTask(this));
    }

    /**
     * Holds the activity weakly so the pending listener does not keep a finished activity alive.
     * Only the Initialized state is acted on.
     */
    static final class InitStateListener implements EventListener<KMSApplication.InitStateEvent> {
        private final WeakReference<SettingsActivity> activityRef;

        private InitStateListener(SettingsActivity activity) {
            activityRef = new WeakReference<SettingsActivity>(activity);
        }

        @Override
        public void onEvent(KMSApplication.InitStateEvent initState) {
            switch (initState.getState()) {
                case Initialized:
                    AppRoot.getSettings().unregister(this);

                    final SettingsActivity activity = activityRef.get();
                    // Skipped when the activity has been collected or is finishing. Otherwise
                    // onInitialized runs on the UI thread.
                    if (activity != null && !activity.isFinishing()) {
                        activity.runOnUiThread(new ActivityInitTask(this, activity));
                    }
                    break;
                default:
                    break;
            }
        }
    }

    // Builds an obfuscated string from the ENCODED table.
    private static String decode(int length, int seed, int offset) {
        // Output length is length * 3 + 37. The first byte is 99 - seed * 2. Each next byte adds
        // the next table byte minus 3, reading from index 4 - offset * 4 upward.
        int position = 3 - offset * 4;
        int index = 0;
        int value = 99 - seed * 2;
        int size = length * 3 + 37;
        byte[] data = ENCODED;
        byte[] result = new byte[size];
        int last = size - 1;
        if (data == null) {
            value = last + position - 3;
        }
        while (true) {
            position++;
            result[index] = (byte) value;
            if (index == last) {
                return new String(result, 0);
            }
            index++;
            value = value + data[position] - 3;
        }
    }

    private static int keyOffset = 82;

}
