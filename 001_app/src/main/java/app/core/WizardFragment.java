/*
 * Runs a step-by-step wizard, showing one WizardStepFragment at a time in the activity's
 * wizard_details container. When the activity is created, it builds a StepNavigator either from
 * the host's WizardType or around the single step the host asks for. It then shows the first step,
 * or completes at once when there is none. Steps call the public methods to move the navigator on
 * or jump to fixed steps. Once next returns -1, completeWizard saves flags, may relaunch the main
 * activity, posts events and starts background tasks. The activity must implement WizardHost,
 * because onAttach casts to it and otherwise throws ClassCastException.
 */
package app.core;

import android.app.Activity;
import android.support.v4.app.FragmentTransaction;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.apps.analytics.easytracking.GA;
import com.dorrarex.kts.antitheft.AntiThiefBusEventType;
import com.dorrarex.kts.gui.wizard.WizardType;
import com.evvania.KisMainActivity;
import com.evvania.R;
import com.evvania.kmsshared.KMSApplication;
import com.evvania.kmsshared.KMSLog;
import com.evvania.privacyprotection.PrivacyProtectionEventType;

public class WizardFragment extends Fragment {

    /**
     * Byte table read by decode; single entries of it are also passed to decode as its keys.
     */
    private static final byte[] ENCODED = {59, -50, -116, -99, -21, -7, -8, 87, -87, 14, -17, 25, -17, 14, 68, -83, -1, 15, -11, 54, 26, 14, -15, 0, 11, -5, 7, 8, -17, 15, -13, 9, -7, 13, -10, 5};
    private static int cipherSeed = 98;

    private static final String TAG = WizardFragment.class.getSimpleName();

    /**
     * Optional callback, taken from the activity only when it implements it; showStepById notifies
     * it of every step shown.
     */
    public interface StepChangeListener {
        void onStepChanged(int stepType);
    }

    /**
     * The step fragment in the container. It is null until a step is shown, and it receives
     * configuration and permission forwarding.
     */
    private WizardStepFragment detailsFragment;
    private WizardHost host;
    private StepIndicatorView progressView;
    private StepNavigator stepNavigator;
    private StepChangeListener listener;
    /**
     * Screen size from the last check, compared on the next configuration change.
     */
    private final Point screenSize = new Point();
    private int lastWidth, lastHeight;
    /**
     * Stays -1 unless setSavedStep or restored state sets it; completeWizard passes it to
     * KisMainActivity.launch.
     */
    private int savedStep = -1;

    /**
     * getCurrentStepId returns -1 to request the full wizard, otherwise one step id to show alone.
     */
    public interface WizardHost {
        WizardType getWizardType();

        int getCurrentStepId();

        StepIndicatorView getProgressView();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The key comes from decode on one ENCODED entry; onCreateView builds the same key, so the
        // two must match.
        byte b = ENCODED[23];
        outState.putInt(decode(b, b, b).intern(), savedStep);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        host = (WizardHost)activity;
        if (activity instanceof StepChangeListener) {
            this.listener = (StepChangeListener)activity;
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        int stepType = host.getCurrentStepId();
        progressView = host.getProgressView();

        // The full wizard keeps the indicator only when its type shows a step counter; its size is
        // the navigator's counted steps.
        if (stepType == -1) { // no single step requested - run the whole wizard
            WizardType wizardType = host.getWizardType();
            stepNavigator = wizardType.createSteps();

            if (progressView != null) {
                if (wizardType.isStepCounterVisible()) {

                    progressView.setStepsCount(stepNavigator.getTrueCount());
                } else {
                    progressView.setVisibility(View.GONE);
                }
            }

            // A -1 from next means the type produced no steps, so the wizard completes without
            // showing anything.
            int firstStep = stepNavigator.next();
            if (firstStep == -1) {
                completeWizard();
            } else {
                showStepById(firstStep);
            }
        } else { // show only the requested step
            // next moves onto the single added step, as the first next does on the full path; its
            // return value is not needed because stepType is already known.
            stepNavigator = new StepNavigator(false);
            stepNavigator.addStep(stepType, false);
            stepNavigator.next();

            if (progressView != null) {
                progressView.setVisibility(View.GONE);
            }
            showStepById(stepType);
        }

        // Records the starting size so the first configuration change has a baseline.
        DisplayUtils.getScreenSize(getActivity(), screenSize);
        lastWidth = screenSize.x;
        lastHeight = screenSize.y;
        GA.五難();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        DisplayUtils.getScreenSize(getActivity(), screenSize);
        // Directions are computed from both the old and the new size; the step is rebuilt only
        // when TransitionTable allows that pair and the step fragment accepts it.
        int lastStep = TransitionTable.getTransitionDirection(lastWidth, lastHeight);
        int nextStep = TransitionTable.getTransitionDirection(screenSize.x, screenSize.y);
        lastWidth = screenSize.x;
        lastHeight = screenSize.y;

        if (TransitionTable.getTransition(lastStep, nextStep) && (detailsFragment != null)) {
            if (detailsFragment.onStepKey(lastStep, nextStep)) {
                replaceFragment(detailsFragment);
            }
        }
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Restores the step saved by onSaveInstanceState, using the same decoded key.
        if (savedInstanceState != null) {
            byte b = ENCODED[23];
            if (savedInstanceState.containsKey(decode(b, b, b).intern())) {
                byte b1 = ENCODED[23];
                savedStep = savedInstanceState.getInt(decode(b1, b1, b1).intern());
            }
        }

        // An empty placeholder view; the steps live in the wizard_details container reached
        // through the fragment manager.
        return new View(getActivity());
    }

