/*
 * Hosts one settings panel, chosen by an integer index kept in the fragment's arguments, and
 * forwards lifecycle, menu, permission, focus and visibility events to it. newInstance stores the
 * index under a key rebuilt by decode, and onCreate reads it back through getSizeArgument.
 * onCreate asks DetailPanelFactory for the panel first, then the injected view factory, and throws
 * an AssertionError if neither gives one. Most callbacks check for a null panel, but
 * onActivityCreated, onDestroy and onCreateView call it directly, so they depend on onCreate
 * having built one.
 */
package app.core;

import javax.inject.Inject;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.dorrarex.kts.gui.settings.SettingsGroupsFragment;
import com.evvania.R;
import com.evvania.gui.KMSHelpActivity;
import com.evvania.kmsshared.KMSApplication;

public class SettingsDetailFragment extends Fragment implements SettingsPanelCallbacks, Availability {
    /**
     * Table of signed steps that decode walks from a starting byte, turning each running total
     * into one character.
     */
    private static final byte[] ENCODED = {16, -67, 86, -75, -12, 2, 63, -61, -2, -6, 69, -57, -14, 12, 59, -58,
            3, -7, -4, 7, 5, -25, 3, -3, -1, -8, 9, 78, -83, 14, -15, 0, 11, -5, 7, -12, 83, -73, 5, 42, 26, -5, 10, -1,
            -19};
    /**
     * Passed as the offset when building the help intent's extra key; it is static and not final.
     */
    private static int keyOffset = 37;

