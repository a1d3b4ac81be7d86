/*
 * Shows the current issues in a list under a toolbar whose title and color follow the issue count
 * and the top issue type, a badge counting hidden issues, and a list footer with scan, database
 * and license status. All data is read from AppRoot's issue manager, the license source and
 * OptionRegistry, and the views are refreshed on resume and on events delivered through listeners
 * that subscribe registers in eventSubscriptions. Views are built in onCreateView and the adapter
 * is created in onActivityCreated, so subscribe only works after that step. Cached last values let
 * repeated refreshes skip unchanged title and badge updates.
 */
package app.core;

import android.support.v7.app.ActionBar;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ListView;
import android.widget.TextSwitcher;
import android.widget.TextView;

import com.google.android.apps.analytics.easytracking.GA;
import com.evvania.R;
import com.evvania.UiEventType;
import com.evvania.abtesting.AbTester;
import com.evvania.ipm.gui.IpmLicenseNotificationActivity;
import com.evvania.ipm.gui.ShowIpmMessageActivity;
import com.evvania.issues.IssueScreenEventType;
import com.evvania.issues.IssueType;
import com.evvania.issues.UcpSkippedIssue;
import com.evvania.kmsshared.KMSApplication;
import com.evvania.kmsshared.Utils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Hosts must implement HostCallbacks and HostActivity, and must call subscribe() and
 * unsubscribe(); the fragment does not subscribe itself.
 */
public final class IssuesFragment extends TrackedFragment implements IssueListAdapter.IssueListSource, View.OnClickListener, KitKatWarningFragment.WarningResultListener {
    public static final String TAG = IssuesFragment.class.getSimpleName();

    /**
     * Cast from the attaching activity in onAttach. onNavigateUp is invoked when the toolbar's
     * home item is pressed, and its boolean result is ignored.
     */
    public interface HostCallbacks {
        boolean onNavigateUp();
    }

    public static IssuesFragment newInstance() {
        return new IssuesFragment();
    }

    private ListView listView;
    private View footerView;
    /**
     * Package-private so HideAnimationListener can set it invisible when the exit animation ends.
     */
    TextSwitcher countSwitcher;
    private CustomToolbar toolbar;
    private ViewGroup licenseStatusContainer;
    private TextView daysLeftView;
    private View premiumButton;
    private TextView premiumButtonText;
    private TextView statusView;
    private TextView scanStatusView;
    /**
     * Inputs last applied to the toolbar title. The -1 and null starting values mark the title as
     * not yet drawn, so the first real count and type pass the equality check in
     * updateIssuesCount.
     */
    private int lastIssueCount = -1;
    private IssueType lastIssueType;
    /**
     * Hidden-issue count the badge currently shows; -1 until updateCountBadge first runs, so the
     * first real count is always drawn.
     */
    private int lastBadgeValue = -1;