    private void replaceFragment(Fragment fragment) {
        // detach and re-attach so the fragment rebuilds its view
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        ft.detach(fragment);
        ft.attach(fragment);
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        // Plain commit, which throws IllegalStateException if it runs after the state is saved.
        ft.commit();
    }

    private void showStepById(int stepId) {
        byte b = ENCODED[16];
        // Logs a decoded prefix followed by the step id.
        KMSLog.info(TAG, decode(-b, -b, -b).intern() + stepId);
        WizardStepFragment fragment = (WizardStepFragment)getFragmentManager().findFragmentById(R.id.wizard_details);
        // The fragment is replaced only when the container holds no step or a different one, so
        // showing the current step again keeps its state (after a re-creation, the restored step
        // is the one shown). The progress view, rebuilt with the screen, and the listener are
        // always updated.
        if ((fragment == null) || (fragment.getStepArgument() != stepId)) {
            detailsFragment = WizardStepFragment.newInstance(stepId);
            FragmentTransaction ft = getFragmentManager().beginTransaction();
            ft.replace(R.id.wizard_details, detailsFragment);
            ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            // A step's job (the welcome step's check) can end after the screen's state is saved.
            ft.commitAllowingStateLoss();
        } else {
            detailsFragment = fragment;
        }

        if (progressView != null) {
            // The indicator position is the number of counted steps before this one; for example,
            // two counted steps earlier make it 2.
            progressView.setCurrentStep(stepNavigator.countTrueBefore(stepId));
        }

        if (listener != null) {
            listener.onStepChanged(stepId);
        }
    }

    private void completeWizard() {
        Activity activity = getActivity();
        WizardType wizardType = host.getWizardType();
        FlagStore alertOptions = OptionRegistry.getAlertOptions();
        GA.難經本義(GA.Wizards.getWizard(wizardType));

        // Only the Main and Agreements types relaunch the main activity. Only Main marks the alert
        // options ready, so after Agreements the dialog condition can hold again.
        if ((wizardType == WizardType.Main) || (wizardType == WizardType.Agreements)) {
            if (DeviceFeatures.isEnabled() && !alertOptions.isReady()) {
                ActivationHelper.showDialog(activity);
                StringDecoder.initialize(activity);
            }

            if (wizardType == WizardType.Main) {
                alertOptions.markReady();
                alertOptions.saveAll();
            }

            // The pending recovery flag is set exactly when a non-blank recovery code is stored.
            if (ShieldTextHelper.isBlank(OptionRegistry.getRecordOptions().getRecoveryCode())) {
                RecoveryCodeState.clearPending();
            } else {
                RecoveryCodeState.setPending();
            }

            KisMainActivity.launch(activity, true, savedStep);
            Sessions.unregisterLicenseReceiver();

            new Thread(new BackgroundShutdownTask(this)).start();
        }

        UcpPreferences ucpPreferences = OptionRegistry.getSyncOptions();
        boolean registered = ucpPreferences.isRegistered();
        TypedSettings netOptions = OptionRegistry.getNetOptions();
        boolean enabled = netOptions.getOption26();

        // The unvalidated-account event is posted when the user is not registered, option26 and
        // option22 are true, and option16 is false.
        if (!registered && enabled) {
            boolean mailConfirmed = netOptions.getOption16();
            boolean useId = netOptions.getOption22();
            if (!mailConfirmed && useId) {
                AppRoot.getSettings().post(AntiThiefBusEventType.AccountNotValidated.newEvent());
            }
        }

        // Anti-theft setup returns without finish; AntiTheftSetupTask ends the activity from its
        // worker thread instead.
        if (wizardType == WizardType.AntiTheftSetup) {
            runAntiTheftSetup(activity, netOptions);
            return;
        } else if (wizardType == WizardType.PPSetup) {
            PrivacyProtectionController ppc = AppRoot.getPrivacyProtectionController();
            ppc.setEnabled(true);
            // The service is started and the Enabled event posted only when the controller reports
            // itself active after being enabled.
            if (ppc.isActive()) {
                ppc.start5();
                AppRoot.getSettings().post(PrivacyProtectionEventType.Enabled.newEvent(null));
            }
            syncRestoreCode();
        } else if ((host.getWizardType() == WizardType.UcpRegistration) && DeviceFeatures.isEnabled()) {
            if (AppRoot.getLicensing().getLicense().isEnabled() || OptionRegistry.getSyncOptions().isRegistered()) {
                startUcpRegistration();
            }
        }
        // Reached by every type except AntiTheftSetup, including Main after launching the main
        // activity.
        activity.finish();
    }

