/*
 * Hosts one wizard step in a support Fragment and forwards lifecycle, menu, key, touch, permission
 * and activity-result events to the AbstractWizardStep it creates. The step id travels in the
 * arguments bundle under a key built by decodeKey. onCreateView reads that id and builds the step
 * either from the injected provider (id 24) or from WizardStepFactory2, then inflates the step's
 * view. step is set only in onCreateView, so until then the forwarders do nothing or return false.
 * onActivityCreated registers the fragment with a WizardActivity host so that activity can send
 * step callbacks here.
 */
package app.core;

import javax.inject.Inject;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import com.dorrarex.kts.gui.wizard.WizardActivity;
import com.dorrarex.kts.gui.wizard.steps.AbstractWizardStep;
import com.evvania.R;
import com.evvania.kmsshared.KMSApplication;

public class WizardStepFragment extends Fragment implements FragmentCallbacks {
    /**
     * Byte deltas read by decodeKey for the argument key and the keyboard service name.
     */
    private static final byte[] ENCODED = new byte[]{50, -23, -93, 121, -6, 9, -2, -20, -6, -3, -6, 0, 20, -15, 7, -16, 11, -8, 10};
    private static int major = 32;
    @Inject
    Holder<ActivationStepProvider> wizardStyleHolder;
    private AbstractWizardStep step;
    private View rootView;
    private View contentContainer;
    private int currentIndex;

    public WizardStepFragment() {
        // Injection in the constructor means wizardStyleHolder is ready before onCreateView or
        // onConfigurationChanged read it.
        KMSApplication.getInjector().inject(this);
    }

    public static WizardStepFragment newInstance(int stepId) {
        WizardStepFragment fragment = new WizardStepFragment();
        Bundle args = new Bundle();
        // newInstance and getStepArgument use the same decodeKey arguments; if they differ, the
        // lookup finds nothing and returns 0.
        byte b = ENCODED[11];
        String key = decodeKey(b, b, b + 1);
        args.putInt(key.intern(), stepId);
        fragment.setArguments(args);
        return fragment;
    }

    public boolean onStepKey(int keyCode, int event) {
        // Returns false when there is no step yet or the step does not take the key.
        return step != null && step.dispatchKey(keyCode, event);

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        HostActivity activity = (HostActivity) getActivity();

        // Only a WizardActivity host gets this fragment as its step callbacks target.
        if (activity instanceof WizardActivity) {
            WizardActivity wizard = (WizardActivity) activity;
            wizard.setStepCallbacks(this);
        }

        // The step's hook runs before the superclass call.
        if (step != null)
            step.onHostCreated();

        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        if (step != null)
            step.onViewDestroyed();

        super.onDestroyView();
    }

