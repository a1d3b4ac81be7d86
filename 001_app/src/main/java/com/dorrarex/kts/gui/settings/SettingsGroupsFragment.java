/*
 * Shows a list of settings groups next to a details container and keeps one detail panel in that
 * container matching the chosen menu id. onActivityCreated either adds all 21 panels hidden up
 * front or creates none, restores the saved choice, and calls showChoice. showChoice is the single
 * entry point for row taps, external selection and the back handling in isAvailable. It either
 * toggles visibility among the preloaded panels or replaces the container's fragment, and it
 * re-lays out the title bar through updatePanels. currentChoice and currentDetail are the shared
 * state read by the layout code, the permission forwarding and onDestroy.
 */
package com.dorrarex.kts.gui.settings;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvania.R;
import com.evvania.kmsshared.KMSApplication;

import android.support.v4.app.FragmentTransaction;

import app.core.Availability;
import app.core.Holder;
import app.core.MenuItemIds;
import app.core.SettingsActivity;
import app.core.SettingsDetailActivity;
import app.core.SettingsDetailBase;
import app.core.SettingsDetailFragment;
import app.core.SettingsGroupsAdapter;
import app.core.SettingsPanelCallbacks;
import app.core.ViewFactory;

public class SettingsGroupsFragment extends BaseListFragment implements Availability {
    // All detail fragments are created up front and only shown or hidden
    public final static boolean preloadPanels = !ProductFlavor.isKms();
    /**
     * Set, together with shortCaptions, only when setupListView runs, which is also the only
     * condition under which updatePanels reads them.
     */
    private SettingsGroupsAdapter groupsAdapter;
    /**
     * Stays null when panels are not preloaded, so the setup block in onActivityCreated runs on
     * every call in that mode.
     */
    private SettingsDetailFragment[] detailFragments;
    /**
     * Null until showChoice first swaps or replaces a panel, and each reader here checks it except
     * the permission forwarding.
     */
    private SettingsDetailFragment currentDetail;
    /**
     * Menu id of the panel shown, not a list position, and the key into shortCaptions and
     * detailFragments.
     */
    private int currentChoice = 0;
    /**
     * Last known orientation, compared in onConfigurationChanged and read by isAvailable's
     * portrait check.
     */
    private int orientation;
    private String[] shortCaptions;
    /**
     * Attached to the list only in the wide layout and detached in the narrow one.
     */
    private GroupsScrollListener scrollListener = new GroupsScrollListener(this);
    // Set by SettingsGroupsFragmentInjector
    public Holder<ViewFactory> presenter;

    public static int getCurrentChoice(SettingsGroupsFragment fragment) {
        return fragment.currentChoice;
    }

    // Removes every fragment left in the details container
    private void removeDetailFragments() {
        // Each pass removes the current top fragment and runs the transaction at once. Without
        // executePendingTransactions, findFragmentById would keep returning the same fragment and
        // the loop would never end.
        Fragment fr;
        while (true) {
            fr = getFragmentManager().findFragmentById(R.id.details);
            if (fr == null) {
                return;
            }
            FragmentTransaction ft = getFragmentManager().beginTransaction();
            ft.remove(fr);
            ft.commit();
            getFragmentManager().executePendingTransactions();
        }
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The guard keeps a recreated view from adding a second set of preloaded panels.
        if (this.detailFragments == null) {
            Activity activity = getActivity();
            this.orientation = activity.getResources().getConfiguration().orientation;
            if (activity instanceof SettingsDetailActivity) {
                ((SettingsDetailActivity) activity).setBackKeyHandler(this);
            }
            if (preloadPanels) {
                this.detailFragments = new SettingsDetailFragment[21];
                // Clears fragments already in the container, such as ones restored after
                // recreation, so it holds only the ones added below.
                removeDetailFragments();
                FragmentTransaction ft = getFragmentManager().beginTransaction();
                // Indices are the menu ids 0 to 20 that DetailPanelFactory makes panels for. Each
                // panel is added hidden and committed at once, so showChoice below finds all of
                // them and only toggles visibility.
                for (int i = 0; i < this.detailFragments.length; i++) {
                    SettingsDetailFragment detailFragment = SettingsDetailFragment.newInstance(i);
                    this.detailFragments[i] = detailFragment;
                    ft.add(R.id.details, detailFragment);
                    ft.hide(detailFragment);
                }
                // The pending transactions run immediately so the panels exist before showChoice
                // checks their visibility below.
                ft.commit();
                getFragmentManager().executePendingTransactions();
            }
            if (savedInstanceState != null) {
                // Reads back the value stored by onSaveInstanceState under the same key.
                this.currentChoice = savedInstanceState.getInt("curChoice", 0);
            }
            if (this.currentChoice == 0) {
                // A saved or default choice of 0 falls back to the activity's selected index.
                // Math.max turns a negative index such as -1 into 0.
                this.currentChoice = Math.max(0, ((SettingsActivity) getActivity()).getSelectedIndex());
            }
            if (!ProductFlavor.isKms()) {
                setupListView();
            }
            showChoice(this.currentChoice);
        }
    }

