package com.dorrarex.kts.gui.wizard;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;

import com.evvania.R;

import java.io.Serializable;

import app.core.FragmentCallbacks;
import app.core.StepIndicatorView;
import app.core.TrackedActivity2;
import app.core.WizardFragment;

/**
 * The screen of the program's wizards. The intent says which wizard (a {@link WizardType}) and its
 * mode; the wizard fragment builds the steps and shows them one at a time in R.id.wizard_details,
 * and the step shown answers back, touches and leaving.
 */
public class WizardActivity extends TrackedActivity2 implements WizardFragment.WizardHost {
    private static final String EXTRA_WIZARD_TYPE = "com.dorrarex.kts.gui.wizard.type";
    private static final String EXTRA_MODE = "com.dorrarex.kts.gui.wizard.mode";

    private WizardType wizardType = WizardType.Main;
    private int mode;
    private FragmentCallbacks stepCallbacks;
    private CloseCallback closeCallback;

    /** Told when the user closes the wizard before its end. */
    public interface CloseCallback {
        void onWizardClosed();
    }

    public static Intent createIntent(Context context) {
        return createIntent(context, WizardType.UcpRegistration, 0);
    }

    private static Intent createIntent(Context context, WizardType type, int mode) {
        Intent intent = new Intent(context, WizardActivity.class);
        intent.putExtra(EXTRA_WIZARD_TYPE, type);
        intent.putExtra(EXTRA_MODE, mode);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    /** Starts the anti-theft setup in the given mode (1: from the shield). */
    public static void start(Context context, int mode) {
        context.startActivity(createIntent(context, WizardType.AntiTheftSetup, mode));
    }

    public static void start(Context context) {
        start(context, 0);
    }

    /** Starts the privacy protection setup. */
    public static void startPrivacy(Context context, int mode) {
        context.startActivity(createIntent(context, WizardType.PPSetup, mode));
    }

    public static CloseCallback getCloseCallback(WizardActivity wizard) {
        return wizard.closeCallback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        readExtras(getIntent());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wizard_activity);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.wizard_step, new WizardFragment())
                    .commit();
        }
    }

    /**
     * The wizard's type and mode come as the intent's WizardType and int extras; other screens
     * (ActivityBase.startWizard) put them under their own keys, so they are found by their type.
     */
    private void readExtras(Intent intent) {
        Bundle extras = intent == null ? null : intent.getExtras();
        if (extras == null) {
            return;
        }
        for (String key : extras.keySet()) {
            Object value = extras.get(key);
            if (value instanceof WizardType) {
                wizardType = (WizardType) value;
            } else if (value instanceof Integer) {
                mode = (Integer) value;
            }
        }
    }

    public int getMode() {
        return mode;
    }

    public void setStepCallbacks(FragmentCallbacks callbacks) {
        this.stepCallbacks = callbacks;
    }

    @Override
    public WizardType getWizardType() {
        return wizardType;
    }

    /** -1: the whole wizard runs, not a single step. */
    @Override
    public int getCurrentStepId() {
        return -1;
    }

    @Override
    public StepIndicatorView getProgressView() {
        return (StepIndicatorView) findViewById(R.id.wizard_progress);
    }

    /** The step shown is entered on every resume and left on every pause (its onResume/onPause). */
    @Override
    protected void onResume() {
        super.onResume();
        if (stepCallbacks != null) {
            stepCallbacks.onStepEnter();
        }
    }

    @Override
    protected void onPause() {
        if (stepCallbacks != null) {
            stepCallbacks.onStepLeave();
        }
        super.onPause();
    }

    /**
     * The steps ask the system's screens through this activity (DeviceAdminHelper.requestDeviceAdmin),
     * so their answers go on to the step shown, as its fragment forwards them.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Fragment step = getSupportFragmentManager().findFragmentById(R.id.wizard_details);
        if ((requestCode >> 16) == 0 && step != null) {
            step.onActivityResult(requestCode, resultCode, data);
        }
    }

    /** Permission answers go to the wizard, which hands them to the step shown (as WizardActivity2 does). */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Fragment wizard = getSupportFragmentManager().findFragmentById(R.id.wizard_step);
        if ((requestCode >> 16) == 0 && wizard != null) {
            wizard.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onBackPressed() {
        // The step shown goes back itself when it can; otherwise the wizard closes.
        if (stepCallbacks != null && stepCallbacks.canGoBack()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (stepCallbacks != null && stepCallbacks.onStepTouch(event)) {
            return true;
        }
        return super.dispatchTouchEvent(event);
    }
}