    /**
     * Stored for callers; nothing in this class reads it.
     */
    public void setCurrentIndex(int index) {
        currentIndex = index;
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public int getStepArgument() {
        Bundle args = getArguments();
        byte b = ENCODED[11];
        String key = decodeKey(b, b, b + 1);
        // A missing entry gives 0, which matches neither the provider id nor any factory id it was
        // not given.
        return args.getInt(key.intern(), 0);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        if (step != null)
            step.createContextMenu(menu, v, menuInfo);

        super.onCreateContextMenu(menu, v, menuInfo);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // The step gets the item first, and the superclass handles it only when the step declines.
        boolean isContext = step != null && step.handleContextItem(item);
        if (isContext)
            return isContext;

        return super.onContextItemSelected(item);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With no container, Fragment's default is returned and no step is built.
        if (container != null) {
            // Id 24 uses the injected provider only when the holder has a value; otherwise the
            // factory builds it like any other id.
            if (wizardStyleHolder.hasValue() && getStepArgument() == 24) {
                step = wizardStyleHolder.getValue().createStep(inflater, this);
            } else {
                step = WizardStepFactory2.createStep(inflater, getStepArgument(), this);
            }
            // rootView is only non-null when the view is being recreated, so the keyboard of the
            // old view is hidden before it is replaced.
            if (rootView != null) {
                InputMethodManager inputManager = (InputMethodManager) rootView.getContext().
                                getSystemService(decodeKey(ENCODED[11] + 1, ENCODED[11], ENCODED[11]).intern());
                inputManager.hideSoftInputFromWindow(rootView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
            Point displaySize = new Point();
            DisplayUtils.getScreenSize(getActivity(), displaySize);

            // The step inflates a layout whose transition direction comes from the screen width
            // and height.
            rootView = step.inflateView(TransitionTable.getTransitionDirection(displaySize.x, displaySize.y));

            // Kept so onConfigurationChanged can adjust its horizontal padding.
            contentContainer = rootView.findViewById(R.id.wizard_content_container);
            return rootView;
        } else {
            return super.onCreateView(inflater, null, savedInstanceState);
        }
    }

    @Override
    public void onStepBack() {
        if (step != null)
            step.goBack();

    }

    @Override
    public void onStepEnter() {
        if (step != null)
            step.enter();

    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        if (step != null)
            step.setStepVisible(visible);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (step != null)
            step.handleActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onStepLeave() {
        if (step != null)
            step.leave();
    }

    @Override
    public void onStepFinish() {
        if (step != null)
            step.finishStep();
    }

    @Override
    public void onStop() {
        // rootView is used without a check, so this relies on onCreateView having built a view.
        InputMethodManager inputManager = (InputMethodManager) rootView.getContext().
                        getSystemService(decodeKey(ENCODED[11] + 1, ENCODED[11], ENCODED[11]).intern());
        inputManager.hideSoftInputFromWindow(rootView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        super.onStop();
    }

    @Override
    public boolean onStepTouch(MotionEvent event) {
        return step != null && step.handleTouch(event);
    }

    @Override
    public boolean canGoBack() {
        // Back is reported as handled only when a step exists and consumes it.
        return step != null && step.handleBackPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        int horizontalPadding;
        // When the injected provider reports ready, the padding is left alone.
        boolean workaroundApplied = wizardStyleHolder.hasValue() && wizardStyleHolder.getValue().isReady();
        if (contentContainer != null && !workaroundApplied) {
            Resources resources = getResources();

            // The padding depends on orientation and tablet status, and an undefined orientation
            // uses the phone portrait margin; top and bottom padding are reset to 0.
            if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
                horizontalPadding = resources.getDimensionPixelSize(TabletDetector.isTablet() ? R.dimen.wizard_horizontal_margin_tablet : R.dimen.wizard_horizontal_margin);
            } else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                horizontalPadding = TabletDetector.isTablet() ?
                        resources.getDimensionPixelSize(R.dimen.wizard_horizontal_margin_landscape_tablet) :
                        resources.getDimensionPixelSize(R.dimen.wizard_horizontal_margin_landscape);
            } else {
                horizontalPadding = resources.getDimensionPixelSize(R.dimen.wizard_horizontal_margin);
            }
            contentContainer.setPadding(horizontalPadding, 0, horizontalPadding, 0);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (step != null)
            step.handlePermissionsResult(requestCode, permissions, grantResults);
    }

    // Decodes a string stored in ENCODED.
    private static String decodeKey(int length, int seed, int offset) {
        // Builds length*7+5 bytes: the first is 105-seed*2, and each next one subtracts the next
        // delta plus 1, reading from index 8-offset*4 upward; for example, length 1 yields 12
        // bytes.
        int size = length * 7 + 5;
        byte[] data = ENCODED;
        int value = 105 - seed * 2;
        int position = 0;
        int index = 8 - offset * 4;
        byte[] result = new byte[size];
        if (data == null) {
            int previous = index;
            index++;
            value = previous + -size - 1;
        }

        while (true) {
            int current = position;
            position++;
            result[current] = (byte) value;
            if (position == size)
                return new String(result, 0);

            byte delta = data[index];
            index++;
            value = value + -delta - 1;
        }
    }
}
