package app.core;

import android.support.v4.app.Fragment;

/** The base of the application's fragments (the list fragments build on it). */
public class BaseFragment extends Fragment {
}