    public static SettingsDetailFragment newInstance(int index) {
        SettingsDetailFragment fragment = new SettingsDetailFragment();
        Bundle args = new Bundle();
        byte b = ENCODED[42];
        byte b1 = ENCODED[31];
        // The key is built from ENCODED[42] and ENCODED[31] exactly as in getSizeArgument; if only
        // one of the two calls changed, the stored index would no longer be found and
        // getSizeArgument would return -1.
        args.putInt(decode(b, b1, b1).intern(), index);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Every instance is injected (its controllerProvider) when constructed; instances come
     * from newInstance.
     */
    private SettingsDetailFragment() {
        KMSApplication.getAppComponent().inject(this);
    }

    /**
     * Fallback panel source, consulted only when DetailPanelFactory returns null and the holder
     * reports a value.
     */
    @Inject
    Holder<ViewFactory> controllerProvider;

    /**
     * Set once in onCreate; stays null before that.
     */
    private SettingsDetailBase controller;

    public SettingsDetailBase getPanel() {
        return controller;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        if (null != controller) {
            // The flag is passed unchanged, so the panel gets true when this fragment becomes
            // hidden.
            controller.onUserVisibleChanged(hidden);
        }
    }

    public int getSizeArgument() {
        Bundle arguments = getArguments();
        byte b = ENCODED[42];
        byte b1 = ENCODED[31];
        // Returns -1 when the key is absent; this needs the arguments bundle that newInstance
        // sets, because getArguments returns null otherwise.
        return arguments.getInt(decode(b, b1, b1).intern(), -1);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

        final int controllerId = getSizeArgument();
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        controller = DetailPanelFactory.createPanel(inflater, controllerId, this);
        // Only when the built-in factory knows no panel for this index is the injected factory
        // tried.
        if (controller == null)
            if (controllerProvider.hasValue())
                controller = controllerProvider.getValue().createView(inflater, controllerId, this);
        if (controller == null) {
            byte b;
            // The message is decoded with ENCODED[31] as seed, that byte ORed with 0x14 as offset
            // and ENCODED[0] as length, and the index is appended, so index 7 ends the message
            // with "7".
            throw new AssertionError(decode(b = ENCODED[31], b | 0x14, ENCODED[0]).intern() + controllerId);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Runs once the host activity's onCreate has finished and has no null check, so it relies
        // on onCreate having produced a panel.
        controller.onPause();
    }

    @Override
    public void onDestroy() {
        // The panel is torn down before the base class runs its own destroy steps.
        controller.onDestroy();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // A null panel counts as not handled, so the help fallback below can still run.
        boolean baseResult = controller != null && controller.onOptionsItemSelected(item);
        if (!baseResult && item.getItemId() == R.id.menu_help) {
            final Intent intent = new Intent(getActivity(), KMSHelpActivity.class);
            // The extra carries the panel's page id under a key decoded with keyOffset as the
            // offset.
            intent.putExtra(decode(ENCODED[19], keyOffset, ENCODED[29] - 1).intern(), controller.getPageId());
            startActivity(intent);
            // Passes this class's simple name to the analytics class GA.
            com.google.android.apps.analytics.easytracking.GA.二難(getClass().getSimpleName());
        }

        // The base result is returned whether or not the panel or the help branch handled the
        // item.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        // Clearing first keeps items from an earlier panel or pass out of the menu; the default
        // settings menu is inflated only when there is no panel or the panel returns false.
        menu.clear();
        if ((controller == null) || !controller.onCreateOptionsMenu(menu, inflater)) {
            inflater.inflate(R.menu.kms_menu_settings, menu);
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        if (controller != null) {
            controller.onCreateContextMenu(menu, v, menuInfo);
        }
        // The panel adds its items before the base class sees the menu.
        super.onCreateContextMenu(menu, v, menuInfo);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        boolean baseResult = controller != null && controller.onContextItemSelected(item);
        if (!baseResult) {
            // Falls back to the base class only when the panel is missing or did not consume the
            // item.
            return super.onContextItemSelected(item);
        } else {
            return baseResult;
        }
    }

    @Override
    public void prepareMenu(Menu menu) {
        if (controller != null) {
            controller.onPrepareOptionsMenu(menu);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (container == null) {
            // Without a container the base Fragment result is returned, so the panel builds no
            // view.
            return super.onCreateView(inflater, container, savedInstanceState);
        }
        return controller.onCreateView(container);
    }

    @Override
    public void openSubmenu() {
        // Assumes the fragment with id titles in the same manager is a SettingsGroupsFragment; the
        // cast fails for any other type.
        final SettingsGroupsFragment groupsFragment = (SettingsGroupsFragment)
                getFragmentManager().findFragmentById(R.id.titles);
        groupsFragment.expandGroups();
    }

    @Override
    public void refresh() {
        if (controller != null) {
            controller.trackPageView();
        }
    }

    @Override
    public void onVisibilityChanged(boolean isVisible) {
        // Shares the panel's onFocusChanged with onWindowFocusChanged, so both events reach it the
        // same way.
        if (null != controller)
            controller.onFocusChanged(isVisible);
    }

    @Override
    public boolean isAvailable() {
        if (null != controller) {
            return controller.isAvailable();
        }

        // Without a panel the fragment reports itself as not available.
        return false;
    }

    @Override
    public void reload() {
        if (null != controller) {
            controller.onStart();
        }
    }

    @Override
    public void dispose() {
        if (controller != null) {
            controller.trackPageExit();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (null != controller) {
            controller.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if (null != controller) {
            // Every resume tells the panel that settings may have changed.
            controller.onSettingsUpdated();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if (null != controller) {
            controller.onFocusChanged(hasFocus);
        }
    }

    @Override
    public void onContextMenuClosed(Menu menu) {
        // The panels keep no state for a closed context menu.
    }

    @Override
    public boolean onTouch(MotionEvent event) {
        // Touch events are never consumed here.
        return false;
    }

    @Override
    public void onRequestPermissionsResult(
            int requestCode, String[] permissions, int[] grantResults) {
        if (null != controller) {
            controller.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    // Builds an obfuscated string from the ENCODED table.
    private static String decode(int seed, int offset, int length) {
        int index = 0;
        byte[] data = ENCODED;
        // The result holds length + 5 bytes; the first is seed * 2 + 85.
        int size = length + 5;
        int value = seed * 2 + 85;
        // Position starts at 40 - offset and is advanced before each read, so the first step comes
        // from ENCODED[41 - offset].
        int position = 40 - offset;
        byte[] result = new byte[size];
        if (data == null) {
            value = size + -position;
        }
        while (true) {
            position++;
            result[index++] = (byte) value;
            if (index == size) {
                // The two-argument byte constructor uses 0 as the high byte, so each result byte
                // becomes one character.
                return new String(result, 0);
            }
            // Each later character is the previous value minus the next table byte, kept to its
            // low 8 bits by the cast.
            value += -data[position];
        }
    }
}
