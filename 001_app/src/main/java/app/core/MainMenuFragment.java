/*
 * Builds and drives the main menu screen: a grid of menu buttons, a status bubble showing the
 * shield text, and a sliding sidebar that can open only when the visible buttons overflow one row.
 * The constructor fixes the button order, and onCreate subscribes four listeners to the event
 * registry. onCreateView sizes the bubble, fold icon and sidebar ledge from screen proportions,
 * and onViewCreated wires the click and slide listeners. Antivirus events set the expanded flag
 * while a scan runs and the paused flag while a bases update runs, and these flags steer the
 * status label, the wear notification and button refreshes.
 */
package app.core;

import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.apps.analytics.easytracking.GA;
import com.dorrarex.components.views.ScreenOrientation;
import com.dorrarex.components.views.sidebar.OnSlideListener;
import com.dorrarex.components.views.sidebar.SideBarLayout;
import com.norsavia.NorsaVia;
import com.evvania.R;
import com.evvania.UiEventType;
import com.evvania.antivirus.AntivirusEventType;
import com.evvania.licensing.LicenseEventType;
import com.evvania.menu.KisMenuButton;
import com.evvania.model.StatusData;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Main menu fragment.
 */
public final class MainMenuFragment extends Fragment implements KitKatWarningFragment.WarningResultListener {

    /**
     * Holds this fragment's event subscriptions; unregisterAll in onDestroy releases the four
     * registered in onCreate.
     */
    private final EventRegistry eventBus = new EventRegistry(AppRoot.getSettings());
    private final ScanMenuButton scanButton = new ScanMenuButton(this);
    private final UpdateBasesMenuButton antiSpamButton = new UpdateBasesMenuButton(this);
    private final SafeBrowserMenuButton wizardButton = new SafeBrowserMenuButton(this);
    private final PrivacyProtectionMenuButton privacyButton = new PrivacyProtectionMenuButton(this);
    private final KisMenuButton updateButton = new CallSmsStatusMenuButton(this);
    private final KisMenuButton reportButton = new AntiTheftPortalMenuButton(this);
    private final KisMenuButton settingsButton = new SettingsMenuButton(this);
    private final KisMenuButton secondaryButton = new SmsAntiphishingMenuButton(this);
    private final KisMenuButton helpButton = new HelpButton(this);

    /**
     * Not part of menuButtons, so it never counts as a visible button; it is only added as the
     * filler cell that completes the last row when buttons overflow one row.
     */
    private final ExpandButton expandButton = new ExpandButton(this);

    /**
     * The order of additions in the constructor sets the order of views in the grid.
     */
    private final Collection<KisMenuButton> menuButtons = new ArrayList<KisMenuButton>(10);

    private ImageView foldExpandImage;

    /**
     * Looked up in the activity rather than in this fragment's view, so it may be null;
     * ExpandClickListener reads it.
     */
    SideBarLayout sideBar;
    private TextView shieldLabel;
    ImageView arrowImage;
    private View bubbleContent;
    private View bubbleShadow;

    /**
     * True while a scan is running, set by expandMenu and cleared by onScanResult or onResume;
     * setExpanded's parameter shadows it and never changes it.
     */
    private boolean expanded = false;

    /**
     * True while a bases update is running; isPaused and isUpdateRunning both report it.
     */
    private boolean paused = false;

    /**
     * Decides whether the next updateStatusLabel call sends a wear notification; that method
     * recomputes it after each call.
     */
    private boolean notifyStatus = true;

    private static int reservedValue = 60;

    /**
     * Angle in degrees of the fold icon when the sidebar is fully open; slide positions scale it
     * linearly.
     */
    private static float rotationDegrees = 180;

    /**
     * Maps each laid-out button to its inflated view and is rebuilt on every layoutButtons call,
     * so lookups return null for buttons that are not currently shown.
     */
    private final Map<KisMenuButton, View> buttonViews;

    /**
     * Routes bases-update state changes to pause and resume handling, and service state changes to
     * the scan running and finished handling.
     */
    final class ServiceStateListener implements EventListener<AntivirusEventMessage> {
        private ServiceStateListener() {
        }

