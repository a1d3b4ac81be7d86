package com.evvania;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evvania.issues.IssueType;

import app.core.AppRoot;
import app.core.EventListener;
import app.core.EventRegistry;
import app.core.IssueEvent;
import app.core.MainThreadListener;
import app.core.ShieldStateChangeListener;

/**
 * A shield screen part: its colour, and the background's and the status bar's, follow the worst
 * issue shown (critical: danger, warning: warning, else ok). No screen of the program names a
 * place for it (the main menu shows the shield's text itself), so nothing shows it yet.
 * ShieldStateChangeListener works on it.
 */
public class KisShieldFragment extends Fragment {
    /** The last change the shield reported, so the same one is not animated twice. */
    public static final class ShieldStates {
        public KisShieldView.ShieldState oldState;
        public KisShieldView.ShieldState newState;
    }

    private final ShieldStates shieldStates = new ShieldStates();
    private EventRegistry eventBus;
    private View backgroundView;
    private KisShieldView shieldView;

    /** Any change of the issues recomputes the shield. */
    final class IssuesListener implements EventListener<IssueEvent> {
        @Override
        public void onEvent(IssueEvent event) {
            updateShield(true);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        eventBus = new EventRegistry(AppRoot.getSettings());
        eventBus.register(IssueEvent.class, MainThreadListener.forFragment(this, new IssuesListener()));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.s4ui_shield_fragment, container, false);
        backgroundView = view.findViewById(R.id.shield_background);
        shieldView = (KisShieldView) view.findViewById(R.id.shield_view);
        shieldView.setOnStateChangesListener(new ShieldStateChangeListener(this));
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        updateShield(false);
    }

    @Override
    public void onDestroy() {
        eventBus.unregisterAll();
        super.onDestroy();
    }

    /** The state the issues call for. */
    static KisShieldView.ShieldState getIssuesState() {
        IssueType type = AppRoot.getIssueManager().getTopIssueType();
        if (type == IssueType.Critical) {
            return KisShieldView.ShieldState.Danger;
        }
        if (type == IssueType.Warning) {
            return KisShieldView.ShieldState.Warning;
        }
        return KisShieldView.ShieldState.Ok;
    }

    private void updateShield(boolean animate) {
        if (shieldView != null) {
            shieldView.setState(getIssuesState(), animate);
        }
    }

    public static ShieldStates getShieldStates(KisShieldFragment fragment) {
        return fragment.shieldStates;
    }

    public static View getBackgroundView(KisShieldFragment fragment) {
        return fragment.backgroundView;
    }

    /** The background's colour in a state. */
    public static int getBackgroundColor(KisShieldFragment fragment, KisShieldView.ShieldState state) {
        switch (state) {
            case Danger:
                return fragment.getResources().getColor(R.color.s4ui_shield_danger);
            case Warning:
                return fragment.getResources().getColor(R.color.s4ui_shield_warning);
            default:
                return fragment.getResources().getColor(R.color.s4ui_shield_ok);
        }
    }

    /** The status bar's colour in a state. */
    public static int getStatusBarColor(KisShieldFragment fragment, KisShieldView.ShieldState state) {
        switch (state) {
            case Danger:
                return fragment.getResources().getColor(R.color.s4ui_shield_danger_dark);
            case Warning:
                return fragment.getResources().getColor(R.color.s4ui_shield_warning_dark);
            default:
                return fragment.getResources().getColor(R.color.s4ui_shield_ok_dark);
        }
    }
}
