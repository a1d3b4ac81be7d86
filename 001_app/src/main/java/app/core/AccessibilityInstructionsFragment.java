package app.core;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evvania.R;

/**
 * Last step of the browser setup wizard: tells how to turn on the app's accessibility service,
 * which lets web protection check the pages of the other browsers, and opens the system
 * accessibility settings.
 */
public class AccessibilityInstructionsFragment extends Fragment implements View.OnClickListener {
    public static final String TAG = AccessibilityInstructionsFragment.class.getSimpleName();

    public static AccessibilityInstructionsFragment newInstance() {
        return new AccessibilityInstructionsFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_safe_browser_hint, container, false);
        WizardScreenView wizardScreen = (WizardScreenView) view.findViewById(R.id.wizard_screen);
        wizardScreen.setTitle(R.string.s3web_accessibility_instructions_title);
        wizardScreen.setMessage(R.string.s3web_accessibility_instructions_message);
        wizardScreen.setButtonText(R.string.s3web_accessibility_instructions_button);
        wizardScreen.setButtonOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.wizard_button) {
            startActivity(new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS));
        }
    }
}
