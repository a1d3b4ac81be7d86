/*
 * Describes how a settings fragment is made and filled: its class, a Predicate over fragments, the
 * layout to inflate, and a callback run once the view is created.
 */
package app.core;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

public interface FragmentBuilder<FragmentType extends Fragment & SettingFragment> {
    Class<? extends FragmentType> getFragmentClass();

    Predicate<Fragment> getFragmentFactory();

    int getLayoutResId();

    void onViewCreated(FragmentType fragmentType, View view, Bundle bundle);
}
