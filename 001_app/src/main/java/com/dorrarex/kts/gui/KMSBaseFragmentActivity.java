/*
 * Base activity that reports pause and resume to ActivityTracker and clears translucent navigation
 * whenever a content view is set by layout id.
 */
package com.dorrarex.kts.gui;

import common.ActivityTracker;
import common.PauseAwareActivity;
import o.KtsBaseActivity;

public class KMSBaseFragmentActivity extends KtsBaseActivity
        implements PauseAwareActivity
{
    @Override
    public void setContentView(int layoutResId) {
        super.setContentView(layoutResId);
        // 0x08000000: FLAG_TRANSLUCENT_NAVIGATION
        getWindow().clearFlags(134217728);
    }

    @Override
    protected void onPause()
    {
        // Pause is reported only while isSecurityCheckEnabled returns true, so a subclass
        // returning false skips it. Resume is always reported.
        if (isSecurityCheckEnabled()) {
          ActivityTracker.onActivityPaused();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        ActivityTracker.onActivityResumed(this);
        super.onResume();
    }

    @Override
    public boolean isSecurityCheckEnabled()
    {
        return true;
    }
}
