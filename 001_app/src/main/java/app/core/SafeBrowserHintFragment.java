/*
 * First wizard screen: it shows the safe-browser hint and, when the wizard button is tapped, tells
 * the host activity through SafeBrowserHintListener, which BrowserSettingsActivity answers by
 * moving to the browser list.
 */
package app.core;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evvania.R;

public class SafeBrowserHintFragment extends Fragment implements View.OnClickListener {
    private SafeBrowserHintListener listener;

    public static SafeBrowserHintFragment newInstance() {
        return new SafeBrowserHintFragment();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // The host activity must implement SafeBrowserHintListener, otherwise this cast throws
        // ClassCastException on attach.
        listener = (SafeBrowserHintListener) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_safe_browser_hint, container, false);

        WizardScreenView wizardScreen = (WizardScreenView) view.findViewById(R.id.wizard_screen);
        wizardScreen.setButtonOnClickListener(this);

        return view;
    }

    @Override
    public void onClick(View view) {
        // Only the wizard button id is handled; clicks from any other view are ignored.
        switch(view.getId()) {
            case R.id.wizard_button:
                listener.onHintConfirmed();
                break;
        }
    }

    public interface SafeBrowserHintListener {
        void onHintConfirmed();
    }
}
