package com.dorrarex.components.webfilter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.net.ProxyInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.util.ReflectionHelpers;

import static org.robolectric.Shadows.shadowOf;

/**
 * Web protection points the saved Wi-Fi networks at its local proxy and gives them their own
 * proxy settings back afterwards, also from a later process.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WifiProxyTest {
    private final Object savedInstance = ReflectionHelpers.getStaticField(ProxySettings.class, "instance");

    @org.junit.Before
    public void newProcess() throws Exception {
        // ProxySettings is one per process; each test here stands for a new process.
        java.lang.reflect.Field instance = ProxySettings.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /** The next test class finds the settings as they were, not this test's (its context, its Wi-Fi controller). */
    @After
    public void restoreInstance() {
        ReflectionHelpers.setStaticField(ProxySettings.class, "instance", savedInstance);
    }

    @Test
    public void savedNetworkIsPointedAtTheLocalProxyAndGivenBack() {
        Context context = RuntimeEnvironment.getApplication();
        WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(true);
        WifiConfiguration network = new WifiConfiguration();
        network.SSID = "\"home\"";
        int id = wifi.addNetwork(network);
        android.net.wifi.WifiInfo connected = ShadowWifiInfo.newInstance();
        shadowOf(connected).setSSID("home");
        shadowOf(wifi).setConnectionInfo(connected);

        ProxySettings settings = ProxySettings.getInstance(context, "127.0.0.1", 3128, null, 0);
        settings.resetWifi();

        ProxyInfo proxy = find(wifi, id).getHttpProxy();
        assertNotNull(proxy);
        assertEquals("127.0.0.1", proxy.getHost());
        assertEquals(3128, proxy.getPort());
        assertTrue(settings.isWifiActive());

        // The process ends while the network points at the local proxy; the next one gives it back.
        ReflectionHelpers.setStaticField(ProxySettings.class, "instance", null);
        settings = ProxySettings.getInstance(context, "127.0.0.1", 3128, null, 0);
        settings.refreshWifi();
        ProxyInfo restored = find(wifi, id).getHttpProxy();
        assertTrue(String.valueOf(restored), restored == null || restored.getHost() == null || restored.getHost().isEmpty());
    }

    private static WifiConfiguration find(WifiManager wifi, int id) {
        for (WifiConfiguration configuration : wifi.getConfiguredNetworks()) {
            if (configuration.networkId == id) return configuration;
        }
        throw new AssertionError("network " + id);
    }
}
