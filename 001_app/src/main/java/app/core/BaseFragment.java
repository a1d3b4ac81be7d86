package app.core;

import android.support.v4.app.Fragment;

/**
 * Base of the program's list fragments (BaseListFragment, BaseListFragment2): a support-library
 * fragment.
 */
public class BaseFragment extends Fragment {

    /** The title of the screen part; -1: none (a subclass may set its title otherwise). */
    protected int getTitleRes() {
        return -1;
    }
}
