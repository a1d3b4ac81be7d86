package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.support.v4.app.NotificationCompat;

import com.dorrarex.components.ipm.ContentReference;
import com.dorrarex.components.ipm.IpmMessageState;
import com.dorrarex.components.ipm.IpmMessageSeverityEnum;
import com.dorrarex.components.ipm.MessageContentType;
import com.dorrarex.components.ipm.xml.NewsType;
import com.dorrarex.kts.gui.settings.panels.LicenseDetailPanelTest;
import com.evvania.ScreenApp;
import com.evvania.kmsshared.KMSApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBitmapFactory;

/**
 * The sync (ContentManager, made with the message center as TaskManagerImpl makes it) posts a due
 * news message; when the user has seen it (IpmManager.onMessageShown, as the news view and the
 * notification's cancel receiver call it), the sync's listener marks its reference seen and the
 * notification goes. The references' content type comes from a customization file whose name is
 * a hidden string, so the storage here hands the news in itself.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ScreenApp.class)
public class IpmMessageSeenTest {

    @After
    public void tearDown() {
        AppRoot.reset();
    }

    @Test
    public void aSeenNewsMessageIsMarkedSeenInTheSync() throws Exception {
        KMSApplication app = (KMSApplication) RuntimeEnvironment.getApplication();
        ScreenApp.setRoot("settings", new SimpleEventBus());
        ScreenApp.setRoot("initialized", true);
        EventStore store = app.getEventStore();
        IpmMessageCenter center = new IpmMessageCenter(store, new IpmNotifier());
        ShadowBitmapFactory.setAllowInvalidImageData(false); // resources decode as on a device: the wearable background

        long id = center.resolveTime(new InAppMessage(0, IpmMessageSeverityEnum.SeverityLow, "title", "text",
                "summary", MessageContentType.ContentString, true, false, "payload"));
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(manager).getAllNotifications().size());
        assertNotNull(new NotificationCompat.WearableExtender(shadowOf(manager).getAllNotifications().get(0)).getBackground());

        final NewsType news = new NewsType();
        news.setId("news1");
        ContentReference reference = new ContentReference("news1", "http://127.0.0.1/news1.zip");
        reference.setMessageId(id);
        IpmFileStorage storage = new IpmFileStorage(app) {
            @Override
            public void customizeContent(ContentReference contentReference) {
                contentReference.setNews(news);
            }
        };
        storage.setContentReferences(Collections.singletonList(reference));
        ContentManager sync = new ContentManager(new IntCallback2() {
            public void onEvent(int clientId) { }
            public void onChanged(int clientId) { }
        }, 12, center, null, storage, new ListenerHolder3() {
            public void addListener(Listener3 listener) { }
            public LicenseQuery getState() { return null; }
            public void removeListener(Listener3 listener) { }
        }, null);
        sync.reload();

        new IpmManager(store, center).onMessageShown(id);

        assertEquals(ContentReference.MESSAGE_SEEN, storage.getContentReferences().iterator().next().getMessageId());
        assertTrue(shadowOf(manager).getAllNotifications().isEmpty());
    }

    /**
     * A news message due later keeps one start and one end in the sync's schedule when the
     * messages are checked again (TaskManagerImpl.pause, after each scan): addMessageState stores
     * equal states for a date once.
     */
    @Test
    public void aRecheckLeavesTheScheduleAsItWas() throws Exception {
        KMSApplication app = (KMSApplication) RuntimeEnvironment.getApplication();
        File xml = new File(app.getFilesDir(), "news2.xml");
        try (FileOutputStream out = new FileOutputStream(xml)) {
            out.write(("<IpmContentCustomization Version=\"2\"><News><Id>N2</Id><Schedule><DateTimeRange>"
                    + "<From>2040-01-01T00:00:00</From><To>2040-01-02T00:00:00</To></DateTimeRange></Schedule>"
                    + "</News></IpmContentCustomization>").getBytes("UTF-8"));
        }
        final NewsType news = ContentCustomizationLoader.parseCustomization(xml).getNews();
        IpmFileStorage storage = new IpmFileStorage(app) {
            @Override
            public void customizeContent(ContentReference contentReference) {
                contentReference.setNews(news);
            }
        };
        ContentManager sync = unlicensedSync(app, storage);
        sync.setReferences(new ContentReference[] {new ContentReference("n2", "http://127.0.0.1/n2.zip")});

        sync.recheckMessages();

        SortedMap<Date, List<IpmMessageState>> schedule = storage.getMessageStates();
        assertEquals(2, schedule.size());
        for (List<IpmMessageState> states : schedule.values()) {
            assertEquals(1, states.size());
        }
    }

    /**
     * Two news handed in by a sync (setReferences, as the sync task hands on the served contents):
     * the one whose schedule holds is scheduled; the one for the licence's last week, which
     * without a licence does not apply, is not.
     */
    @Test
    public void onlyTheNewsWhoseRulesHoldIsScheduled() throws Exception {
        KMSApplication app = (KMSApplication) RuntimeEnvironment.getApplication();
        final Map<String, NewsType> news = new HashMap<>();
        String range = "<DateTimeRange><From>2040-01-01T00:00:00</From><To>2040-01-02T00:00:00</To></DateTimeRange>";
        String[][] rules = {{"n1", "N1", range}, {"n2", "N2", range
                + "<LicenseSettings><DaysToExpiration><From>0</From><To>7</To></DaysToExpiration></LicenseSettings>"}};
        for (String[] rule : rules) {
            File xml = new File(app.getFilesDir(), rule[0] + ".xml");
            try (FileOutputStream out = new FileOutputStream(xml)) {
                out.write(("<IpmContentCustomization Version=\"2\"><News><Id>" + rule[1] + "</Id><Schedule>"
                        + rule[2] + "</Schedule></News></IpmContentCustomization>").getBytes("UTF-8"));
            }
            news.put(rule[0], ContentCustomizationLoader.parseCustomization(xml).getNews());
        }
        IpmFileStorage storage = new IpmFileStorage(app) {
            @Override
            public void customizeContent(ContentReference contentReference) {
                contentReference.setNews(news.get(contentReference.getId()));
            }
        };
        ContentManager sync = unlicensedSync(app, storage);

        sync.setReferences(new ContentReference[] {new ContentReference("n1", "http://127.0.0.1/n1.zip"),
                new ContentReference("n2", "http://127.0.0.1/n2.zip")});

        SortedMap<Date, List<IpmMessageState>> schedule = storage.getMessageStates();
        assertEquals(2, schedule.size());
        for (List<IpmMessageState> states : schedule.values()) {
            assertEquals(1, states.size());
            assertEquals("n1", states.get(0).getNewsId());
        }
    }

    /** The news' content manager as the start builds it, under no licence and an empty product config. */
    private static ContentManager unlicensedSync(KMSApplication app, IpmFileStorage storage) {
        return new ContentManager(new IntCallback2() {
            public void onEvent(int clientId) { }
            public void onChanged(int clientId) { }
        }, 12, new IpmMessageCenter(app.getEventStore(), new IpmNotifier()),
                new SettingsStore(LicenseDetailPanelTest.EMPTY_CONFIG), storage, new ListenerHolder3() {
            public void addListener(Listener3 listener) { }
            public LicenseQuery getState() { return ContentCustomizationLoaderTest.NO_LICENSE; }
            public void removeListener(Listener3 listener) { }
        }, new IpmAnalyticsTracker());
    }
}
