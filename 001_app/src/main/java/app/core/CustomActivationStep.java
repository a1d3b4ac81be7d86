/*
 * A version of the activation-choice step that builds a reduced activation panel in place of the
 * full one; the rest of the step behaves the same. Its inner panel hands item-1 refreshes to the
 * step as item 0, and it also has the step refresh item 0 while the panel is being constructed.
 */
package app.core;

import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class CustomActivationStep extends ActivationChoiceStep {

    class CustomLayoutView extends ReducedActivationPanel {

        @Override
        public void refreshItem(int i) {
            switch (i) {
            case 1:
                CustomActivationStep.this.refreshItem(0);
                break;
            default:
                super.refreshItem(i);
                break;
            }
        }

        public View buildView() {
            return createContentView((ViewGroup) null);
        }

        public CustomLayoutView(LayoutInflater layoutinflater, Fragment fragment, LicenseListener2 listener) {
            super(layoutinflater, fragment, listener);
            // This refresh runs during construction, before buildView has created the panel's
            // content.
            CustomActivationStep.this.refreshItem(0);
        }
    }


    public CustomActivationStep(LayoutInflater layoutinflater, Fragment fragment1) {
        super(layoutinflater, fragment1);
    }

    @Override
    protected View buildLayout() {
        return (new CustomLayoutView(layoutInflater, fragment, getListener())).buildView();
    }
}
