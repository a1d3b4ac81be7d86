package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.evvania.ScreenApp;
import com.evvania.kmsshared.KMSApplication;
import com.evvania.kmsshared.Utils;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import com.dorrarex.components.ipm.ContentReference;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.util.ReflectionHelpers;

/**
 * The in-app message sync as the program starts it (KMSApplication.startInAppMessages, called in
 * onCreate): it asks the message server (kms.ipm.server) with the request LicenseRequestBuilder
 * builds, fetches the content it names, stores the reference with its unpacked folder and puts
 * its next run (alarm event 11) on the alarm scheduler; an error answer, or a content whose archive
 * can't be fetched, leaves the stored messages as they were.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ScreenApp.class)
public class InAppMessageSyncTest {
    private HttpServer server;
    private final AlarmSchedulerBase scheduler = KMSApplication.alarmScheduler;
    private final Object agreement = OptionRegistry.getRecordOptions().getValue(28);
    private final Object expiry = OptionRegistry.getRecordOptions().getValue(10);
    private final Object lastSeen = OptionRegistry.getRecordOptions().getValue(11);

    @After
    public void tearDown() {
        TaskManagerImpl.getInstance().shutdown();
        KMSApplication.alarmScheduler = scheduler;
        OptionRegistry.getRecordOptions().setValue(28, agreement);
        OptionRegistry.getRecordOptions().setValue(10, expiry);
        OptionRegistry.getRecordOptions().setValue(11, lastSeen);
        System.clearProperty("kms.ipm.server");
        AppRoot.reset();
        if (server != null) {
            server.stop(0);
        }
    }

    @Test
    public void theStartedSyncAsksTheServerAndStoresItsContent() throws Exception {
        KMSApplication app = (KMSApplication) RuntimeEnvironment.getApplication();
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(zip)) {
            out.putNextEntry(new ZipEntry("news.html"));
            out.write("<p>news</p>".getBytes("UTF-8"));
        }
        List<String> queries = Collections.synchronizedList(new ArrayList<String>());
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        server.createContext("/ipm", exchange -> {
            queries.add(exchange.getRequestURI().getRawQuery());
            byte[] body = ("news1\t" + base + "/news1.zip\n").getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.createContext("/news1.zip", exchange -> {
            exchange.sendResponseHeaders(200, zip.size());
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(zip.toByteArray());
            }
        });
        server.start();
        System.setProperty("kms.ipm.server", "127.0.0.1:" + server.getAddress().getPort());

        ShadowAlarmManager.ScheduledAlarm next = startSync(app);

        // The next sync: when the answer stops holding, five minutes on (not the three hours
        // used while no answer is stored).
        assertNotNull(next);
        assertTrue(next.triggerAtTime <= System.currentTimeMillis() + 300000L);
        Collection<ContentReference> stored = new IpmFileStorage(app).getContentReferences();
        assertEquals(1, queries.size());
        assertTrue(queries.get(0), queries.get(0).contains("&machine="
                + URLEncoder.encode(Utils.formatGuid(Utils.getDeviceId(app)), "UTF-8")));
        ContentReference reference = stored.iterator().next();
        assertEquals("news1", reference.getId());
        assertTrue(new File(reference.getContentPath(), "news.html").isFile());
    }

    /** The sync as KMSApplication.startInAppMessages starts it; returns the alarm of its next run. */
    private ShadowAlarmManager.ScheduledAlarm startSync(KMSApplication app) throws Exception {
        prepareStart(app);
        app.startInAppMessages();
        return awaitAlarm(app);
    }

    private void prepareStart(KMSApplication app) throws Exception {
        // What onCreate has set up before: AppRoot's config (the messages switched on by the
        // product's config), the alarm scheduler; the user accepted the agreement; the component
        // injected the product's licensing (its app id).
        ScreenApp.setRoot("scheduler", new SettingsStore(new ConfigReader() {
            public boolean hasKey(String key) { return true; }
            public boolean getBoolean(String key) { return true; }
            public String getString(String key) { return null; }
            public String getFormatted(String key, Object... args) { return null; }
        }));
        ScreenApp.setRoot("resourceLoader", new ConnectionConfig());
        ScreenApp.setRoot("initialized", true);
        KMSApplication.alarmScheduler = new AlarmScheduler(app, new AlarmEvents());
        OptionRegistry.getRecordOptions().setLimit(AssetConfigReader.getConfigValue(app));
    }

    private static ShadowAlarmManager.ScheduledAlarm awaitAlarm(KMSApplication app) throws Exception {
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        for (int i = 0; i < 300 && alarms.peekNextScheduledAlarm() == null; i++) {
            Thread.sleep(100);
        }
        return alarms.peekNextScheduledAlarm();
    }

    /**
     * Before the user has accepted the licence agreement (an earlier one accepted) the sync asks
     * nothing (Utils.isUpdateAllowed) and only schedules its next run. Started offline, it waits
     * for the network (TaskManagerImpl's network receiver) and asks once it is back.
     */
    @Test
    public void theSyncAsksOnlyAfterTheAgreementAndWithANetwork() throws Exception {
        KMSApplication app = (KMSApplication) RuntimeEnvironment.getApplication();
        List<String> queries = Collections.synchronizedList(new ArrayList<String>());
        startFailingServer(queries);
        prepareStart(app);
        OptionRegistry.getRecordOptions().setLimit(AssetConfigReader.getConfigValue(app) - 1);
        app.startInAppMessages();
        assertNotNull(awaitAlarm(app));
        assertEquals(0, queries.size());

        TaskManagerImpl.getInstance().shutdown();
        OptionRegistry.getRecordOptions().setLimit(AssetConfigReader.getConfigValue(app));
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        ShadowConnectivityManager network = shadowOf(connectivity);
        NetworkInfo connected = connectivity.getActiveNetworkInfo();
        network.setActiveNetworkInfo(null);
        try {
            app.startInAppMessages();
            Thread.sleep(500);
            assertEquals(0, queries.size());
            network.setActiveNetworkInfo(connected);
            for (ShadowApplication.Wrapper wrapper : shadowOf(app).getRegisteredReceivers()) {
                if (wrapper.getBroadcastReceiver() instanceof TaskManagerImpl.NetworkReceiver) {
                    wrapper.getBroadcastReceiver().onReceive(app, new Intent());
                }
            }
            for (int i = 0; i < 300 && queries.isEmpty(); i++) {
                Thread.sleep(100);
            }
            assertEquals(1, queries.size());
        } finally {
            network.setActiveNetworkInfo(connected);
        }
    }

    @Test
    public void aServerErrorLeavesTheStoredMessagesAsTheyWere() throws Exception {
        KMSApplication app = (KMSApplication) RuntimeEnvironment.getApplication();
        ContentReference kept = new ContentReference("news0", "http://127.0.0.1/news0.zip");
        kept.setContentPath(app.getFilesDir().getAbsolutePath());
        new IpmFileStorage(app).setContentReferences(Collections.singletonList(kept));
        List<String> queries = Collections.synchronizedList(new ArrayList<String>());
        startFailingServer(queries);

        assertNotNull(startSync(app));

        assertEquals(1, queries.size());
        Collection<ContentReference> stored = new IpmFileStorage(app).getContentReferences();
        assertEquals(1, stored.size());
        assertEquals("news0", stored.iterator().next().getId());
    }

    /**
     * Once the stored answer has expired (here it held a second), the sync's next run (alarm
     * event 11) is due at once: its alarm's broadcast (KMSAlarmBroadcastReceiver) asks the server
     * again.
     */
    @Test
    public void theSyncsAlarmAsksTheServerAgain() throws Exception {
        KMSApplication app = (KMSApplication) RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(PermissionHelper.settingsPermissions);
        // The program is up (its start can't run here), so the alarm's broadcast starts nothing more.
        ReflectionHelpers.setField(app, "started", true);
        List<String> queries = Collections.synchronizedList(new ArrayList<String>());
        startFailingServer(queries);
        OptionRegistry.getRecordOptions().setDuration(1000L);

        ShadowAlarmManager.ScheduledAlarm next = startSync(app);
        assertEquals(1, queries.size());

        next.operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < 300 && queries.size() < 2; i++) {
            Thread.sleep(100);
        }
        assertEquals(2, queries.size());
    }

    @Test
    public void aContentTheServerCannotGiveLeavesTheStoredMessagesAndTheSyncRunsAgain() throws Exception {
        KMSApplication app = (KMSApplication) RuntimeEnvironment.getApplication();
        ContentReference kept = new ContentReference("news0", "http://127.0.0.1/news0.zip");
        kept.setContentPath(app.getFilesDir().getAbsolutePath());
        new IpmFileStorage(app).setContentReferences(Collections.singletonList(kept));
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        server.createContext("/ipm", exchange -> {
            byte[] body = ("news2\t" + base + "/news2.zip\n").getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.createContext("/news2.zip", exchange -> {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
        });
        server.start();
        System.setProperty("kms.ipm.server", "127.0.0.1:" + server.getAddress().getPort());

        assertNotNull(startSync(app));

        Collection<ContentReference> stored = new IpmFileStorage(app).getContentReferences();
        assertEquals(1, stored.size());
        assertEquals("news0", stored.iterator().next().getId());
        assertFalse(IpmStorage2.getFile(app, "news2").exists());
    }

    @Test
    public void aSyncCutOffWhileFetchingAContentFetchesItAgain() throws Exception {
        KMSApplication app = (KMSApplication) RuntimeEnvironment.getApplication();
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(zip)) {
            out.putNextEntry(new ZipEntry("news.html"));
            out.write("<p>news</p>".getBytes("UTF-8"));
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        server.createContext("/ipm", exchange -> {
            byte[] body = ("news3\t" + base + "/news3.zip\n").getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.createContext("/news3.zip", exchange -> {
            exchange.sendResponseHeaders(200, zip.size());
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(zip.toByteArray());
            }
        });
        server.start();
        System.setProperty("kms.ipm.server", "127.0.0.1:" + server.getAddress().getPort());
        // An earlier process died while it wrote the archive into the content's folder.
        File folder = IpmStorage2.getFile(app, "news3");
        folder.mkdirs();
        try (OutputStream out = new FileOutputStream(new File(folder, "news3.zip"))) {
            out.write(zip.toByteArray(), 0, zip.size() / 2);
        }

        assertNotNull(startSync(app));

        ContentReference reference = new IpmFileStorage(app).getContentReferences().iterator().next();
        assertEquals("news3", reference.getId());
        assertTrue(new File(reference.getContentPath(), "news.html").isFile());
    }

    /** The news server, set as the program reads it, answering each query with a server error. */
    private void startFailingServer(List<String> queries) throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/ipm", exchange -> {
            queries.add(exchange.getRequestURI().getRawQuery());
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
        });
        server.start();
        System.setProperty("kms.ipm.server", "127.0.0.1:" + server.getAddress().getPort());
    }
}
