/*
 * Shows SetupFinishedFragment in the shared container and tints the status bar; createIntent is
 * the plain launch intent that SettingsHostActivity uses.
 */
package app.core;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class SetupFinishedActivity extends TrackedActivity2 {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.evvania.R.layout.activity_fragment_container);
        // After recreation the fragment manager restores the earlier fragment, so a new one is
        // added only on first creation.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(com.evvania.R.id.content_container, SetupFinishedFragment.newInstance()).commit();
        }
        ViewVisibility.setStatusBarColor(this, getResources().getColor(com.evvania.R.color.kis_yellow_dark));
    }

    public static Intent createIntent(Context context) {
        return new Intent(context, SetupFinishedActivity.class);
    }
}
