/*
 * Sign-in-or-create wizard screen that extends the base view with a fixed list of three benefit
 * rows and, in wizard mode 2, a skip link. Clicks on the skip link are handled here, while the
 * sign and create buttons fall through to the base class's onClick. Skipping records that the user
 * was notified, posts a Skipped event, cancels the notification and then advances the wizard.
 */
package com.dorrarex.kts.gui.wizard.steps;

import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.apps.analytics.easytracking.GA;
import com.dorrarex.kts.gui.wizard.WizardActivity;
import com.evvania.R;
import com.evvania.ucp.UcpEventType;

import app.core.AppRoot;
import app.core.OptionRegistry;
import app.core.UcpHelper;
import app.core.UcpPreferences;

public class WizardWebSignOrCreateStep extends WizardWebSignOrCreateStepBase implements View.OnClickListener {

    /**
     * Pairs a drawable resource with a string resource for one benefit row.
     */
    static class UsefulnessItem {
        public final int iconRes;
        public final int textRes;

        public UsefulnessItem(int iconRes, int textRes) {
            this.iconRes = iconRes;
            this.textRes = textRes;
        }
    }

    public WizardWebSignOrCreateStep(LayoutInflater inflater, Fragment fragment) {
        super(inflater, fragment);
    }

    @Override
    public Dialog createDialog(int id) {
        return null;
    }

    @Override
    public View createView(int resId) {
        // The base view is built first, so the sign and create buttons are already wired before
        // the rows are added.
        View result = super.createView(resId);
        LinearLayout layout = (LinearLayout) result.findViewById(R.id.usefulness_items_container);
        for (UsefulnessItem item : getUsefulnessItems()) {
            // The row is inflated with the container as parent so that its layout params apply.
            // attachToRoot is false, so the call returns the TextView itself rather than the
            // container, and addView attaches it afterwards.
            TextView txt = (TextView) this.inflater.inflate(R.layout.layout_usefulness_item, layout, false);
            // The icon goes in the left slot; the zeros mean no drawable on the other three sides.
            txt.setCompoundDrawablesWithIntrinsicBounds(item.iconRes, 0, 0, 0);
            txt.setText(item.textRes);
            layout.addView(txt);
        }
        // The skip link is made visible and wired only in mode 2; in other modes it keeps the
        // visibility set in the layout.
        if (((WizardActivity) this.fragment.getActivity()).getMode() == 2) {
            TextView skipLink = (TextView) result.findViewById(R.id.skip_link);
            skipLink.setVisibility(View.VISIBLE);
            // Html.fromHtml lets the string resource carry markup.
            skipLink.setText(Html.fromHtml(this.context.getString(R.string.str_wizard_web_sign_or_create_skip_link)));
            skipLink.setOnClickListener(this);
        }
        return result;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.skip_link:
                GA.trackUcpSkipped();
                UcpPreferences ucpSettings = OptionRegistry.getSyncOptions();
                // The notified flag is saved before the Skipped event is posted and before
                // proceed() leaves the step.
                ucpSettings.setNotified(true);
                ucpSettings.saveAll();
                AppRoot.getSettings().post(UcpEventType.Skipped.newEvent());
                UcpHelper.cancelNotification();
                proceed();
                return;
            default:
                // Sign and create buttons are handled by the base class.
                super.onClick(view);
                return;
        }
    }

    @Override
    public boolean dispatchKey(int currentScreenId, int nextScreenId) {
        return false;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.wizard_web_sign_or_create_kts;
    }

    private UsefulnessItem[] getUsefulnessItems() {
        // A new array is built on each call, and its order is the order the rows appear in the
        // container.
        return new UsefulnessItem[]{new UsefulnessItem(R.drawable.ic_usefulness_antitheft, R.string.str_wizard_ucp_usefulness_item_1), new UsefulnessItem(R.drawable.ic_usefulness_management, R.string.str_wizard_ucp_usefulness_item_2), new UsefulnessItem(R.drawable.ic_usefulness_free_services, R.string.str_wizard_ucp_usefulness_item_3)};
    }
}
