/*
 * Hosts a single UsefulnessFragment on a screen with an up button, and closes itself once a
 * UcpEventMessage with the Connected value arrives. onCreate adds the fragment, registers a
 * main-thread listener on an EventRegistry built from the app settings, and records a screen view.
 * onDestroy unregisters everything that was registered.
 */
package app.core;

import android.support.v7.app.ActionBar;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import com.google.android.apps.analytics.easytracking.GA;
import com.evvania.R;

public class ContainerActivity extends TrackedActivity2 {

    /**
     * Holds the ConnectedListener from onCreate until onDestroy calls unregisterAll, so the
     * listener does not outlive the activity.
     */
    private final EventRegistry presenter = new EventRegistry(AppRoot.getSettings());

    public static Intent createIntent(Context context) {
        return new Intent(context, ContainerActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_fragment_container);

        ActionBar actionBarController = getSupportActionBar();
        if (actionBarController != null) {
            actionBarController.setDisplayHomeAsUpEnabled(true);
        }

        // On recreation the fragment manager restores the fragment it already has, so adding it
        // again would put a second copy in the container.
        if (savedInstanceState == null) {
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(R.id.content_container, UsefulnessFragment.newInstance())
                    .commit();
        }

        presenter.register(UcpEventMessage.class, MainThreadListener.forActivity(this, new ConnectedListener()));

        GA.trackScreenView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        presenter.unregisterAll();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up closes this screen instead of moving to a parent, and the call still falls
            // through to super.
            finish();
        }

        return super.onOptionsItemSelected(item);
    }

    class ConnectedListener implements EventListener<UcpEventMessage> {

        private ConnectedListener() {}

        @Override
        public void onEvent(UcpEventMessage event) {
            // Every value other than Connected is ignored, and the screen stays open.
            switch (event.getValue()) {
                case Connected:
                    finish();
                    break;
            }
        }
    }
}
