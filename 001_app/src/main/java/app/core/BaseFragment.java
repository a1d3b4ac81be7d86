package app.core;

import android.support.v4.app.Fragment;

/**
 * Base of the program's list screens (BaseListFragment, BaseListFragment2): a support-library
 * fragment, shown with the activity's support fragment manager.
 */
public abstract class BaseFragment extends Fragment {
}
