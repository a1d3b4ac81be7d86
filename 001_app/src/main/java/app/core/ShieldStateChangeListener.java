/*
 * Keeps the fragment's background and status bar colors in step with shield state changes, and
 * skips a change identical to the last one seen.
 */
package app.core;

import com.evvania.KisShieldFragment;
import com.evvania.KisShieldView;

public class ShieldStateChangeListener
implements KisShieldView.OnStateChangesListener {
    final KisShieldFragment fragment;

    public ShieldStateChangeListener(KisShieldFragment kisShieldFragment) {
        this.fragment = kisShieldFragment;
    }

    @Override
    public void onStateChanged(KisShieldView.ShieldState oldState, KisShieldView.ShieldState newState) {
        if (KisShieldFragment.getShieldStates(this.fragment).newState == newState && KisShieldFragment.getShieldStates(this.fragment).oldState == oldState) {
            return;
        }
        KisShieldFragment.getShieldStates(this.fragment).oldState = oldState;
        KisShieldFragment.getShieldStates(this.fragment).newState = newState;
        int newColor = KisShieldFragment.getBackgroundColor(this.fragment, newState);
        // With no previous state, the background color is set directly; otherwise it animates from
        // the old state's color to the new one. The status bar color always follows the new state.
        if (oldState == null) {
            KisShieldFragment.getBackgroundView(this.fragment).setBackgroundColor(newColor);
        } else {
            int oldColor = KisShieldFragment.getBackgroundColor(this.fragment, oldState);
            ViewAnimations.animateColor(KisShieldFragment.getBackgroundView(this.fragment), oldColor, newColor);
        }
        int statusBarColor = KisShieldFragment.getStatusBarColor(this.fragment, newState);
        ViewVisibility.setStatusBarColor(this.fragment.getActivity(), statusBarColor);
    }
}