    public final SettingsDetailFragment getDetailFragment() {
        return this.currentDetail;
    }

    /** The settings screen hands its permission answers here; they go on to the panel shown, which asked. */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        this.currentDetail.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    private void setupListView() {
        ListView listView = getListView();
        // The transparent cache hint and background (0) let the list show whatever lies behind it.
        listView.setFocusable(false);
        listView.setCacheColorHint(0);
        listView.setBackgroundColor(0);
        listView.setSelector(R.drawable.settings_group_selector);
        this.shortCaptions = getResources().getStringArray(R.array.settings_groups_short_captions);
        this.groupsAdapter = new SettingsGroupsAdapter(getActivity(), getListView());
        setListAdapter(this.groupsAdapter);
        // Single choice mode is what lets setItemChecked in showChoice highlight exactly one row.
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setDivider(getResources().getDrawable(R.drawable.settings_group_separator));
        ((Button) getActivity().findViewById(R.id.subWindowBtn)).setOnClickListener(new SubWindowClickListener(this));
    }

    public final void refreshLayout() {
        // Recomputes narrow or wide from the current display width, without forcing a redraw if
        // the titles are already in that state.
        refreshLayout(isNarrowScreen(getActivity()));
    }

    // Shows the groups list beside the detail pane, also in the narrow layout
    public final void expandGroups() {
        // Passing force makes updatePanels reapply the wide layout even when the titles are
        // already visible.
        applyLayout(false, true);
    }

    public final void selectGroup(int choice) {
        showChoice(choice);
    }

    private void refreshLayout(boolean narrowScreen) {
        applyLayout(narrowScreen, false);
    }

    private void applyLayout(boolean narrowScreen, boolean force) {
        if (!ProductFlavor.isKms()) {
            updatePanels(narrowScreen, force);
        }
    }

