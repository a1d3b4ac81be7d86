/*
 * Final screen of the setup wizard. The primary button reports RESULT_OK to the host and closes
 * it. The secondary button is wired to a share helper only when the shared settings are enabled,
 * and is otherwise hidden. This fragment handles both buttons' clicks and tells them apart by view
 * id.
 */
package app.core;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evvania.kmsshared.Utils;

public class SetupFinishedFragment extends Fragment implements View.OnClickListener {

    public static SetupFinishedFragment newInstance() {
        return new SetupFinishedFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View viewInflate = inflater.inflate(com.evvania.R.layout.fragment_anti_spam_setup_finished, container, false);
        WizardScreenView wizardScreenView = (WizardScreenView) viewInflate.findViewById(com.evvania.R.id.wizard_screen);
        wizardScreenView.setButtonOnClickListener(this);
        if (common.AppConfig.getShareSettings().isEnabled()) {
            wizardScreenView.setSecondaryButtonOnClickListener(this);
        } else {
            // 8 is View.GONE, so the hidden button also takes no layout space.
            wizardScreenView.setSecondaryButtonVisibility(8);
        }
        return viewInflate;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == com.evvania.R.id.wizard_button) {
            finishWithResult();
        } else if (id == com.evvania.R.id.wizard_secondary_button) {
            // Passes the host activity and mode 1 to the shared helper.
            Utils.openShareItScreen(getActivity(), 1);
        }
    }

    private void finishWithResult() {
        Activity activity = getActivity();
        // -1 is Activity.RESULT_OK; it is set before finish so the caller receives it.
        activity.setResult(-1);
        activity.finish();
    }
}
