/*
 * Closing step with two variants chosen from the host WizardActivity's mode: mode 1 is the shield
 * variant, and any other mode gives the second one. Image, title, message and share target change
 * with the variant. The recommend button appears only when share settings are enabled. The done
 * button and the back key both go through completeStep, which proceeds and, in shield mode, also
 * opens settings at 2.
 */
package com.dorrarex.kts.gui.wizard.steps;

import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;

import com.dorrarex.kts.gui.wizard.WizardActivity;
import com.evvania.R;
import com.evvania.kmsshared.Utils;

import app.core.SettingsNavigator;

public class WizardFinishAndShareStep extends WizardSimpleStep {
    /**
     * Field initializers run after the super constructor returns, so fragment is already set here.
     * A host activity that is not a WizardActivity throws a ClassCastException.
     */
    private boolean isShieldMode = ((WizardActivity) this.fragment.getActivity()).getMode() == 1;

    public WizardFinishAndShareStep(LayoutInflater inflater, Fragment fragment) {
        super(inflater, fragment);
    }

    @Override
    public boolean handleBackPressed() {
        // Back is consumed by returning true and ends the step the same way the done button does.
        completeStep();
        return true;
    }

    @Override
    protected WizardSimpleStepBuilder createBuilder(int layoutId) {
        boolean canRecommend = common.AppConfig.getShareSettings().isEnabled();
        return new WizardSimpleStepBuilder(this.inflater, layoutId).setImage(getDrawable(this.isShieldMode ? R.drawable.wizard_at_setup_grey_shield : R.drawable.wizard_pp_share_and_finish_logo)).setTitle(getString(this.isShieldMode ? R.string.str_wizard_at_finish_and_share_title : R.string.str_wizard_pp_finish_and_share_title)).setMessage(getString(this.isShieldMode ? R.string.str_wizard_at_finish_and_share : R.string.str_wizard_pp_finish_and_share)).setButtonText(getString(R.string.str_btn_done)).setButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WizardFinishAndShareStep.this.completeStep();
            }
        }).setSecondaryButtonText(canRecommend ? getString(R.string.str_btn_recommend_feature) : null).setSecondaryButtonClickListener(canRecommend ? new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The share screen gets 3 in shield mode and 2 otherwise.
                Utils.openShareItScreen(WizardFinishAndShareStep.this.fragment.getActivity(), WizardFinishAndShareStep.this.isShieldMode ? 3 : 2);
            }
        } : null);
    }

    private void completeStep() {
        // Advances first, then in shield mode also opens settings at position 2.
        proceed();
        if (this.isShieldMode) {
            SettingsNavigator.openSettingsAt(this.fragment.getActivity(), 2);
        }
    }

    @Override
    public Dialog createDialog(int id) {
        return null;
    }
}