    private void updatePanels(boolean narrowScreen, boolean force) {
        Activity activity = getActivity();
        Button titlesMainBtn = (Button) activity.findViewById(R.id.mainWindowBtn);
        Button titlesSubBtn = (Button) activity.findViewById(R.id.subWindowBtn);
        View titles = activity.findViewById(R.id.titles);
        TextView currentActivePanelText = (TextView) activity.findViewById(R.id.currentActivePanelText);
        View currentActivePanelArrow = activity.findViewById(R.id.arrow);
        TextView currentActivePanelShortText = (TextView) activity.findViewById(R.id.currentActivePanelShortText);
        View upArrow = activity.findViewById(R.id.imageArrowUp);
        View downArrow = activity.findViewById(R.id.imageArrowDown);
        RelativeLayout.LayoutParams contentRuleParams = (RelativeLayout.LayoutParams) activity.findViewById(R.id.details).getLayoutParams();
        // Uses currentChoice as an index into the short captions, so the array needs an entry for
        // every menu id that has a panel.
        currentActivePanelText.setText(this.shortCaptions[this.currentChoice]);
        // Chooses captions by menu id. Ids 0 to 4 share caption 0 and the main icon, 6 uses its
        // own caption, and 9 and 10 put caption 8 on the sub button with the additional icon but
        // show their own short text. For example, choice 3 labels the sub button with
        // shortCaptions[0]. Ids 5 and 7 only change the short text, and every other id shows
        // caption 8.
        if (this.currentChoice < 5) {
            titlesSubBtn.setText(this.shortCaptions[0]);
            titlesSubBtn.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.settings_main_info_ico), null, null, null);
            currentActivePanelShortText.setText(this.shortCaptions[0]);
        } else if (this.currentChoice == 6) {
            titlesSubBtn.setText(this.shortCaptions[6]);
            titlesSubBtn.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.settings_main_info_ico), null, null, null);
            currentActivePanelShortText.setText(this.shortCaptions[6]);
        } else if (this.currentChoice == 7) {
            currentActivePanelShortText.setText(this.shortCaptions[7]);
        } else if (this.currentChoice == 5) {
            currentActivePanelShortText.setText(this.shortCaptions[5]);
        } else if (this.currentChoice == 9) {
            titlesSubBtn.setText(this.shortCaptions[8]);
            titlesSubBtn.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.settings_group_additional_white), null, null, null);
            currentActivePanelShortText.setText(this.shortCaptions[9]);
        } else if (this.currentChoice == 10) {
            titlesSubBtn.setText(this.shortCaptions[8]);
            titlesSubBtn.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.settings_group_additional_white), null, null, null);
            currentActivePanelShortText.setText(this.shortCaptions[10]);
        } else {
            currentActivePanelShortText.setText(this.shortCaptions[8]);
        }
        if (narrowScreen) {
            // Without force, the narrow layout is applied only when the titles are not already
            // hidden, so a repeat call changes nothing.
            if (titles.getVisibility() != View.GONE || force) {
                titles.setVisibility(View.GONE);
                upArrow.setVisibility(View.GONE);
                downArrow.setVisibility(View.GONE);
                currentActivePanelText.setVisibility(View.GONE);
                getListView().setOnScrollListener(null);
                contentRuleParams.leftMargin = 0;
                // The empty-text check pairs this 15-pixel padding cut with the 15-pixel increase
                // in the wide branch, so repeated switches do not shrink the padding step by step.
                if (titlesMainBtn.getText().length() != 0) {
                    titlesMainBtn.setPadding(titlesMainBtn.getPaddingLeft(), titlesMainBtn.getPaddingTop(), titlesMainBtn.getPaddingRight() - 15, titlesMainBtn.getPaddingBottom());
                    titlesMainBtn.setText("");
                }
                currentActivePanelArrow.setVisibility(View.VISIBLE);
                // In the narrow layout, only ids 1 to 4, 9 and 10 get the sub button, which is
                // wired in setupListView. Every other id shows the short caption text instead.
                if (this.currentChoice != 1 && this.currentChoice != 2 && this.currentChoice != 3 && this.currentChoice != 4 && this.currentChoice != 9 && this.currentChoice != 10) {
                    titlesSubBtn.setVisibility(View.GONE);
                    currentActivePanelShortText.setVisibility(View.VISIBLE);
                } else {
                    titlesSubBtn.setVisibility(View.VISIBLE);
                    currentActivePanelShortText.setVisibility(View.GONE);
                }
                // Compact mode is toggled only for ids 0 to 11 and only when the current panel has
                // a view panel.
                if (this.currentChoice >= 0 && this.currentChoice < 12 && this.currentDetail != null) {
                    SettingsDetailBase curPanel = this.currentDetail.getPanel();
                    if (curPanel != null) {
                        curPanel.setCompactMode(true);
                    }
                }
            }
        } else if (titles.getVisibility() != View.VISIBLE || force) {
            titles.setVisibility(View.VISIBLE);
            upArrow.setVisibility(View.GONE);
            downArrow.setVisibility(View.GONE);
            getListView().setOnScrollListener(this.scrollListener);
            // The wide layout moves the details container 12 pixels to the left.
            contentRuleParams.leftMargin = -12;
            if (titlesMainBtn.getText().length() == 0) {
                titlesMainBtn.setText(R.string.settings_top_btn_main_window_text);
                titlesMainBtn.setPadding(titlesMainBtn.getPaddingLeft(), titlesMainBtn.getPaddingTop(), titlesMainBtn.getPaddingRight() + 15, titlesMainBtn.getPaddingBottom());
            }
            currentActivePanelText.setVisibility(View.VISIBLE);
            currentActivePanelArrow.setVisibility(View.GONE);
            titlesSubBtn.setVisibility(View.GONE);
            currentActivePanelShortText.setVisibility(View.GONE);
            if (this.currentChoice >= 0 && this.currentChoice < 12 && this.currentDetail != null) {
                SettingsDetailBase curPanel2 = this.currentDetail.getPanel();
                if (curPanel2 != null) {
                    curPanel2.setCompactMode(false);
                }
            }
        }
    }

    public static boolean isNarrowScreen(Activity a) {
        // Compares the default display's width in pixels against 800. A 720-wide display counts as
        // narrow, and an 800-wide one as wide.
        return a.getWindowManager().getDefaultDisplay().getWidth() < 800;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Relayouts only when the orientation really changed. The new value is stored either way
        // for the portrait check in isAvailable.
        if (this.orientation != newConfig.orientation) {
            refreshLayout(isNarrowScreen(getActivity()));
        }
        this.orientation = newConfig.orientation;
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("curChoice", this.currentChoice);
    }

    @Override
    public final void onItemSelected(int position) {
        // Rows are positions; panels are chosen by the menu id at that position.
        showChoice(MenuItemIds.getIdAt(position));
    }

    public final void showChoice(int choice) {
        this.currentChoice = choice;
        // The list is indexed by position, so the menu id is mapped back before checking its row.
        getListView().setItemChecked(MenuItemIds.getPositionOf(choice), true);
        applyLayout(isNarrowScreen(getActivity()), true);
        if (preloadPanels) {
            // If the target panel is already visible, nothing is committed and currentDetail and
            // the panel listener stay as they were. Right after preloading, every panel is hidden,
            // so the first call always shows one.
            if (!this.detailFragments[choice].isVisible()) {
                FragmentTransaction ft = getFragmentManager().beginTransaction();
                // Hides whichever panels are visible, not just the previous one, so at most the
                // chosen panel stays visible after the commit.
                for (int k = 0; k < this.detailFragments.length; k++) {
                    if (this.detailFragments[k].isVisible()) {
                        ft.hide(this.detailFragments[k]);
                    }
                }
                ft.show(this.detailFragments[choice]);
                this.currentDetail = this.detailFragments[choice];
                ((SettingsDetailActivity) getActivity()).setPanelListener((SettingsPanelCallbacks) this.currentDetail);
                ft.commit();
            }
        } else {
            SettingsDetailFragment shown = (SettingsDetailFragment) getFragmentManager().findFragmentById(R.id.details);
            // A new fragment is created only when the container is empty or holds a panel for
            // another id, judged by its size argument.
            if (shown == null || shown.getSizeArgument() != choice) {
                this.currentDetail = SettingsDetailFragment.newInstance(choice);
                FragmentTransaction ft2 = getFragmentManager().beginTransaction();
                ft2.replace(R.id.details, this.currentDetail);
                ft2.setTransition(4099);
                ft2.commit();
            }
        }
    }

    @Override
    public final boolean isAvailable() {
        // The result starts from the current panel's own answer, and false is returned when there
        // is no panel.
        boolean result = false;
        if (this.currentDetail != null) {
            result = this.currentDetail.isAvailable();
        }
        // On a narrow portrait screen in the full variant, a panel for ids 1 to 4 is left by
        // returning to id 0, and true reports that this was handled. For example, with panel 2
        // open on a 600-wide portrait display, isAvailable shows panel 0 and returns true.
        if (!ProductFlavor.isKms() && isNarrowScreen(getActivity()) && this.orientation == Configuration.ORIENTATION_PORTRAIT
                && this.currentDetail != null) {
            switch (this.currentDetail.getSizeArgument()) {
                case 1:
                case 2:
                case 3:
                case 4:
                    showChoice(0);
                    result = true;
                    break;
                default:
                    break;
            }
        }
        return result;
    }

    @Override
    public final void onDestroy() {
        // Releases the UI state handle of every panel created: all preloaded ones, or only the
        // current one. Nothing is released unless the host is a SettingsDetailActivity.
        Activity activity = getActivity();
        if (activity instanceof SettingsDetailActivity) {
            if (preloadPanels) {
                if (this.detailFragments != null) {
                    for (int i = 0; i < this.detailFragments.length; i++) {
                        SettingsDetailFragment fragment = this.detailFragments[i];
                        if (fragment != null) {
                            fragment.dispose();
                        }
                    }
                }
            } else if (this.currentDetail != null) {
                this.currentDetail.dispose();
            }
        }
        super.onDestroy();
    }
}
