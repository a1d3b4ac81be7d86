/*
 * The welcome step of the anti-spam wizard. Its text depends on the alert priority and on whether
 * every permission is granted. The button requests any missing required permissions with request
 * code 1 and completes the wizard once none are missing. The permission result reaches this
 * fragment through WizardActivity2.onRequestPermissionsResult and goes on to
 * PermissionChecker.handleResult, which calls back through the PermissionCallback methods.
 */
package app.core;

import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evvania.R;

import java.util.Set;

public class WelcomeStepFragment extends Fragment implements View.OnClickListener, PermissionCallback {

	public static WelcomeStepFragment newInstance() {
		return new WelcomeStepFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_anti_spam_wizard_welcome_step, container, false);

		String message;
		String buttonText;
		int alertPriority = OptionRegistry.getAlertOptions().getPriority();
		// A priority of exactly 1 counts as premium activated. Any other value falls through to
		// the permission check.
		boolean isPremiumActivated = alertPriority == 1;
		// The text is chosen against PermissionHelper.allPermissions, while the click handler
		// checks settings.getRequiredPermissions(). The two sets can differ.
		if (isPremiumActivated || PermissionChecker.hasPermissions(getContext(), PermissionHelper.allPermissions)) {
			message = getString(R.string.str_wizard_call_sms_final_message);
			buttonText = getString(R.string.str_btn_add_to_black_list);
		} else {
			message = getString(R.string.str_wizard_call_sms_grant_permissions);
			buttonText = getString(R.string.str_btn_continue);
		}

		WizardScreenView screenView = (WizardScreenView) view.findViewById(R.id.wizard_screen);
		screenView.setMessage(message);
		screenView.setButtonText(buttonText);
		screenView.setButtonOnClickListener(this);

		return view;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.wizard_button:
				AntispamSettings settings = AppRoot.getAntispamSettings();
				// Holds the permissions returned by filterGranted. When the set is empty the
				// wizard completes at once, with no request.
				Set<String> missedPermissions = PermissionHelper.filterGranted(getContext(), settings.getRequiredPermissions());
				if (missedPermissions.isEmpty()) {
					completeWizard();
				} else {
					// The request goes through the activity, so the result arrives at
					// WizardActivity2, which forwards it here. Request code 1 must match the case
					// in onRequestPermissionsResult.
					ActivityCompat.requestPermissions(getActivity(), missedPermissions.toArray(new String[missedPermissions.size()]), 1);
				}
				break;
		}
	}

	/**
	 * Marks the anti-spam settings completed and saves them, opens the anti-spam list, then sets
	 * the alert priority to 2 and saves it.
	 */
	private void completeWizard() {
		AntispamSettings settings = AppRoot.getAntispamSettings();
		settings.setCompleted(true);
		settings.save();
		SettingsPanelHandler.openAntispamList((HostActivity) getActivity(), 1, true);

		FlagStore alertProfile = OptionRegistry.getAlertOptions();
		alertProfile.setPriority(2);
		alertProfile.saveAll();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

		switch (requestCode) {
			case 1:
				PermissionChecker.handleResult(getActivity(), this, permissions, grantResults);
				break;
			default:
		}
	}

	@Override
	public void onAllGranted() {
	}

	@Override
	public boolean shouldStop(String deniedPermission) {
		// Shows the grant-permission message for the denied permission before returning true to
		// PermissionChecker.
		PermissionHelper.showToast((HostActivity) getActivity(), deniedPermission, R.string.grant_permission_message);
		return true;
	}

	@Override
	public void onDenied(String[] permissions) {
	}

	@Override
	public void onEmpty() {
		// This is the same completion path as the button when no permission is missing.
		completeWizard();
	}
}