    /**
     * Holds every listener registered by subscribe so unsubscribe and onDestroy can remove them
     * all in one call.
     */
    private final EventRegistry eventSubscriptions = new EventRegistry(AppRoot.getSettings());
    /**
     * Guards against registering the listeners twice or unregistering when nothing is registered.
     */
    private boolean subscribed;
    private IssueListAdapter issuesAdapter;
    private HostCallbacks hostCallbacks;
    /**
     * Created once in onCreate, so every subscribe registers this same instance rather than a new
     * one.
     */
    private BasesUpdateListener basesListener;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Throws ClassCastException here if the activity does not implement HostCallbacks.
        hostCallbacks = (HostCallbacks) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        basesListener = new BasesUpdateListener();
        // Without this, the fragment does not receive onOptionsItemSelected, and the home (Up)
        // item would not reach hostCallbacks.
        setHasOptionsMenu(true);
    }

    @Override
    public String getTrackingPath() {
        return getString(R.string.sn_issues);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.kis_fragment_issues, container, false);

        toolbar = (CustomToolbar) view.findViewById(R.id.toolbar);
        // Inflated with the toolbar as parent only to get its layout params, then attached
        // explicitly by addView below.
        countSwitcher = (TextSwitcher)inflater.inflate(R.layout.layout_menu_item_hidden_issues, toolbar, false);
        countSwitcher.setOnClickListener(this);

        toolbar.addView(countSwitcher);
        // The activity must be a HostActivity; the toolbar becomes its support action bar, whose
        // title updateIssuesCount later sets.
        HostActivity host = (HostActivity) getActivity();
        host.setSupportActionBar(toolbar);
        host.getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        listView = (ListView)view.findViewById(android.R.id.list);

        // Inflated without a parent because it is attached to the list as a footer in
        // onActivityCreated, not to the fragment layout.
        footerView = LayoutInflater.from(getActivity()).inflate(R.layout.footer_issues_status, null);
        premiumButton = footerView.findViewById(R.id.get_premium);
        premiumButton.setOnClickListener(this);
        statusView = (TextView) footerView.findViewById(R.id.app_status);
        premiumButtonText = (TextView) footerView.findViewById(R.id.get_premium_text);
        scanStatusView = (TextView) footerView.findViewById(R.id.scan_status);
        licenseStatusContainer = (ViewGroup) footerView.findViewById(R.id.license_status_container);

        footerView.findViewById(R.id.license).setOnClickListener(this);
        daysLeftView = (TextView) footerView.findViewById(R.id.days_left);


        return view;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The footer is added before setupListView hands the adapter to the list; on older
        // platform versions a footer added after the adapter is set is not allowed.
        listView.addFooterView(footerView);
        issuesAdapter = new IssueListAdapter(getActivity(), this);
        ItemListAdapter.setupListView(listView, issuesAdapter, getActivity());
        updateLicenseBanner();
        // Despite its name, saveState passes the bundle to the adapter's restoreState; on first
        // creation the bundle is null and is passed on as is.
        saveState(savedInstanceState);
        // Draws the initial badge without animation: 0 makes it invisible, any other count shows
        // it immediately.
        updateCountBadge(false);
    }

    /**
     * Clears the flag before unregistering so a later subscribe registers fresh listeners.
     */
    public void unsubscribe() {
        if (!subscribed) {
            return;
        }
        subscribed = false;
        eventSubscriptions.unregisterAll();
    }

    /**
     * Must run after onActivityCreated, because the final step calls issuesAdapter.firstItem and
     * the adapter is created only there.
     */
    public void subscribe() {
        if (subscribed) {
            return;
        }
        subscribed = true;
        // Each listener is wrapped by MainThreadListener.forFragment with this fragment before
        // registration.
        eventSubscriptions.register(IssueEvent.class, MainThreadListener.forFragment(this, new IssueChangedListener()));
        eventSubscriptions.register(LicenseStateEvent.class, MainThreadListener.forFragment(this, new StateChangedListener()));
        eventSubscriptions.register(AntivirusEventMessage.class, MainThreadListener.forFragment(this, basesListener));
        eventSubscriptions.register(ProductNewsEvent.class, MainThreadListener.forFragment(this, new TrySolveThreatListener()));
        eventSubscriptions.register(ProductNotificationEvent.class, MainThreadListener.forFragment(this, new TrySolveIssueListener()));
        eventSubscriptions.register(UcpSkippedIssue.SkippedEvent.class, MainThreadListener.forFragment(this, new SkippedIssueListener()));

        // Refreshes everything once, since events posted while unsubscribed were never received.
        updateIssuesCount();
        updateStatusText();
        updateThreatsStatus();
        updateLicenseBanner();
        issuesAdapter.firstItem();
    }

    /**
     * Keeps the list, the title and the hidden-issues badge in step with issue changes.
     */
    class IssueChangedListener implements EventListener<IssueEvent> {
        private IssueChangedListener() {
        }

        @Override
        public void onEvent(IssueEvent event) {
            // Silent Info issues are never shown in the list, so the adapter is not told about
            // them.
            if (issuesAdapter != null && isVisibleIssue(event.getIssue())) {
                issuesAdapter.onEvent(event);
            }

            // Only Changed and Added events can bring a new silent issue, which needs the
            // first-silent selection rule reapplied.
            switch (event.getValue()) {
                case Changed:
                case Added:
                    applyStateIfNeeded(event);
                    break;
                default:
                    break;
            }

            updateIssuesCount();
            // Animates only while subscribed; when not subscribed the badge jumps straight to the
            // new state.
            updateCountBadge(subscribed);
        }

        /**
         * Reapplies selection over every adapter item, not just the changed one, because which
         * silent item counts as first depends on the whole list.
         */
        private void applyStateIfNeeded(IssueEvent event) {
            if (event.getIssue().isSilent()) {
                updateSelection(issuesAdapter.getItems());
            }
        }
    }

    /**
     * Returns early when the hidden count is unchanged. Example with animate true: 3 to 0 while
     * visible plays scale_exit and HideAnimationListener hides it; 0 to 2 while invisible sets the
     * text silently, shows it and plays scale_enter; 2 to 5 while visible uses setText so the
     * switcher's own text transition runs.
     */
    private void updateCountBadge(boolean animate) {
        final int count = AppRoot.getIssueManager().getHiddenIssuesCount();
        if (count == lastBadgeValue) {
            return;
        }
        lastBadgeValue = count;
        if (animate) {
            if (count == 0) {
                // Already hidden, so there is nothing to animate out; lastBadgeValue has still
                // been updated.
                if (countSwitcher.getVisibility() == View.INVISIBLE) {
                    return;
                }
                Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.scale_exit);
                animation.setAnimationListener(new HideAnimationListener(this));
                countSwitcher.startAnimation(animation);
            } else {
                if (countSwitcher.getVisibility() == View.INVISIBLE) {
                    countSwitcher.setCurrentText(Integer.toString(count));
                    countSwitcher.setVisibility(View.VISIBLE);

                    Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.scale_enter);
                    countSwitcher.startAnimation(animation);
                } else {
                    countSwitcher.setText(Integer.toString(count));
                }
            }
        } else {
            if (count == 0) {
                countSwitcher.setVisibility(View.INVISIBLE);
            } else {
                countSwitcher.setVisibility(View.VISIBLE);
                countSwitcher.setCurrentText(Integer.toString(count));
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Always consumes the home item, whatever hostCallbacks returns.
        if (item.getItemId() == android.R.id.home) {
            hostCallbacks.onNavigateUp();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Shows the footer's premium button only when the license info reports isActive, letting
     * AbTester choose the button text.
     */
    private void updateLicenseBanner() {
        FeatureFlags ls = AppRoot.getLicenseSource().getInfo();

        if (ls.isActive()) {
            premiumButton.setVisibility(View.VISIBLE);
            AbTester.getInstance().setupPremiumButtonText(premiumButtonText);
        } else {
            premiumButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        updateIssuesCount();
        updateStatusText();
        updateThreatsStatus();
        updateLicenseBanner();
        // Tells other parts of the app, through the settings event bus, that the issues screen is
        // in front again.
        AppRoot.getSettings().post(IssueScreenEventType.Resumed.newEvent());
    }

    /**
     * Skips all work when both the issue count and the top issue type are unchanged since the last
     * call.
     */
    private void updateIssuesCount() {
        ActionBar bar = ((HostActivity) getActivity()).getSupportActionBar();
        int issuesCount = AppRoot.getIssueManager().getIssuesCount();
        IssueType type = AppRoot.getIssueManager().getTopIssueType();
        if (issuesCount == lastIssueCount && lastIssueType == type) {
            return;
        }
        lastIssueCount = issuesCount;
        lastIssueType = type;

        Resources res = getResources();
        if (issuesCount > 0) {
            // SwitchSelector picks one of three string ids from the count, and the chosen format
            // is filled with the count; for example 4 issues selects one of the three resources
            // and formats it with 4.
            String format = getString(SwitchSelector.selectBySwitch(issuesCount, R.string.kis_issues_problems_count_one, R.string.kis_issues_problems_count_few, R.string.kis_issues_problems_count_many), issuesCount);
            bar.setTitle(format);

            // Critical top type uses the error colors; any other type with a nonzero count uses
            // warning colors, and zero issues uses the primary dark and info colors.
            if (type == IssueType.Critical) {
                StatusBarTinter.setStatusBarColor(getActivity(), res.getColor(R.color.kis_error_dark));
                animateToolbarColor(getResources().getColor(R.color.kis_error));
            } else {
                StatusBarTinter.setStatusBarColor(getActivity(), res.getColor(R.color.kis_warning_dark));
                animateToolbarColor(getResources().getColor(R.color.kis_warning));
            }
        } else {
            bar.setTitle(R.string.kis_issues_no_problems);
            StatusBarTinter.setStatusBarColor(getActivity(), res.getColor(R.color.kis_primary_color_dark));
            animateToolbarColor(getResources().getColor(R.color.kis_info));
        }
    }

    /**
     * The toolbar background must be a ColorDrawable, otherwise the cast throws; its current color
     * is the start of the animation.
     */
    private void animateToolbarColor(int toClr) {
        int color = ((ColorDrawable) toolbar.getBackground()).getColor();
        ViewAnimations.animateColor(toolbar, color, toClr);
    }

    /**
     * Builds the status text in a fixed order: last scan, antivirus databases, then license.
     * appendLicenseStatus also changes licenseStatusContainer and daysLeftView, so this call
     * updates more than statusView.
     */
    private void updateStatusText() {
        StringBuilder sb = new StringBuilder();
        appendScanStatus(sb);
        appendAntivirusStatus(sb);
        appendLicenseStatus(sb);
        statusView.setText(sb.toString());
    }

    /**
     * The value at key 17 is used as the last scan time in milliseconds, and 0 means no scan, the
     * same reading updateThreatsStatus uses.
     */
    private void appendScanStatus(StringBuilder sb) {
        NumericSettings options = OptionRegistry.getBaseOptions();
        sb.append(formatLastScanDate(((Long) options.getValue(17)).longValue())).append(decodeString(0, 0, 0).intern());
        int num = ((Integer) options.getValue(15)).intValue();
        // The file-count line is added only when the value at key 15 is positive.
        if (num > 0) {
            sb.append(getString(R.string.kis_issues_antivirus_last_scan_files_count, num)).append(decodeString(0, 0, 0).intern());
        }
    }

    private void appendAntivirusStatus(StringBuilder sb) {
        // Appends nothing at all unless the antivirus is initialized, the controller is ready and
        // a database date is set.
        if (!KMSApplication.getAntivirus().isInitialized() || !KMSApplication.getController().isReady() || !Utils.isDatabaseDateSet()) {
            return;
        }
        // Actual, Old and VeryOld each add a label; any other status adds no label but still gets
        // the last-update line below.
        switch (Utils.getDatabasesStatus()) {
            case Actual:
                sb.append(getString(R.string.kis_status_antivirus_databases_up_to_date)).append(decodeString(0, 0, 0).intern());
                break;
            case Old:
                sb.append(getString(R.string.kis_status_antivirus_databases_old_title)).append(decodeString(0, 0, 0).intern());
                break;
            case VeryOld:
                sb.append(getString(R.string.kis_status_antivirus_databases_too_old_title)).append(decodeString(0, 0, 0).intern());
                break;
            default:
                break;
        }

        // The database date is shown with date, time and year, formatted with the activity as
        // context.
        sb.append(getString(R.string.str_av_update_params_last_update_text, DateUtils.formatDateTime(getActivity(), Utils.getDatabaseDateMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR))).append(decodeString(0, 0, 0).intern());
    }

    /**
     * On TrySolve for a ProductNewsEvent opens the license notification screen for the event's
     * news item; other values are ignored.
     */
    final class TrySolveThreatListener implements EventListener<ProductNewsEvent> {
        private TrySolveThreatListener() {
        }

        @Override
        public void onEvent(ProductNewsEvent event) {
            switch (event.getValue()) {
                case TrySolve:
                    openLicenseNotification(event.getNewsItem());
                    break;
                default:
                    break;
            }
        }
    }

    private void openLicenseNotification(ActionMessage newsArticle) {
        startActivity(IpmLicenseNotificationActivity.createIntent(getActivity(), newsArticle, GA.LNCSNewsOpenSource.FromIssues));
    }

    /**
     * On TrySolve for a ProductNotificationEvent opens the message screen by the article's
     * messageId; other values are ignored.
     */
    class TrySolveIssueListener implements EventListener<ProductNotificationEvent> {
        private TrySolveIssueListener() {
        }

        @Override
        public void onEvent(ProductNotificationEvent event) {
            switch (event.getValue()) {
                case TrySolve:
                    openIpmNews(event.getNewsArticle());
                    break;
                default:
                    break;
            }
        }
    }

    private void openIpmNews(InAppMessage newsItem) {
        startActivity(ShowIpmMessageActivity.createIntentWithId(getActivity(), newsItem.messageId, GA.IpmNewsOpenSource.FromIssues));
    }

    /**
     * Rebuilds only the footer status text for the listed service and database update states;
     * other values are ignored.
     */
    final class BasesUpdateListener implements EventListener<AntivirusEventMessage> {
        private BasesUpdateListener() {
        }

        @Override
        public void onEvent(AntivirusEventMessage event) {
            switch (event.getValue()) {
                case ServiceStateChanged:
                case BasesUpdateStateChanged:
                case BasesUpdateStarted:
                case BasesUpdateFailed:
                case BasesUpdateFinished:
                case BasesUpdated:
                case BasesAlreadyLatest:
                case BasesExpired:
                    updateStatusText();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * When isActive, the container shows the free-mode warning only if the layout options are
     * enabled, and the free-version line is appended. Otherwise the container is always shown,
     * with grace days, plain days left or no days line, then a trial or premium line chosen by
     * ls.isEnabled.
     */
    private void appendLicenseStatus(StringBuilder sb) {
        AppSettings layoutOptions = OptionRegistry.getLayoutOptions();
        FeatureFlags ls = AppRoot.getLicenseSource().getInfo();
        if (ls.isActive()) {
            if (layoutOptions.isEnabled()) {
                licenseStatusContainer.setVisibility(View.VISIBLE);
                setDaysLeftText(getString(R.string.str_issues_license_moved_to_free_mode), R.color.kis_warning);
            } else {
                licenseStatusContainer.setVisibility(View.GONE);
            }
            sb.append(getString(R.string.kis_issues_license_version_free)).append(decodeString(0, 0, 0).intern());
        } else {
            licenseStatusContainer.setVisibility(View.VISIBLE);

            LicenseQuery appInfo = KMSApplication.getLicenseManager().getQuery();
            // Grace-period text is used only when both LicenseUtils.isStatusFour() and the
            // licence report a grace period. The count comes from CalendarUtils.daysUntil on
            // the grace start time, narrowed to int.
            if (LicenseUtils.isStatusFour() && LicenseUtils.isStatusValid(appInfo)) {
                LicenseDetails appInfoDetails = appInfo.getDetails();
                long started = appInfoDetails.getStartTime();
                int daysLeft = (int) CalendarUtils.daysUntil(started);
                showDaysLeft(daysLeft, R.plurals.kis_issues_license_gplay_grace_left, R.color.kis_warning);
            } else {
                // Integer.MAX_VALUE from getDegree means no day count; the view is made INVISIBLE,
                // which keeps its space in the layout.
                int days = ls.getDegree();
                if (days != Integer.MAX_VALUE) {
                    showDaysLeft(days, R.plurals.kis_issues_license_days_left, R.color.kis_primary_color);
                } else {
                    daysLeftView.setVisibility(View.INVISIBLE);
                }
            }

            String licenseVersionText = ls.isEnabled() ? getString(R.string.kis_issues_license_version_trial) : getString(R.string.kis_issues_license_version_premium);
            sb.append(licenseVersionText).append(decodeString(0, 0, 0).intern());
        }
    }

    /**
     * The day count is both the plural quantity and the format argument; for example 5 picks the
     * plural form for 5 and formats it with 5.
     */
    private void showDaysLeft(int daysLeft, int stringId, int colorId) {
        String text = getResources().getQuantityString(stringId, daysLeft, daysLeft);
        setDaysLeftText(text, colorId);
    }

    /**
     * Also makes the view visible again, since the MAX_VALUE case may have hidden it.
     */
    private void setDaysLeftText(String text, int colorId) {
        daysLeftView.setText(text);
        daysLeftView.setVisibility(View.VISIBLE);
        daysLeftView.setTextColor(BackgroundUtils.getColor(getActivity(), colorId));
    }

    /**
     * A zero scan time at key 17 shows the scan-needed text; otherwise the value at key 16 is used
     * as the threat count for a plural string.
     */
    private void updateThreatsStatus() {
        NumericSettings options = OptionRegistry.getBaseOptions();
        if (isNeverScanned(((Long) options.getValue(17)).longValue())) {
            scanStatusView.setText(R.string.kis_issues_threats_status_scan_needed);
        } else {
            int threatsCount = ((Integer) options.getValue(16)).intValue();
            scanStatusView.setText(getResources().getQuantityString(R.plurals.kis_issues_threats_status, threatsCount, threatsCount));
        }
    }

    // Only the first silent item gets the current flag, the following ones get false.
    private void updateSelection(List<IssueListItem> items) {
        // Example with isActive true and items silent A, non-silent B, silent C: A is set true,
        // selected turns false, B is untouched and C is set false. With isActive false every
        // silent item is set false.
        boolean selected = AppRoot.getLicenseSource().getInfo().isActive();
        for (IssueListItem item : items) {
            selected &= !applySelection(item, selected);
        }
    }

    /**
     * Silence is read from the object returned by getNotSelectedTextColorRes; returns true only
     * when the item was updated.
     */
    private boolean applySelection(IssueListItem item, boolean selected) {
        if (item.getNotSelectedTextColorRes().isSilent()) {
            item.setSelected(selected);
            return true;
        }
        return false;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The adapter is null if onActivityCreated never ran, so there is no list state to save.
        if (issuesAdapter != null) {
            issuesAdapter.saveState(outState);
        }
    }

    private void saveState(Bundle bundle) {
        if (issuesAdapter != null) {
            issuesAdapter.restoreState(bundle);
        }
    }

    @Override
    public void onDestroy() {
        // Removes every registration regardless of the subscribed flag.
        eventSubscriptions.unregisterAll();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // Handles the premium button, the footer license view and the hidden-issues switcher; any
        // other id does nothing.
        switch (v.getId()) {
            case R.id.get_premium:
                openPremiumWizard();
                break;
            case R.id.license:
                requestLicensePurchase();
                break;
            case R.id.hidden_issues_switcher:
                refreshIssues();
                break;
        }
    }

    /**
     * Posts the wizard-opening event with argument 1 first, then records the click with analytics
     * and AbTester and sets the activation source.
     */
    private void openPremiumWizard() {
        AppRoot.getSettings().post(UiEventType.OpenPremiumWizard.newEvent(Integer.valueOf(1)));
        GA.難經本義(GA.IssueActions.PremiumButtonPressed);
        AbTester.getInstance().onPremiumButtonClicked();
        AbTester.getInstance().setActivationSource(AbTester.ActivationSource.GO_TO_PREMIUM_BTN);
    }

    private void requestLicensePurchase() {
        AppRoot.getSettings().post(UiEventType.LicensePurchaseRequested.newEvent());
    }

    /**
     * Asks the issue manager to show hidden issues; the list and badge change only when the
     * resulting events arrive.
     */
    private void refreshIssues() {
        AppRoot.getIssueManager().showHiddenIssues();
    }

    private boolean isNeverScanned(long scanTime) {
        return scanTime == 0;
    }

    /**
     * Builds a new list on each call, skipping issues where isPremium is true and silent Info
     * issues. The first silent item kept gets the isActive value and later ones get false, the
     * same rule updateSelection applies.
     */
    @Override
    public List<? extends IssueListItem> getItems() {
        boolean isPremium = AppRoot.getLicenseSource().getInfo().isActive();
        List<IssueListItem> issueItems = new ArrayList<IssueListItem>();
        for (Issue issue : AppRoot.getIssueManager().getIssues()) {
            if (!issue.isPremium() && isVisibleIssue(issue)) {
                IssueListItem item = issue.getPresenter();
                if (issue.isSilent()) {
                    item.setSelected(isPremium);
                    isPremium = false;
                }
                issueItems.add(item);
            }
        }
        return issueItems;
    }

    /**
     * Only issues that are both silent and of type Info are hidden; every other combination is
     * shown.
     */
    private boolean isVisibleIssue(Issue issue) {
        if (issue.isSilent() && issue.getType() == IssueType.Info) {
            return false;
        }
        return true;
    }

    /**
     * Uses the application context, so the text does not depend on this fragment's activity.
     */
    private String formatLastScanDate(long scanTime) {
        if (isNeverScanned(scanTime)) {
            Context appContext = AppRoot.getApplication();
            return appContext.getString(R.string.kis_issues_antivirus_no_last_scan_date);
        } else {
            Date scanDate = new Date(scanTime);
            Date now = new Date();
            long daysFromLastScan = CalendarUtils.daysBetween(scanDate, now);
            Context appContext = AppRoot.getApplication();
            // The day difference is narrowed to int to pick one of five string ids, but the format
            // argument is still the long value; for example 3 days picks one id and formats it
            // with 3.
            int stringId = SwitchSelector.selectByFirstZero(
                    (int) daysFromLastScan,
                    R.string.kis_issues_antivirus_last_scan_date_zero,
                    R.string.kis_issues_antivirus_last_scan_date_one,
                    R.string.kis_issues_antivirus_last_scan_date_few,
                    R.string.kis_issues_antivirus_last_scan_date_many,
                    R.string.kis_status_antivirus_last_scan_date_too_many
            );
            return appContext.getString(stringId, daysFromLastScan);
        }
    }


    private void openUpdateSettings() {
        startActivity(ContainerActivity.createIntent(getActivity()));
    }

    /**
     * taskId is ignored; only an OK result from the warning opens privacy protection.
     */
    @Override
    public void onResult(int taskId, int result) {
        if (result == Activity.RESULT_OK) {
            PrivacyProtectionHelper.openPrivacyProtection();
        }
    }

    /**
     * On StateChanged refreshes the premium button, the silent-item selection and the status text;
     * the toolbar title is not touched.
     */
    class StateChangedListener implements EventListener<LicenseStateEvent> {
        private StateChangedListener() {
        }

        @Override
        public void onEvent(LicenseStateEvent event) {
            switch (event.getValue()) {
                case StateChanged:
                    updateLicenseBanner();
                    updateSelection(issuesAdapter.getItems());
                    updateStatusText();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Every skipped-issue event opens the container screen, whatever the event holds.
     */
    final class SkippedIssueListener implements EventListener<UcpSkippedIssue.SkippedEvent> {
        private SkippedIssueListener() {
        }

        @Override
        public void onEvent(UcpSkippedIssue.SkippedEvent event) {
            openUpdateSettings();
        }
    }

    private static final byte[] decodeKey = {89, -83, 17, 127};
    private static int decodeSeed = 208;

    // Decodes an obfuscated string constant.
    private static String decodeString(int l, int l1, int l2) {
        int _l2 = 10 - l * 2;
        byte[] bs = decodeKey;
        int len = l1 * 4 + 1;
        int _l1 = 4 - l2 * 2;
        byte[] res = new byte[len];
        int i = 0;
        int ll = len - 1;
        if (bs == null) {
            _l2 += -_l1;
            ++_l1;
        }
        for (; ; ) {
            res[i] = (byte) _l2;
            if (i == ll)
                return new String(res, 0);
            ++i;
            _l2 += -bs[_l1];
            ++_l1;
        }
    }

}
