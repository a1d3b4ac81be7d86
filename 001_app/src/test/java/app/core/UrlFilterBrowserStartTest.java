package app.core;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.dorrarex.components.webfilter.ProxySettings;
import com.evvania.ScreenApp;

import java.io.ByteArrayInputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

/**
 * The web filter sending a browser to its local page (UrlFilterManager.openUrl), without the local
 * proxy (flag 1: the proxy settings belong to another owner), so no fixed port is taken.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ScreenApp.class)
public class UrlFilterBrowserStartTest {
    private final Object proxySettings = ReflectionHelpers.getStaticField(ProxySettings.class, "instance");
    private UrlFilterManager filter;

    @Before
    public void setUp() {
        // ProxySettings is one per process; this test stands for a new process.
        ReflectionHelpers.setStaticField(ProxySettings.class, "instance", null);
    }

    @After
    public void tearDown() {
        if (filter != null) {
            filter.setEnabled(false);
        }
        ReflectionHelpers.setStaticField(ProxySettings.class, "instance", proxySettings); // the next class finds the settings as they were
    }

    /** A browser of flag 1 is started with the flags its start adds: its task is neither cleared nor started anew each time. */
    @Test
    public void aBrowserOfFlagOneIsStartedWithItsOwnFlagsOnly() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        filter = new UrlFilterManager(app, 0, null, new ResourceEntryListener() {
            @Override
            public void onEntryReady(ResourceEntry entry) {
                entry.setStream(new ByteArrayInputStream(new byte[0]));
            }
        }, 1, ProxySettings.getInstance(app), null, null);
        filter.setEnabled(true);
        UrlFilterManager.BrowserInfo browser = new UrlFilterManager.BrowserInfo("org.example.browser",
                "org.example.browser.Main", Uri.EMPTY, 1, "text/html");

        filter.dispatchUrl(new ServerUrl("http://shop.example.test/"), browser, true);

        // Both of its starts (openUrl starts it a second time).
        for (int i = 0; i < 2; i++) {
            Intent started = shadowOf(app).getNextStartedActivity();
            assertEquals("org.example.browser", started.getComponent().getPackageName());
            assertEquals(0, started.getFlags() & (Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK));
        }
    }
}
