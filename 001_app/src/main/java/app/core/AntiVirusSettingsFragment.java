/*
 * Lets the antivirus settings tab pass each lifecycle step to a SettingFragmentDelegate, which
 * builds the view and names the tab this fragment stands for.
 */
package app.core;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * The antivirus settings tab; its tab (from the arguments) supplies the layout.
 */
public class AntiVirusSettingsFragment extends Fragment implements TabFragment {
    /**
     * The field is built with the fragment itself before any callback runs, so every override
     * below can forward to it.
     */
    private final SettingFragmentDelegate delegate = new SettingFragmentDelegate(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.delegate.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return this.delegate.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // super runs first, so the platform's own view setup is done before the delegate works on
        // the view.
        this.delegate.onViewCreated(view, savedInstanceState);
    }

    @Override
    public SettingTab getTabKey() {
        // The key comes from the delegate, so it matches the tab the view was built for.
        return this.delegate.getTab();
    }
}
