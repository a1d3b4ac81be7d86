/*
 * A wizard step that shows the license activation screen. createView inflates a wrapper layout,
 * puts the panel from buildLayout in place of its placeholder, and wires up the free-license
 * button. The step completes from the free button, from confirm or skip, or from a broadcast sent
 * when the license-activated dialog finishes. Before the base class takes over, completion updates
 * the stored record options and the screen-lock pending flag. The done receiver listens only
 * between onStart and onStop, or until the first done broadcast arrives. Subclasses swap the panel
 * by overriding buildLayout.
 */
package app.core;

import android.support.v4.content.LocalBroadcastManager;
import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.apps.analytics.easytracking.GA;
import com.dorrarex.kts.gui.wizard.steps.AbstractActivationStep;
import com.evvania.R;
import com.evvania.activation.gui.dialog.LicenseActivatedDialogFragment;
import com.evvania.gui.controls.licensing.EnterActivationCodeControl;
import com.evvania.kmsshared.KMSApplication;
import com.evvania.licensing.ActivationType;

public class ActivationChoiceStep extends AbstractActivationStep
    implements View.OnClickListener, EnterActivationCodeControl.CodeEnterListener {

    /**
     * Listens for the done broadcast of the license-activated dialog. It unregisters itself before
     * completing the step, so later broadcasts no longer reach it.
     */
    class LicenseDoneReceiver extends LicenseActivatedDialogFragment.OnDoneReceiver {

        @Override
        protected void onDone() {
            ActivationChoiceStep.this.unregisterDoneReceiver();
            ActivationChoiceStep.this.completeStep();
        }

        private LicenseDoneReceiver() {
        }

    }


    /**
     * The wrapper root stored by createView. setFreeButtonClickable looks the button up inside it,
     * so that method needs createView to have run first.
     */
    private View activationView;
    /**
     * Non-null only while registered. The null checks in register and unregister stop it from
     * being registered twice or unregistered when absent.
     */
    private LicenseDoneReceiver doneReceiver;

    public ActivationChoiceStep(LayoutInflater layoutinflater, Fragment fragment1) {
        super(layoutinflater, fragment1);
    }

    @Override
    public void completeStep() {
        // Collapses the record options at most once. Only when they are dismissable and not yet
        // collapsed does it log the event, set collapsed and save, holding the SettingsStore2
        // class lock.
        SettingsStore2 en = OptionRegistry.getRecordOptions();
        if(en.isDismissable() && ! en.isCollapsed()) {
            GA.難經本義(GA.WearableActions.FirstConnect);
            synchronized(SettingsStore2.class) {
                en.setCollapsed(true);
                en.saveAll();
            }
        }
        // A non-blank description marks the screen-lock timer pending and a blank one clears it,
        // so every completion leaves the flag matching the current description.
        if(!ShieldTextHelper.isBlank(en.getDescription()))
            ScreenLockTimer.setPending();
        else
            ScreenLockTimer.clearPending();
        super.completeStep();
    }

    protected View buildLayout() {
        return (new ActivationLayoutView(this, layoutInflater, fragment, getListener())).buildView();
    }

    private void registerDoneReceiver() {
        if(doneReceiver == null) {
            doneReceiver = new LicenseDoneReceiver();
            LocalBroadcastManager.getInstance(getActivity()).registerReceiver(doneReceiver, LicenseActivatedDialogFragment.getDoneIntentFilter());
        }
    }

    private void setFreeButtonClickable(boolean flag) {
        activationView.findViewById(R.id.useFreeBtn).setClickable(flag);
    }

    private void unregisterDoneReceiver() {
        if(doneReceiver != null) {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(doneReceiver);
            doneReceiver = null;
        }
    }

    @Override
    public boolean canSkip() {
        return true;
    }

    @Override
    public Dialog createDialog(int i) {
        // Any dialog code except 0 makes the free button clickable again before the dialog is
        // built. Code 0, which onErrorCode shows, leaves the button as it is.
        if(i != 0)
            setFreeButtonClickable(true);
        return ActivationDialogs.createDialogForCode(fragment.getActivity(), i);
    }

    @Override
    public View createView(int i) {
        View view = buildLayout();
        // Swaps the wrapper's customView placeholder for the built panel at the same child index,
        // so the panel keeps the placeholder's place among its siblings. For example, a
        // placeholder at index 2 leaves the panel at index 2.
        View view1 = layoutInflater.inflate(R.layout.wizard_activate_custom, null);
        View view2 = view1.findViewById(R.id.customView);
        ViewGroup viewgroup = (ViewGroup)view2.getParent();
        int j = viewgroup.indexOfChild(view2);
        viewgroup.removeView(view2);
        viewgroup.addView(view, j);
        View view3 = view1.findViewById(R.id.useFreeBtn);
        // GONE removes the button from the layout entirely instead of leaving an empty gap.
        int visibility = isFreeButtonVisible() ? View.VISIBLE : View.GONE;
        view3.setVisibility(visibility);
        view3.setOnClickListener(this);
        activationView = view1;
        return activationView;
    }

    @Override
    public void onClick(View view) {
        switch(view.getId()) {
        case R.id.useFreeBtn:
        {
            // The step completes before any purchase flow starts. The buy screen opens only when
            // AppRoot.getFs() reports active.
            completeStep();
            GA.難經本義(GA.LastWizardStepActivationChoice.PurchaseFreeLicense);
            if(AppRoot.getFs().isActive())
                PurchaseLauncher2.launchBuy(ActivationHandler.createForActivity(null, getActivity()));
            break;
        }
        default:
            break;
        }
    }

    @Override
    public void onCodeModeChanged(EnterActivationCodeControl.EnterCodeMode entercodemode) {
    }

    @Override
    public void onConfirm() {
        completeStep();
    }

    @Override
    public void onErrorCode(int errorCode) {
        switch(errorCode) {
        // Only codes 622 and 624 open dialog 0. Every error code, listed or not, then makes the
        // free button clickable.
        case 622:
        case 624:
            showDialog(0);
            break;
        default:
            break;
        }
        setFreeButtonClickable(true);
    }

    @Override
    public void onResult(int i) {
    }

    @Override
    public void onSkip() {
        completeStep();
    }

    @Override
    public void activateWithCode(String pin, String description) {
        GA.難經本義(GA.LastWizardStepActivationChoice.PurchaseActivationCode);
        // If already activated, status 19 is reported and no request is sent. With no network, the
        // default dispatch goes to the fragment manager instead. An empty pin sends nothing.
        if(Sessions.isActivated()) {
            reportStatus(19);
        } else if(KMSApplication.isNetworkAvailable()) {
            if(pin.length() > 0) {
                ActivationAnalytics.trackActivationType(ActivationType.InputCodeByHand);
                Sessions.sendLicenseRequest(handler, pin, description);
                setFreeButtonClickable(false);
            }
        } else {
            ResponseParser.dispatchWithDefault(fragment.getFragmentManager());
        }
        setFreeButtonClickable(true);
    }

    @Override
    public boolean isEnabledAt(int current, int target) {
        // Returns false for every pair of indices.
        return false;
    }

    @Override
    public void onStepLeave() {
        // When the alert options are ready, leaving the step also finishes the hosting activity;
        // the base class's leave handling runs after that.
        if(OptionRegistry.getAlertOptions().isReady())
            fragment.getActivity().finish();
        super.onStepLeave();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with onStop, so the receiver is registered only while the step is started.
        registerDoneReceiver();
    }

    @Override
    public void onStop() {
        unregisterDoneReceiver();
        super.onStop();
    }
}
