package com.evvania;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.evvania.kmsshared.KMSApplication;

import app.core.AppRoot;
import app.core.HostActivity;
import app.core.IssuesFragment;
import app.core.MainActivityController;
import app.core.MainActivityTask;
import app.core.MainMenuFragment;
import app.core.OpenSafeBrowserTask;

/**
 * The launcher: the main menu and, beside it, the list of issues, which it subscribes to the
 * program's events while resumed (IssuesFragment.subscribe). Its controller
 * (MainActivityController) sends a first run, or a run with new agreements, to the setup wizard
 * and closes this screen; otherwise the menu's handlers act on what the user asks for.
 */
public class KisMainActivity extends HostActivity implements IssuesFragment.HostCallbacks {
    private static final String EXTRA_CLEAR_TOP = "com.evvania.KisMainActivity.clear_top";
    private static final String EXTRA_WIZARD_STEP = "com.evvania.KisMainActivity.wizard_step";
    /** Opens the safe browser once the main screen is in front. */
    public static final String EXTRA_OPEN_SAFE_BROWSER = "com.evvania.KisMainActivity.open_safe_browser";

    private MainActivityController controller;
    private Runnable pendingAction;

    /** The screen a pending action is run on once it is resumed; see runPendingAction. */
    public static final class ActivityCallback {
        public final Activity activity;

        public ActivityCallback(Activity activity) {
            this.activity = activity;
        }
    }

    /** Opens the main screen from the wizard that just finished (savedStep: its last step, or -1). */
    public static void launch(Activity activity, boolean clearTop, int savedStep) {
        Intent intent = getLaunchIntent(activity, clearTop);
        intent.putExtra(EXTRA_WIZARD_STEP, savedStep);
        activity.startActivity(intent);
    }

    /** An intent to the main screen; with clearTop the screens opened above it are closed. */
    public static Intent getLaunchIntent(Context context, boolean clearTop) {
        Intent intent = new Intent(context, KisMainActivity.class);
        if (clearTop) {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        }
        intent.putExtra(EXTRA_CLEAR_TOP, clearTop);
        return intent;
    }

    /** An intent to the main screen from outside a screen (notifications, other screens). */
    public static Intent createMainIntent() {
        return new Intent(KMSApplication.appContext, KisMainActivity.class);
    }

    public static boolean isMainActivity(Activity activity) {
        return activity instanceof KisMainActivity;
    }

    /** Runs what the main screen was opened to do, once it is in front. */
    public static void runPendingAction(Activity activity) {
        if (!isMainActivity(activity) || activity.isFinishing()) {
            return;
        }
        KisMainActivity mainActivity = (KisMainActivity) activity;
        Runnable action = mainActivity.pendingAction;
        // Runs once: a later resume finds nothing pending.
        mainActivity.pendingAction = null;
        if (action != null) {
            action.run();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        controller = new MainActivityController(this, R.layout.kis_activity_main);
        setContentView(R.layout.kis_activity_main);
        if (savedInstanceState == null) {
            controller.showFragment(R.id.menu_fragment_container, MainMenuFragment.class, MainMenuFragment.class.getSimpleName(), null, null);
            controller.showFragment(R.id.issues_fragment_container, IssuesFragment.class, IssuesFragment.TAG, null, null);
        }
        takePendingAction(getIntent());
        controller.logCreate();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        takePendingAction(intent);
    }

    private void takePendingAction(Intent intent) {
        if (intent != null && intent.getBooleanExtra(EXTRA_OPEN_SAFE_BROWSER, false)) {
            pendingAction = new OpenSafeBrowserTask(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        controller.onResume();
        if (!isFinishing()) {
            AppRoot.getMainHandler().post(new MainActivityTask(new ActivityCallback(this)));
        }
        // The issue list follows the issue, licence and bases events while the screen is in front.
        IssuesFragment issues = getIssuesFragment();
        if (issues != null) {
            issues.subscribe();
        }
    }

    @Override
    protected void onPause() {
        IssuesFragment issues = getIssuesFragment();
        if (issues != null) {
            issues.unsubscribe();
        }
        controller.onPause();
        super.onPause();
    }

    private IssuesFragment getIssuesFragment() {
        return (IssuesFragment) getSupportFragmentManager().findFragmentByTag(IssuesFragment.TAG);
    }

    @Override
    protected void onStop() {
        controller.logStop();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        controller.onDestroy();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The safe browser wizard (SettingsPanelHandler's request 1) has ended: open the safe browser once in front.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            pendingAction = new OpenSafeBrowserTask(this);
        }
        controller.dispatchActivityResult(requestCode, resultCode);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        controller.handlePermissionResult(requestCode, permissions, grantResults);
    }
}
