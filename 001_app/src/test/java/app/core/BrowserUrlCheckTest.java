package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.dorrarex.components.urlfilter.ExclusionList;
import com.dorrarex.components.urlfilter.httpserver.BlockPageCommandHandler;
import com.dorrarex.components.urlfilter.httpserver.CallbackRequestHandler;
import com.dorrarex.components.urlfilter.httpserver.SimpleHttpServer;
import com.dorrarex.components.webfilter.ProxySettings;
import com.evvania.ScreenApp;
import com.evvania.antiphishing.AntiPhishingMode;
import com.evvania.kmsshared.reports.Event;
import com.evvania.kmsshared.reports.Reports;
import com.norsavia.NorsaVia;
import com.norsavia.webfilter.WebFilterControl;
import com.evvania.standin.UrlReputationServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;

/**
 * Web protection in its normal mode, as the program's web filter (WebFilterManager) runs it: the
 * address a browser shows is checked and a dangerous one sends the browser to the block page the
 * filter's local server hands out; the block page's callback makes the filter start over. Which
 * browser views carry the address is decided by hidden names, so the check starts where the
 * browser watcher hands the address over (UrlCheckTask).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ScreenApp.class)
public class BrowserUrlCheckTest {
    private UrlReputationServer cloud;
    private WebFilterManager web;
    private UrlFilterManager filter;
    private Application app;
    private Object proxySettings;

    @Before
    public void setUp() throws Exception {
        Field instance = ProxySettings.class.getDeclaredField("instance");
        instance.setAccessible(true);
        proxySettings = instance.get(null);
        instance.set(null, null);
        System.loadLibrary("url_reputation");
        cloud = new UrlReputationServer(new File(getClass().getResource("/web/url_reputation.txt").toURI()));
        System.setProperty("kms.cloud.server", cloud.getAddress());
        app = RuntimeEnvironment.getApplication();
        ScreenApp.setRoot("settings", new SimpleEventBus());
        ScreenApp.setRoot("application", app);
        ScreenApp.setRoot("initialized", true);
        // What the program's start does: the SDK over its bases.
        SdkController.getInstance().initSdk(app, Files.createTempDirectory("bases").toFile(),
                new StateFileStorage(app, 0), 0, app.getPackageName());
        NorsaVia.initSafe(app, SdkController.getInstance().getFilesDir(), new StateFileStorage(app, 0), 0);
        // ... and protection started (the antivirus engine the start brings up is not needed here).
        write2(com.evvania.kmsshared.KMSApplication.class, app, "started", true);
        web = (WebFilterManager) AppRoot.getAntiPhishingSettings();
        web.setNotifyOnDetection(true);
        filter = (UrlFilterManager) read(read(web, "filterControl"), "urlFilter");
    }

    @After
    public void tearDown() throws Exception {
        web.setNotifyOnDetection(false);
        // The web filter and the SDK are one per process; each test here stands for a new process.
        write(web, "filterControl", null);
        write(NorsaVia.class, "bInited", false);
        cloud.close();
        System.clearProperty("kms.cloud.server");
        AppRoot.reset();
        write(ProxySettings.class, "instance", proxySettings); // the next class finds the settings as they were
    }

    @Test
    public void aDangerousAddressInABrowserOpensTheBlockPage() throws Exception {
        String browser = UrlFilterManager.getAllBrowserPackages()[0];
        UrlFilterManager.BrowserInfo info = UrlFilterManager.BrowserInfo.findByPackage(browser);

        new UrlCheckTask(filter.new AccessibilityUrlMonitor(), "http://news.example.test/", info).run();
        assertNull(shadowOf(app).getNextStartedActivity());
        // The component's web filter presenter adds counterfeit sites to the filter's base categories.
        new UrlCheckTask(filter.new AccessibilityUrlMonitor(), "http://shop.example.test/", info).run();
        assertEquals(browser, shadowOf(app).getNextStartedActivity().getComponent().getPackageName());

        new UrlCheckTask(filter.new AccessibilityUrlMonitor(), "http://phishing.example.test/login", info).run();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(browser, opened.getComponent().getPackageName());
        // The browser opens the filter's local page, which sends it on to the block page beside it.
        URL opening = new URL(opened.getDataString());
        assertEquals(200, ((HttpURLConnection) opening.openConnection()).getResponseCode());
        HttpURLConnection page = (HttpURLConnection) new URL(opening, BlockPageCommandHandler.BLOCK_PAGE_FILE).openConnection();
        assertEquals(200, page.getResponseCode());
        // The page WebFilterManager builds from the block page template (its lines joined).
        String template = body(app.getResources().openRawResource(com.evvania.R.raw.permission_denied));
        assertTrue(template.replace("\n", "").equals(body(page.getInputStream())));
        // The block is written to the web protection reports (in the background).
        boolean reported = false;
        for (int i = 0; i < 1500 && !reported; i++) {
            for (Event event : Reports.getFilteredEvents(Reports.FILTER_ANTI_PHISHING)) {
                reported |= event.getID() == 72 && "http://phishing.example.test/login".equals(event.param(0));
            }
            Thread.sleep(20);
        }
        assertTrue(reported);
    }

    /** A dangerous address the allowed-sites list lets through opens no block page. */
    @Test
    public void anAllowedDangerousAddressInABrowserOpensNoBlockPage() throws Exception {
        UrlFilterManager.BrowserInfo info = UrlFilterManager.BrowserInfo.findByPackage(UrlFilterManager.getAllBrowserPackages()[0]);
        ExclusionList exclusions = ExclusionList.getInstance(app);
        exclusions.add("http://phishing.example.test/login");
        try {
            new UrlCheckTask(filter.new AccessibilityUrlMonitor(), "http://phishing.example.test/login", info).run();
            assertNull(shadowOf(app).getNextStartedActivity());
        } finally {
            exclusions.clear();
        }
    }

    @Test
    public void theBlockPageCallbackStartsTheFilterOver() throws Exception {
        SimpleHttpServer server = (SimpleHttpServer) read(filter, "httpServer");
        HttpURLConnection callback = (HttpURLConnection) new URL("http://127.0.0.1:" + server.getLocalPort()
                + CallbackRequestHandler.getFilterPattern()).openConnection();
        assertEquals(400, callback.getResponseCode());
        body(callback.getErrorStream());

        assertNotSame(server, read(filter, "httpServer"));
        assertEquals(-1, server.getLocalPort());
        assertTrue(filter.isFilteringEnabled());
    }

    @Test
    public void inExtendedModeTheLocalProxyAnswersADangerousPageWithTheBlockPage() throws Exception {
        AntiPhishingMode mode = web.getMode();
        // A saved Wi-Fi network, connected.
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(true);
        WifiConfiguration network = new WifiConfiguration();
        network.SSID = "\"home\"";
        wifi.addNetwork(network);
        WifiInfo connected = ShadowWifiInfo.newInstance();
        shadowOf(connected).setSSID("home");
        shadowOf(wifi).setConnectionInfo(connected);
        try {
            web.setMode2(AntiPhishingMode.Extended);
            // The extended mode points the saved network at the filter's proxy.
            assertEquals(3128, wifi.getConfiguredNetworks().get(0).getHttpProxy().getPort());
            UrlFilterProxyTest.waitForProxy();
            String answer = UrlFilterProxyTest.throughProxy("http://phishing.example.test/login");
            String template = body(app.getResources().openRawResource(com.evvania.R.raw.permission_denied));
            assertTrue(answer, answer.endsWith(template.replace("\n", "")));
        } finally {
            web.setMode2(mode);
        }
    }

    /** Web protection left on is running again after the next start, which starts each active component. */
    @Test
    public void theNextStartTurnsWebProtectionOnAgain() throws Exception {
        // A new process: no filter running, the stored switch still on.
        ((WebFilterControl) read(web, "filterControl")).enable(false);
        write(web, "filterControl", null);

        web.start5();
        assertTrue(((UrlFilterManager) read(read(web, "filterControl"), "urlFilter")).isFilteringEnabled());
    }

    private static Object read(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    private static void write(Object owner, String name, Object value) throws Exception {
        Class<?> type = owner instanceof Class ? (Class<?>) owner : owner.getClass();
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(owner instanceof Class ? null : owner, value);
    }

    private static void write2(Class<?> type, Object owner, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(owner, value);
    }

    private static String body(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toString("UTF-8");
    }
}
