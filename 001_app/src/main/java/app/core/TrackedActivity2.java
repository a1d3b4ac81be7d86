package app.core;

import com.google.android.apps.analytics.easytracking.GA;

/**
 * A host activity that reports to analytics when it is shown and when it is left.
 */
public class TrackedActivity2 extends HostActivity {

    @Override
    protected void onStart() {
        super.onStart();
        GA.難經本義(this);
    }

    @Override
    protected void onStop() {
        GA.僅輸入原文(this);
        super.onStop();
    }
}