    private void startUcpRegistration() {
        KMSApplication.getInstance().getLicenseController().requestLicense(ActivationHandler.createForActivity(null, getActivity()), (String) null);
    }

    private static void runAntiTheftSetup(Activity activity, TypedSettings netOptions) {

        new Thread(new AntiTheftSetupTask(netOptions, activity)).start();
    }

    /**
     * Sends the restore code at most once until the pending-sync flag is cleared. A blank code is
     * first replaced by random digits and saved, so the code that is sent is also stored. Called
     * from the PPSetup path and from AntiTheftSetupTask.
     */
    static void syncRestoreCode() {
        UcpPreferences ucpPreferences = OptionRegistry.getSyncOptions();
        if (!ucpPreferences.isPendingSync()) {
            String recoveryCode = OptionRegistry.getRecordOptions().getRestoreCode();
            if (ShieldTextHelper.isBlank(recoveryCode)) {
                recoveryCode = DeviceAdminHelper.generateRandomDigits();
                OptionRegistry.getRecordOptions().setRestoreCode(recoveryCode);
                OptionRegistry.getRecordOptions().saveAll();
            }
            KMSApplication.getInstance().getUcpController().sendRestoreCode(recoveryCode);
            ucpPreferences.setPendingSync(true);
            ucpPreferences.saveAll();
        }
    }

    /**
     * Advances the navigator; completes when no step is left.
     */
    public void reloadStep() {
        int nextStepId = stepNavigator.next();
        if (nextStepId == -1) {
            completeWizard();
        } else {
            showStepById(nextStepId);
        }
    }

    public void setSavedStep(int value) {
        savedStep = value;
    }

    public void showStepOffset(int index) {
        // Reuses the navigator's current argument as the step id and moves only the index within
        // it.
        showStepAndArg(stepNavigator.getCurrentArg(), index);
    }

    public void showDefaultStep() {
        showStepAndArg(11, 0);
    }

    public void showNoConnectionStep(int index) {
        showStepAndArg(10, index);
    }

    public void showWebRegistrationStep(int index) {
        showStepAndArg(7, index);
    }

    /**
     * Also replaces the fragment when detailsFragment is null, so the index is never set on a null
     * reference. The index is set on the new fragment object straight away, while the commit takes
     * effect later.
     */
    private void showStepAndArg(int stepId, int offset) {
        WizardStepFragment fragment = (WizardStepFragment)getFragmentManager().findFragmentById(R.id.wizard_details);
        if ((fragment == null) || (fragment.getStepArgument() != stepId) || (detailsFragment == null)) {
            detailsFragment = WizardStepFragment.newInstance(stepId);
            FragmentTransaction ft = getFragmentManager().beginTransaction();
            ft.replace(R.id.wizard_details, detailsFragment);
            ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            ft.commit();
        }

        detailsFragment.setCurrentIndex(offset);
    }

    public void advanceToNextStep() {
        // Shows the navigator's current step again without calling next, so the position does not
        // change.
        showStepById(stepNavigator.getCurrentStepId());
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Permission results go only to the current step; they are dropped if no step has been
        // shown.
        if (detailsFragment != null) {
            detailsFragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    // Decodes an obfuscated string from ENCODED.
    private static String decode(int shift, int lengthKey, int offsetKey) {
        // The output has lengthKey*2+16 bytes. The first byte is 115 - shift*32, and each later
        // byte subtracts the next ENCODED entry, starting at index 21 - offsetKey*17.
        // String(byte[], int) with a high byte of 0 turns each byte into a char equal to its
        // unsigned value.
        int length = lengthKey * 2 + 16;
        int pos = 0;
        byte[] data = ENCODED;
        int index = 21 - offsetKey * 17;
        int value = 115 - shift * 32;
        byte[] out = new byte[length];
        int last = length - 1;
        if (data == null) {
            value = index + -value;
            index++;
        }
        while (true) {
            out[pos] = (byte) value;
            if (pos == last) {
                return new String(out, 0);
            }
            pos++;
            value += -data[index];
            index++;
        }
    }
}
