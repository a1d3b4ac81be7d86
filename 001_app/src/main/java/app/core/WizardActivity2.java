/*
 * An activity that hosts WelcomeStepFragment. It relays permission results to that fragment, which
 * asked through the activity, and it ends itself on any activity result. It passes RESULT_OK
 * upward only when request code 0 came back OK.
 */
package app.core;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.evvania.R;

public class WizardActivity2 extends TrackedActivity2 {
	private static final String FRAGMENT_TAG = WelcomeStepFragment.class.getSimpleName();

	public static Intent createIntent(Context context) {
		return new Intent(context, WizardActivity2.class);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fragment_container);

		// The fragment is added only on a fresh start. After recreation the restored one is found
		// by FRAGMENT_TAG.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(R.id.content_container, WelcomeStepFragment.newInstance(), FRAGMENT_TAG)
					.commit();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Every result closes this activity, but only request 0 with RESULT_OK sets RESULT_OK for
		// the caller.
		if (requestCode == 0 && resultCode == RESULT_OK) {
			setResult(RESULT_OK);
		}

		finish();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		WelcomeStepFragment fragment = (WelcomeStepFragment) getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG);
		// The fragment is looked up by its tag, and a result that arrives while it is absent is
		// dropped.
		if (fragment != null) {
			fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}
}