        @Override
        public void onEvent(AntivirusEventMessage event) {
            switch (event.getValue()) {
                case BasesUpdateStateChanged:
                    onScanStateChanged(event.getBasesUpdateState());
                    break;

                case ServiceStateChanged:
                    onProgressChanged(event.getServiceState());
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Any change to the issue list re-reads the top issue and refreshes the shield label.
     */
    class ItemsChangedListener implements EventListener<IssueEvent> {
        private ItemsChangedListener() {
        }

        @Override
        public void onEvent(IssueEvent event) {
            switch (event.getValue()) {
                case Removed:
                case Added:
                case Changed:
                case UpdatedAll:
                    updateStatusLabel();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * License state changes can change which buttons are visible, so the grid is rebuilt.
     */
    class LicenseStateListener implements EventListener<LicenseStateEvent> {
        private LicenseStateListener() {
        }

        @Override
        public void onEvent(LicenseStateEvent event) {
            if (event.getValue() == LicenseEventType.StateChanged)
                refreshButtons();
        }
    }

    /**
     * Maps sidebar slide progress from 0 to 100 onto the shield label color, a color animator
     * whose frames go to AnimatedColorFilterListener, the fold icon rotation and the bubble alpha.
     * Its animators are not started here, only moved by setting their play time.
     */
    class SidebarSlideListener implements OnSlideListener {
        final MainMenuFragment owner = MainMenuFragment.this;
        /**
         * Byte table read by decodeSlideText; entry 9 also supplies that method's arguments.
         */
        private static final byte[] slideBytes = {51, 51, -104, 58, -13, 21, -2, -47, 46, -1, 5, 5};
        private static int reservedValue = 166;
        private ObjectAnimator slideAnimator;
        private ValueAnimator colorAnimator;

        /**
         * Building the animators reads resources, so the fragment must be attached, and
         * shieldLabel must already be set because slideAnimator targets it.
         */
        public SidebarSlideListener() {
            createSlideAnimator();
            createColorAnimator();
        }

        @Override
        public void onSlideStateChanged(boolean open) {
            // Passes the open state as an argument to setExpanded; the expanded field stays
            // unchanged.
            setExpanded(open);
        }

        @Override
        public void onSlideBackgroundChanged(boolean open) {
            setBubbleOpenedBackground(open);
        }

        @Override
        public void onSlide(int position, boolean leftToRight) {
            // Both animators last 100 ms, so the play time equals the percent of travel; for
            // example, position 30 right-to-left gives a play time of 70.
            int slidePosition = leftToRight ? position : 100 - position;
            if (slideAnimator != null)
                slideAnimator.setCurrentPlayTime(slidePosition);
            if (colorAnimator != null)
                colorAnimator.setCurrentPlayTime(slidePosition);
            updateRotation(position, leftToRight);
            setBubbleAlpha(leftToRight ? position : 100 - position);
        }

        private void updateRotation(int position, boolean leftToRight) {
            // Degrees per percent of slide is 180 / 100 = 1.8, so position 50 gives 90 degrees in
            // either direction, and position 20 right-to-left gives (100 - 20) * 1.8 = 144,
            // truncated to an int.
            float rotationProgress = rotationDegrees / 100F;
            int degrees = leftToRight ? (int) (position * rotationProgress) : (int) ((100 - position) * rotationProgress);
            foldExpandImage.setRotation(degrees);
        }

        private void createSlideAnimator() {
            Resources resources = getResources();
            // Animates a property of shieldLabel, named by the decoded string, from white to the
            // primary color through ArgbEvaluator; all three decode arguments are derived from
            // slideBytes[9].
            slideAnimator = ObjectAnimator.ofObject(shieldLabel, decodeSlideText(slideBytes[9] + 1, slideBytes[9], slideBytes[9] + 1).intern(), new ArgbEvaluator(), resources.getColor(android.R.color.white),
                    resources.getColor(R.color.primary_color));
            // Accelerating interpolation changes the color slowly at the start of a slide and
            // faster toward its end.
            slideAnimator.setInterpolator(new AccelerateInterpolator());
            slideAnimator.setDuration(100);
        }

        private void createColorAnimator() {
            Resources resources = getResources();
            colorAnimator = new ValueAnimator();
            // Uses the same white-to-primary range as slideAnimator, but each frame's value is
            // handed to AnimatedColorFilterListener instead of a property.
            colorAnimator.setIntValues(resources.getColor(android.R.color.white), resources.getColor(R.color.primary_color));
            colorAnimator.setEvaluator(new ArgbEvaluator());
            colorAnimator.setInterpolator(new AccelerateInterpolator());
            colorAnimator.setDuration(100);
            colorAnimator.addUpdateListener(new AnimatedColorFilterListener(this));
        }

        // Decodes a string from the encoded byte table of this listener.
        private static String decodeSlideText(int constant1, int constant2, int constant3) {
            // The result has 9 - 4 * constant3 bytes. The first byte is 116 - 3 * constant1, and
            // each later byte adds the next key entry minus 2, reading key from index constant2 +
            // 5 upward. The length must be positive: zero fails on the first store and a negative
            // size fails at allocation.
            byte[] key = slideBytes;
            int constant5 = 116 - constant1 * 3;
            int constant4 = 9 - constant3 * 4;
            int i = -1;
            int constant = constant2 + 4;
            byte[] result = new byte[constant4];
            int j = constant4 - 1;
            if (key == null) {
                constant5 = j + constant5 - 2;
            }
            while (true) {
                constant++;
                i++;
                result[i] = (byte) constant5;
                if (i == j) {
                    // With a high byte of 0, this String constructor turns each byte into one
                    // char.
                    return new String(result, 0);
                }
                constant5 = constant5 + key[constant] - 2;
            }
        }
    }

    /**
     * Sets the grid order, in which helpButton comes third although it is declared later.
     */
    public MainMenuFragment() {
        menuButtons.add(scanButton);
        menuButtons.add(antiSpamButton);
        menuButtons.add(helpButton);
        menuButtons.add(updateButton);
        menuButtons.add(reportButton);
        menuButtons.add(secondaryButton);
        menuButtons.add(wizardButton);
        menuButtons.add(privacyButton);
        menuButtons.add(settingsButton);
        buttonViews = new HashMap<KisMenuButton, View>();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Each listener is wrapped by MainThreadListener.forFragment with this fragment, once per
        // fragment instance, and unregisterAll in onDestroy matches these registrations.
        eventBus.register(AntivirusEventMessage.class, MainThreadListener.forFragment(this, new ServiceStateListener()));
        eventBus.register(IssueEvent.class, MainThreadListener.forFragment(this, new ItemsChangedListener()));
        eventBus.register(LicenseStateEvent.class, MainThreadListener.forFragment(this, new LicenseStateListener()));
        eventBus.register(PrivacyProtectionEvent.class, MainThreadListener.forFragment(this, new PrivacyProtectionListener()));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.kis_fragment_menu, container, false);
        // -1 is 0xFFFFFFFF, which is opaque white as an ARGB int.
        view.findViewById(R.id.menu_container).setBackground(new ColorDrawable(-1));

        ScreenOrientation orientation = ScreenUtils2.getScreenOrientation(getActivity());
        // Buttons are laid out before computeButtonHeight below, so their heights feed into its
        // maximum.
        layoutButtons(inflater, view);

        View bubble = view.findViewById(R.id.menu_bubble);
        View content = bubble.findViewById(R.id.menu_bubble_content);
        View shadow = bubble.findViewById(R.id.menu_bubble_shadow);

        // The bubble content is 13% of the larger screen dimension in portrait and 10% in
        // landscape; the tablet branches use the same ratios.
        if (orientation.isVertical()) {
            if (TabletDetector.isTablet())
                content.getLayoutParams().height = ScreenUtils2.percentOfMaxDimension(getActivity(), 0.13F);
            else
                content.getLayoutParams().height = ScreenUtils2.percentOfMaxDimension(getActivity(), 0.13F);
        } else if (TabletDetector.isTablet())
            content.getLayoutParams().height = ScreenUtils2.percentOfMaxDimension(getActivity(), 0.1F);
        else
            content.getLayoutParams().height = ScreenUtils2.percentOfMaxDimension(getActivity(), 0.1F);

        // The shadow is a fixed 14 pixels and the bubble is content plus shadow, so content of 250
        // gives a bubble of 264.
        shadow.getLayoutParams().height = 14;
        bubble.getLayoutParams().height = content.getLayoutParams().height + 14;
        int maxButtonHeight = computeButtonHeight();

        // The fold icon is 3% of the larger dimension on tablets and 4% otherwise, and is centered
        // within one button height.
        if (TabletDetector.isTablet())
            layoutFoldIcon(maxButtonHeight, 0.03F, view);
        else
            layoutFoldIcon(maxButtonHeight, 0.04F, view);

        // onViewCreated calls setOnSlideListener on this without a null check, so the activity
        // layout is expected to contain menu_sidebar.
        sideBar = (SideBarLayout) getActivity().findViewById(R.id.menu_sidebar);
        if (sideBar != null) {
            float foregroundRatio;
            // The ledge left showing when closed is 29% of the larger dimension on small layouts
            // or 28% otherwise in portrait, and 25% in landscape, plus the 14-pixel shadow.
            if (orientation.isVertical()) {
                foregroundRatio = TabletDetector.isSmallLayout() ? 0.29F : 0.28F;
            } else if (TabletDetector.isTablet())
                foregroundRatio = 0.25F;
            else
                foregroundRatio = 0.25F;
            sideBar.setSlidingViewLedge(ScreenUtils2.percentOfMaxDimension(getActivity(), foregroundRatio) + 14);
        }
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.menu_expand_buttons_view).setOnClickListener(new ExpandClickListener(this));
        shieldLabel = (TextView) view.findViewById(R.id.shield_label_textview);
        arrowImage = (ImageView) view.findViewById(R.id.arrow);
        foldExpandImage = (ImageView) view.findViewById(R.id.menu_fold_expand_imageview);
        View bubble = view.findViewById(R.id.menu_bubble);
        bubbleContent = bubble.findViewById(R.id.menu_bubble_content);
        bubbleShadow = bubble.findViewById(R.id.menu_bubble_shadow);
        bubble.setOnClickListener(new StatusesClickListener(this));
        // Must come after shieldLabel is assigned, because the slide listener's constructor builds
        // an animator that targets it.
        sideBar.setOnSlideListener(new SidebarSlideListener());
        // Applies the sidebar's current open state to the bubble, label and icon, for example when
        // the view is recreated with the sidebar still open.
        syncArrowState();
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshButtons();
        // Both flags are cleared so that the controller state read below can set them again;
        // expandMenu and pauseMenu only act when their flag is false.
        expanded = false;
        paused = false;

        // Controller state is only read once NorsaVia reports initialization; otherwise only the
        // issue-based label is refreshed.
        if (NorsaVia.isInitialized()) {
            onProgressChanged(AppRoot.getAntivirusController().getState());
            // Logs two strings that decodeText builds from payloadBytes, using entries 38 and 39
            // as arguments.
            Log.d(decodeText(payloadBytes[39], -payloadBytes[38], payloadBytes[39]).intern(), decodeText(-payloadBytes[38], payloadBytes[39], -payloadBytes[38]).intern());
            // Re-posts the current bases state as a BasesUpdateStateChanged event, so listeners
            // for that event can sync to it.
            AppRoot.getSettings().post(AntivirusEventType.BasesUpdateStateChanged.newEvent(AppRoot.getAntivirusController().getBasesState()));
        }
        updateStatusLabel();
    }

    @Override
    public void onDestroy() {
        eventBus.unregisterAll();
        super.onDestroy();
    }

    /**
     * Skips the rebuild when the view or activity is gone, since events can arrive outside the
     * view's lifetime; the activity is cast to HostActivity.
     */
    private void refreshButtons() {
        View view = getView();
        HostActivity activity = (HostActivity) getActivity();
        if (view != null && activity != null)
            layoutButtons(LayoutInflater.from(activity), view);
    }

    /**
     * Sizes each cell from the visible-button count and orientation, rebuilds the grid, then
     * decides whether the sidebar may open. In portrait, more than 3 visible buttons gives each
     * cell 30% of the screen width, otherwise 1/n; landscape caps at 18% above 5. For example, 2
     * visible buttons in portrait get 50% each.
     */
    private void layoutButtons(LayoutInflater inflater, View view) {
        ScreenOrientation orientation = ScreenUtils2.getScreenOrientation(getActivity());
        float buttonSize;
        int numberOfButtons = countEnabledButtons();
        if (orientation.isVertical()) {
            if (numberOfButtons > 3)
                buttonSize = 0.29999998F;
            else
                buttonSize = 1.0F / numberOfButtons;
        } else {
            if (numberOfButtons > 5)
                buttonSize = 0.17999999F;
            else
                buttonSize = 1.0F / numberOfButtons;
        }
        int horizontalSpacing = ScreenUtils2.percentOfWidth(getActivity(), buttonSize);
        // Takes the larger of a screen-ratio default and the tallest view in buttonViews, which
        // still holds the previous layout's views at this point.
        int verticalSpacing = computeButtonHeight();

        int enabledButtons = 0;

        int numberOfUtilityButtons;
        int buttonsPerRow;

        ViewGroup viewGroup = (ViewGroup) view.findViewById(R.id.menu_buttons_viewgroup);
        // Clearing before adding keeps buttonViews in step with the views in the group.
        clearButtons(viewGroup);
        Iterator<KisMenuButton> iterator = menuButtons.iterator();

        while (iterator.hasNext()) {
            KisMenuButton kisMenuButton = iterator.next();
            if (kisMenuButton.isVisible()) {
                enabledButtons++;
                addButtonView(inflater, horizontalSpacing, verticalSpacing, viewGroup, kisMenuButton);
            }
            // Every button except antiSpamButton is folded on each layout, whether it is visible
            // or not.
            if (kisMenuButton != antiSpamButton)
                kisMenuButton.setFolded(true);
        }

        // Filler cells complete the last row: 7 visible buttons in portrait leave 7 % 3 = 1, so 2
        // filler cells are needed, while 6 leave none.
        if (orientation.isVertical()) {
            numberOfUtilityButtons = paddingToMultiple(enabledButtons, 3);
            buttonsPerRow = 3;
        } else {
            numberOfUtilityButtons = paddingToMultiple(enabledButtons, 5);
            buttonsPerRow = 5;
        }
        View expand = view.findViewById(R.id.menu_expand_buttons_view);
        // The sidebar may open only when the visible buttons exceed one row; for example, 4 in
        // portrait shows the expand view, while 3 hide it and keep the sidebar closed.
        if (buttonsPerRow < enabledButtons) {
            expand.setVisibility(View.VISIBLE);

            if (sideBar != null)
                sideBar.setAlwaysClosed(false);

            if (numberOfUtilityButtons > 0) {
                // The expand button fills all filler cells as one view, so with 7 portrait buttons
                // it is two cells wide.
                addButtonView(inflater, horizontalSpacing * numberOfUtilityButtons, verticalSpacing, viewGroup, expandButton);
            }
        } else {
            expand.setVisibility(View.GONE);

            if (sideBar != null) {
                sideBar.setAlwaysClosed(true);
            }
        }
    }

    /**
     * Uses the same isVisible test that layoutButtons uses when adding views.
     */
    private int countEnabledButtons() {
        int enabledButtons = 0;
        Iterator<KisMenuButton> iterator = menuButtons.iterator();
        while (iterator.hasNext()) {
            KisMenuButton button = iterator.next();
            if (button.isVisible())
                enabledButtons += 1;
        }
        return enabledButtons;
    }

    private void clearButtons(ViewGroup viewGroup) {
        buttonViews.clear();
        viewGroup.removeAllViews();
    }

    /**
     * Keys the new view by its button so that later title, animation and reset calls can find it;
     * the size is given in pixels.
     */
    private void addButtonView(LayoutInflater inflater, int horizontalSpacing, int verticalSpacing,
                               ViewGroup viewGroup, KisMenuButton kisMenuButton) {
        View buttonView = kisMenuButton.createView(getActivity(), inflater);
        buttonViews.put(kisMenuButton, buttonView);
        viewGroup.addView(buttonView, new ViewGroup.LayoutParams(horizontalSpacing, verticalSpacing));
    }

    /**
     * Starts from 15% of the larger screen dimension, or 16% on small non-tablet layouts, and
     * raises it to the tallest button view already laid out.
     */
    private int computeButtonHeight() {
        int viewHeight;
        if (TabletDetector.isTablet())
            viewHeight = ScreenUtils2.percentOfMaxDimension(getActivity(), 0.15F);
        else if (TabletDetector.isSmallLayout())
            viewHeight = ScreenUtils2.percentOfMaxDimension(getActivity(), 0.16F);
        else
            viewHeight = ScreenUtils2.percentOfMaxDimension(getActivity(), 0.15F);

        for (View view : buttonViews.values()) {
            viewHeight = Math.max(viewHeight, view.getLayoutParams().height);
        }
        return viewHeight;
    }

    // Number of items needed to fill up the last incomplete group.
    private static int paddingToMultiple(int totalItems, int multipleGroupSize) {
        // For example, 8 items in groups of 5 leave a remainder of 3, so 2 more fill the group; an
        // exact multiple, including zero items, needs 0.
        int remainingItems = totalItems % multipleGroupSize;
        return remainingItems != 0 ? multipleGroupSize - remainingItems : 0;
    }

    private void layoutFoldIcon(int totalHeight, float heightRatio, View view) {
        View foldIcon = view.findViewById(R.id.menu_fold_expand_imageview);
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) foldIcon.getLayoutParams();
        layoutParams.height = ScreenUtils2.percentOfMaxDimension(getActivity(), heightRatio);
        // Centers the icon vertically within totalHeight: with 200 and an icon of 40, the top
        // margin is 100 - 20 = 80.
        layoutParams.topMargin = totalHeight / 2 - layoutParams.height / 2;
    }

    /**
     * Copies the sidebar's open state onto the views; without a sidebar nothing changes.
     */
    private void syncArrowState() {
        if (sideBar != null) {
            boolean isOpen = sideBar.isOpen();
            setExpanded(isOpen);

            if (isOpen) {
                int primaryColor = getResources().getColor(R.color.primary_color);
                shieldLabel.setTextColor(primaryColor);
                arrowImage.setColorFilter(primaryColor);
            }
        }
    }

    /** The shield's text: scanning while a scan runs, else after the worst issue shown. */
    private String getStatusText() {
        if (expanded) {
            return getString(R.string.kis_shield_status_scanning);
        }
        switch (AppRoot.getIssueManager().getTopIssueType()) {
            case Critical:
                return getString(R.string.kis_shield_status_danger);
            case Warning:
                return getString(R.string.kis_shield_status_warning);
            default:
                return getString(R.string.kis_shield_status_ok);
        }
    }

    /**
     * Sets the label and refreshes the scan warning unless a scan runs, and refreshes anti-spam
     * state unless an update runs. When notifyStatus allows, it sends the status text and the
     * latest issue's type to the wear notifier.
     */
    private void updateStatusLabel() {
        String statusText = getStatusText();
        shieldLabel.setText(statusText);
        if (!expanded)
            scanButton.refreshScanWarning();
        if (!paused) {
            antiSpamButton.refreshState();
        }
        Issue lastIssue = AppRoot.getIssueManager().getLastIssue();
        if (notifyStatus) {
            WearNotifier.notifyData(2012, new StatusData(statusText, lastIssue == null ? null : lastIssue.getType()));
        }
        // Computed after sending, so the first call after both flags clear still sends nothing and
        // only the following call notifies.
        notifyStatus = !expanded && !paused;
    }

    private void setBubbleOpenedBackground(boolean opened) {
        // Only switches to the opened background; setExpanded(false) sets the closed one.
        if (opened)
            bubbleContent.setBackgroundResource(AppRoot.getTheme().getMenuBubbleOpenedBackgroundResId());
    }

    private void setBubbleAlpha(int alpha) {
        // Maps a percent to 0-255, so 50 gives (int) (255 * 0.5) = 127.
        int bubbleAlpha = (int) (255.0F * (alpha / 100.0F));
        bubbleContent.getBackground().setAlpha(bubbleAlpha);
        bubbleShadow.getBackground().setAlpha(bubbleAlpha);
    }

    private void setExpanded(boolean expanded) {
        // Slide callbacks can arrive while the fragment is detached, when getResources would
        // throw, so the method returns early.
        if (!isAdded())
            return;

        // The open case sets the opened background, primary-colored label and arrow, full bubble
        // alpha and the icon at rotationDegrees; the closed case mirrors this with white and zero
        // alpha, matching the slide listener's end points.
        if (expanded) {
            bubbleContent.setBackgroundResource(AppRoot.getTheme().getMenuBubbleOpenedBackgroundResId());

            int primaryColor = getResources().getColor(R.color.primary_color);
            shieldLabel.setTextColor(primaryColor);
            arrowImage.setColorFilter(primaryColor);
            setBubbleAlpha(100);
            foldExpandImage.setRotation(rotationDegrees);
        } else {
            bubbleContent.setBackgroundResource(AppRoot.getTheme().getMenuBubbleClosedBackgroundResId());

            int white = getResources().getColor(android.R.color.white);
            shieldLabel.setTextColor(white);
            arrowImage.setColorFilter(white);
            setBubbleAlpha(0);
            foldExpandImage.setRotation(0);
        }

        // Buttons refresh after each state switch so that they can reflect it.
        for (KisMenuButton kisMenuButton : menuButtons) {
            kisMenuButton.refresh();
        }
    }

    /**
     * Acts only on the first Running report, so repeated reports do not call cancelScan again.
     */
    private void expandMenu() {
        if (!expanded) {
            expanded = true;
            scanButton.cancelScan();
        }
    }

    /**
     * Clears the running-scan flag only once, but checks the error dialog on every Finished
     * report.
     */
    private void onScanResult(int resultCode) {
        if (expanded) {
            expanded = false;
            scanButton.resetScanFlag();
        }
        showScanError(resultCode);
    }

    private void showScanError(int resultCode) {
        // Only -4 shows the out-of-memory dialog; every other code shows nothing.
        if (resultCode == -4) {
            new AlertDialog2.Builder(getActivity()).setMessage(R.string.str_scan_out_of_memory_text)
                    .setNegativeButton(R.string.str_scan_out_of_memory_close, new OutOfMemoryDialogListener(this))
                    .create().show();
        }
    }

    /**
     * Acts only on the first Running report, and resumeMenu restarts the update only after a
     * pause.
     */
    private void pauseMenu() {
        if (!paused) {
            paused = true;
            antiSpamButton.cancelUpdate();
        }
    }

    private void resumeMenu() {
        if (paused) {
            paused = false;
            antiSpamButton.startUpdate();
        }
    }

    private void onScanStateChanged(BasesUpdateState basesUpdateState) {
        switch (basesUpdateState.getStateType()) {
            case Running:
                pauseMenu();
                break;
            case Stopped:
                resumeMenu();
                break;
            default:
                break;
        }
    }

    private void onProgressChanged(ScanStatus scanStatus) {
        switch (scanStatus.getState()) {
            case Running:
                expandMenu();
                break;

            case Finished:
                onScanResult(scanStatus.getResultCode());
                break;
            default:
                break;
        }
    }

    /**
     * True while a scan runs, not while the sidebar is open.
     */
    boolean isExpanded() {
        return expanded;
    }

    /** A bases update is running while the menu is paused. */
    boolean isUpdateRunning() {
        return paused;
    }

    /**
     * Does nothing for buttons that are not currently laid out; the title is set by resource id.
     */
    void setButtonTitle(KisMenuButton kisMenuButton, int titleResId) {
        View buttonView = buttonViews.get(kisMenuButton);
        if (buttonView != null) {
            ((TextView) buttonView.findViewById(R.id.menu_button_text_textview)).setText(titleResId);
        }
    }

    void resetButtonTitle(KisMenuButton kisMenuButton) {
        setButtonTitle(kisMenuButton, kisMenuButton.getTitleResId());
    }

    boolean isPaused() {
        return paused;
    }

    /**
     * The cast to the caller's view type is unchecked, so a wrong type fails at the call site; the
     * result is null when the button has no view.
     */
    public <V extends View> V getButtonView(KisMenuButton kisMenuButton) {
        return (V) buttonViews.get(kisMenuButton);
    }

    private void showButtons() {
        Iterator<KisMenuButton> iterator = menuButtons.iterator();
        while (iterator.hasNext()) {
            KisMenuButton kisMenuButton = iterator.next();

            kisMenuButton.setVisible(true);
        }
    }

    /**
     * Only true is acted on and false leaves visibility as it is; the grid is not rebuilt, so
     * layoutButtons must run for the change to show.
     */
    public void setButtonsVisible(boolean buttonsVisible) {
        if (buttonsVisible) {
            showButtons();
        }
    }

    /**
     * Replaces the title and icon and starts an endless one-second spin around the icon's center,
     * which resetButton undoes; clearAnimation first stops any earlier spin.
     */
    void startScanAnimation(KisMenuButton kisMenuButton, int animatedResId) {
        View buttonView = buttonViews.get(kisMenuButton);
        if (buttonView != null) {
            buttonView.setPressed(false);
            TextView buttonText = (TextView) buttonView.findViewById(R.id.menu_button_text_textview);
            buttonText.setText(animatedResId);
            ImageView buttonIcon = (ImageView) buttonView.findViewById(R.id.menu_button_icon_imageview);
            buttonIcon.clearAnimation();
            buttonIcon.setImageDrawable(getResources().getDrawable(R.drawable.kis_menu_button_scan_running));
            RotateAnimation animation = new RotateAnimation(0, 360,
                    Animation.RELATIVE_TO_SELF, 0.5F,
                    Animation.RELATIVE_TO_SELF, 0.5F);
            animation.setDuration(1000);
            // -1 is the value of Animation.INFINITE.
            animation.setRepeatCount(-1);
            animation.setInterpolator(new LinearInterpolator());
            buttonIcon.startAnimation(animation);
        }
    }

    /**
     * Restores the title and icon from the button itself and stops the spin started by
     * startScanAnimation.
     */
    void resetButton(KisMenuButton kisMenuButton) {
        View buttonView = buttonViews.get(kisMenuButton);
        if (buttonView != null) {
            buttonView.setPressed(false);
            ((TextView) buttonView.findViewById(R.id.menu_button_text_textview)).setText(kisMenuButton.getTitleResId());
            ImageView buttonIcon = (ImageView) buttonView.findViewById(R.id.menu_button_icon_imageview);
            buttonIcon.setImageDrawable(kisMenuButton.getIcon(getActivity()));
            buttonIcon.clearAnimation();
        }
    }

    /**
     * Item 0 shows the KitKat warning when the configuration is supported and record options are
     * on. Otherwise it opens the anti-spam dialog when alert priority is not 1 and all permissions
     * are granted, and the wizard in every other case. Item 1 shows privacy protection, and other
     * ids do nothing.
     */
    public void onItemClick(int menuId) {
        boolean isSupported = ConfigChecker.isSupported();
        if (menuId == 0) {
            if (isSupported && OptionRegistry.getRecordOptions().isEnabled())
                KitKatWarningFragment.show(getFragmentManager(), menuId, this);
            else if (OptionRegistry.getAlertOptions().getPriority() != 1 && PermissionChecker.hasPermissions(getContext(), PermissionHelper.allPermissions))
                openAntiSpamDialog();
            else
                openAntispamWizard();
        } else if (menuId == 1) {
            PrivacyProtectionHelper.showPrivacyProtection(this);
        }
    }

    @Override
    public void onResult(int requestCode, int resultCode) {
        // -1 equals Activity.RESULT_OK's value, and any other result is ignored; request 0 is the
        // menu id that onItemClick passes to KitKatWarningFragment.show.
        if (resultCode == -1) {
            if (requestCode == 0) {
                if (OptionRegistry.getAlertOptions().getPriority() == 1)
                    openAntispamWizard();
                else
                    openAntiSpamDialog();
            } else if (requestCode == 1) {
                PrivacyProtectionHelper.openPrivacyProtection();
            }
        }
    }

    private void openAntiSpamDialog() {
        // Records the press before posting the dialog event.
        GA.難經本義(GA.MainWindowActions.AntiSpamButtonPressed);
        AppRoot.getSettings().post(UiEventType.OpenAntiSpamFilterDialog.newEvent());
    }

    private void openAntispamWizard() {
        AppRoot.getSettings().post(UiEventType.OpenAntispamWizard.newEvent());
    }

    // Decodes a string from the encoded byte table.
    private static String decodeText(int constant1, int constant2, int constant3) {
        // The result has 8 * constant3 + 15 bytes. The first byte is 9 * constant2 + 66, and each
        // later byte adds the next key entry minus 1, reading key upward from index 14 * constant1
        // + 4.
        byte[] key = payloadBytes;
        int constant = constant1 * 14 + 4;
        int constant4 = constant3 * 8 + 15;
        int constant5 = constant2 * 9 + 66;
        int i = 0;
        byte[] result = new byte[constant4];
        int j = constant4 - 1;
        if (key == null) {
            constant5 = constant5 + j - 1;
            constant++;
        }
        while (true) {
            result[i] = (byte) constant5;
            if (i == j) {
                return new String(result, 0);
            }
            byte b = key[constant];
            i++;
            constant5 = b + constant5 - 1;
            constant++;
        }
    }

    /**
     * Table read by decodeText; entries 38 and 39 also serve as its arguments in onResume.
     */
    private static final byte[] payloadBytes = {
            86, -102, -52, 91, 31, 11, -37, 25, 10, 8, -46, 45, -16, 7, 7, -7, 10, 7,
            32, 19, -13, 15, -29, 28, -11, -2, 20, -14, -17, 34, -18, 20, -14, -33, 38, -6, 14, -6, -1, 0
    };

    /**
     * Any privacy protection event can change button visibility, so each one rebuilds the grid.
     */
    class PrivacyProtectionListener implements EventListener<PrivacyProtectionEvent> {
        private PrivacyProtectionListener() {
        }

        @Override
        public void onEvent(PrivacyProtectionEvent event) {
            refreshButtons();
        }
    }
}
