package com.dorrarex.kts.gui.wizard.steps;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;

import com.evvania.R;

import app.core.WizardFragment;

/**
 * One step of a wizard, shown by its WizardStepFragment. A step builds its view for the screen's
 * layout type (createView), its dialogs by id (createDialog) and says whether its view is rebuilt
 * when the layout type changes (dispatchKey); it moves the wizard on with proceed or to another
 * step with showStep. The fragment forwards lifecycle, back, touch, menu, result and permission
 * events here; by default a step ignores them.
 */
public abstract class AbstractWizardStep {
    protected final LayoutInflater inflater;
    protected final Fragment fragment;
    protected final Activity activity;
    protected Context context;

    public AbstractWizardStep(LayoutInflater inflater, Fragment fragment) {
        this.inflater = inflater;
        this.fragment = fragment;
        // Set here, before the subclass's field initializers run, which read them.
        this.activity = fragment.getActivity();
        this.context = this.activity;
    }

    protected abstract View createView(int screenType);

    public abstract Dialog createDialog(int id);

    /** Whether the view is rebuilt when the screen's layout type changes from one to the other. */
    public abstract boolean dispatchKey(int fromScreenType, int toScreenType);

    /** Screen types 1 and 3 are landscape (TransitionTable.getTransitionDirection). */
    protected static boolean isLandscape(int screenType) {
        return screenType == 1 || screenType == 3;
    }

    public View inflateView(int screenType) {
        return createView(screenType);
    }

    public void onHostCreated() {
    }

    public void onViewDestroyed() {
    }

    public void enter() {
    }

    public void leave() {
    }

    public void setStepVisible(boolean visible) {
    }

    public void goBack() {
    }

    /** True when the step handled back itself. */
    public boolean handleBackPressed() {
        return false;
    }

    public boolean handleTouch(MotionEvent event) {
        return false;
    }

    public void createContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
    }

    public boolean handleContextItem(MenuItem item) {
        return false;
    }

    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * The answer to the step's permission request (the introductions ask instead of proceeding):
     * the wizard moves on.
     */
    public void handlePermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        getWizard().reloadStep();
    }

    /** The step is done: the wizard moves on. */
    public void finishStep() {
        proceed();
    }

    /** The user completed the setup on this step: it finishes the setup, then the wizard. */
    protected void completeSetup() {
        onFinishSetup();
        finishWizard();
    }

    protected void onFinishSetup() {
        onWizardComplete();
    }

    protected void onWizardComplete() {
        finishStep();
    }

    protected void finishWizard() {
    }

    /** Moves the wizard to its next step, or ends it after the last one. */
    public void proceed() {
        getWizard().reloadStep();
    }

    /** Shows the step the current step's entry names, at the given index. */
    protected void showStep(int index) {
        getWizard().showStepOffset(index);
    }

    /** Shows the step's dialog of that id (createDialog), as the secret code introduction's warning. */
    protected void goToStep(int id) {
        showDialog(id);
    }

    /** Leaves the wizard without finishing it. */
    protected void exitWizard() {
        activity.finish();
    }

    protected void showDialog(int id) {
        Dialog dialog = createDialog(id);
        if (dialog != null) {
            dialog.show();
        }
    }

    protected void requestPermissions(String[] permissions) {
        ActivityCompat.requestPermissions(activity, permissions, 0);
    }

    protected String getString(int resId) {
        return context.getString(resId);
    }

    protected Drawable getDrawable(int resId) {
        return ContextCompat.getDrawable(context, resId);
    }

    private WizardFragment getWizard() {
        return (WizardFragment) fragment.getFragmentManager().findFragmentById(R.id.wizard_step);
    }
}
