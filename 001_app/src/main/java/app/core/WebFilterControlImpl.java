package app.core;

import android.content.Context;

import com.dorrarex.components.urlchecker.StatisticsSender;
import com.dorrarex.components.urlchecker.UrlCategory;
import com.dorrarex.components.urlfilter.UrlFilterHandler;
import com.dorrarex.components.webfilter.ProxySettings;
import com.norsavia.shared.iface.ServiceStateStorage;
import com.norsavia.webfilter.WebFilterControl;

/**
 * The web filter control over the URL filter. Scan mode 0 lets the filter run its own local
 * proxy (the whole traffic is checked), 1 leaves the proxy to others and checks the pages the
 * browsers open. The two host/port pairs are where the Wi-Fi and mobile networks are pointed
 * while filtering; whether the filter is on is kept in the web filter's state storage.
 */
public class WebFilterControlImpl implements WebFilterControl {
    private final UrlFilterManager urlFilter;
    private final ProxySettings proxySettings;
    private final BooleanServiceState enabledState;
    private long categoryMask;

    public WebFilterControlImpl(ServiceStateStorage licenseStorage, ServiceStateStorage productStorage,
                                ServiceStateStorage webFilterStorage, UrlFilterHandler filterHandler,
                                Context context, int scanMode, String wifiHost, int wifiPort,
                                String mobileHost, int mobilePort) {
        this.proxySettings = ProxySettings.getInstance(context, wifiHost, wifiPort, mobileHost, mobilePort);
        this.enabledState = new BooleanServiceState(webFilterStorage);
        this.urlFilter = new UrlFilterManager(context, 0, NO_STATISTICS, filterHandler, scanMode, proxySettings,
                NO_EVENTS, null);
        if (enabledState.getFlag()) {
            urlFilter.setEnabled(true);
        }
    }

    /** The filter reports no statistics of its own: the program's reporters listen to its results. */
    private static final StatisticsSender NO_STATISTICS = new StatisticsSender() {
        @Override
        public boolean reportPhishing(String url) {
            return false;
        }

        @Override
        public boolean reportMalware(String url) {
            return false;
        }
    };

    private static final EventListener2 NO_EVENTS = new EventListener2() {
        @Override
        public void onEvent() {
        }

        @Override
        public void onEventCode(int code) {
        }
    };

    @Override
    public void enable(boolean enabled) {
        enabledState.setFlag(enabled);
        urlFilter.setEnabled(enabled);
    }

    @Override
    public boolean isEnabled() {
        return urlFilter.isFilteringEnabled();
    }

    @Override
    public void clearCategories() {
        categoryMask = 0;
        urlFilter.setCategoryMask(categoryMask);
    }

    @Override
    public void setCategoriesEnabled(UrlCategory... categories) {
        for (UrlCategory category : categories) {
            categoryMask |= category.getMask();
        }
        urlFilter.setCategoryMask(categoryMask);
    }

    @Override
    public void applyApnProxySettings() {
        proxySettings.resetMobile();
    }

    @Override
    public void applyWifiProxySettings() {
        proxySettings.resetWifi();
    }

    @Override
    public void restoreApnProxySettings() {
        proxySettings.refresh();
    }

    @Override
    public void restoreWifiProxySettings() {
        proxySettings.refreshWifi();
    }
}
