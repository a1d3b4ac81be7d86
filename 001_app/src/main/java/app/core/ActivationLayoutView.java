/*
 * An activation panel tied to an ActivationChoiceStep. It hands refreshes of item 1 to that step
 * as item 0 and builds its content view with no parent.
 */
package app.core;

import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

class ActivationLayoutView extends ActivationPanel {

    public ActivationLayoutView(ActivationChoiceStep activationchoicestep, LayoutInflater layoutinflater, Fragment fragment, LicenseListener2 listener) {
        super(layoutinflater, fragment, listener);
        owner = activationchoicestep;
    }

    @Override
    public void refreshItem(int i) {
        switch (i) {
        case 1:
            owner.refreshItem(0);
            break;
        default:
            super.refreshItem(i);
            break;
        }
    }

    public View buildView() {
        return createContentView((ViewGroup) null);
    }

    final ActivationChoiceStep owner;
}
