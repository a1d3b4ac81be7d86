package app.core;

import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.evvania.ScreenApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.AbstractMap;
import java.util.Collections;
import java.util.Map;
import java.util.Set;

/**
 * The page's precache message (ReportEventHandler, as PageWebClient registers it) downloads the
 * named file into the ad cache through the host's factory.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ScreenApp.class)
public class PrecacheMessageTest {

    @Test
    public void precacheDownloadsTheFileIntoTheCache() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File source = new File(app.getFilesDir(), "clip.bin");
        try (FileOutputStream out = new FileOutputStream(source)) {
            out.write(new byte[]{1, 2, 3, 4, 5});
        }
        final String url = source.toURI().toString();
        ConfigContext webView = ComponentHolder.getNoteTable()
                .createWebView(app, new AdSize2(), false, false, null, null);
        // The message's parameter names are hidden strings: every name it asks for gives the
        // file's address, and none is present as a flag.
        Map<String, String> message = new AbstractMap<String, String>() {
            @Override
            public Set<Entry<String, String>> entrySet() {
                return Collections.emptySet();
            }

            @Override
            public String get(Object key) {
                return url;
            }
        };
        PageMessageHandlers.duodenary.onEvent(webView, message);

        long end = System.currentTimeMillis() + 30000;
        while (!cached(app.getCacheDir(), 5) && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        assertTrue(cached(app.getCacheDir(), 5));
    }

    private static boolean cached(File dir, long length) {
        File[] files = dir.listFiles();
        if (files == null) return false;
        for (File f : files) {
            if (f.isDirectory() ? cached(f, length) : f.length() == length) return true;
        }
        return false;
    }
}
