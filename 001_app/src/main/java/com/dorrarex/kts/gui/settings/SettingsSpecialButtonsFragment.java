/*
 * Fragment that only inflates the kts_settings_special_buttons layout. Passing false leaves
 * attaching the view to the container to the fragment manager.
 */
package com.dorrarex.kts.gui.settings;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evvania.R;

public class SettingsSpecialButtonsFragment extends Fragment
{
    @Override
    public View onCreateView( final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState )
    {
        return inflater.inflate( R.layout.kts_settings_special_buttons, container, false );
    }
}
