package app.core;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.dorrarex.kts.webfiltering.BrowsersIndexInfo;
import com.norsavia.NorsaVia;
import com.evvania.AndroidEventType;
import com.evvania.R;
import com.evvania.kmsshared.Utils;

/**
 * Second wizard step. It picks the page by whether any supported browser is installed and forwards
 * accessibility changes to that page.
 */
public class BrowserHost extends Fragment implements EventListener<PermissionsEvent> {
    public static final String TAG = BrowserHost.class.getSimpleName();

    private BrowserSetupListener listener;

    private Handler handler = new Handler();

    BrowserPageContract browserPage;

    public static BrowserHost newInstance() {
        return new BrowserHost();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The host must implement BrowserSetupListener, otherwise this cast throws
        // ClassCastException.
        listener = (BrowserSetupListener) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        EventBus settings = AppRoot.getSettings();
        // Stays registered for the fragment's whole life; onDestroy unregisters it so callbacks
        // stop.
        settings.register(PermissionsEvent.class, this);

        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_setup_browsers, container, false);
        // The host activity must be a HostActivity, which supplies the toolbar and action bar.
        HostActivity activityHost = (HostActivity) getActivity();
        activityHost.setSupportActionBar((CustomToolbar) view.findViewById(R.id.toolbar));
        activityHost.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        activityHost.setTitle(R.string.str_setup_browsers_title);

        ListView browsersList = (ListView) view.findViewById(R.id.browsers_list);
        View listHeader = inflater.inflate(R.layout.header_supported_browsers_list, browsersList, false);
        // The header is added before bindView sets the adapter; older ListView versions reject
        // headers added after setAdapter.
        browsersList.addHeaderView(listHeader);

        BrowsersIndexInfo browsersInfo = BrowsersIndexInfo.create(activityHost);
        // Without browsers that need the accessibility service NoBrowsersPage is shown. Either page
        // lists the browsers checked without it; the list page adds those that need it (as the
        // settings panel's rows split them).
        if (browsersInfo.getAccessibilityBrowsers().isEmpty()) {
            browserPage = new NoBrowsersPage(this, browsersInfo.getSupportedBrowsers());
        } else {
            browserPage = new BrowserPageView(this, browsersInfo.getSupportedBrowsers(), browsersInfo.getAccessibilityBrowsers());
        }

        browserPage.bindView(view);

        return view;
    }

    @Override
    public void onDestroy() {
        AppRoot.getSettings().unregister(this);

        super.onDestroy();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.kms_menu_antiphishing, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();

        switch (itemId) {
            case android.R.id.home:
                getActivity().finish();
                return true;

        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onEvent(PermissionsEvent event) {
        if (event.getValue() == AndroidEventType.AccessibilityChanged) {
            boolean accessibilityActive = NorsaVia.getAccessibility().isSettingsOn();
            // The state is read now, and the handler runs setActive on the thread that created
            // this fragment.
            handler.post(new AccessibilityRefresh(this, accessibilityActive));
        }
    }

    public void proceed() {
        listener.onBrowsersConfigured();
    }

    public void finishWithSuccess() {
        FlagStore alertOptions = OptionRegistry.getAlertOptions();
        // Hiding the alert option clears one of the isSetupRequired conditions. It is saved before
        // the activity finishes.
        alertOptions.setHidden(true);
        alertOptions.saveAll();

        Activity activity = getActivity();
        activity.setResult(Activity.RESULT_OK);
        activity.finish();
    }

    public void openBrowserSettings() {
        Utils.openRecommendScreen(getActivity(), 6);
    }

    public interface BrowserSetupListener {
        void onBrowsersConfigured();
    }
}
