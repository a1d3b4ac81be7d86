package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;

import com.dorrarex.components.ipm.ContentReference;
import com.dorrarex.components.ipm.IpmMessageSeverityEnum;
import com.dorrarex.components.ipm.MessageContentType;
import com.dorrarex.components.ipm.xml.NewsType;
import com.evvania.ScreenApp;
import com.evvania.kmsshared.KMSApplication;

import java.util.Collections;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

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

        long id = center.resolveTime(new InAppMessage(0, IpmMessageSeverityEnum.SeverityLow, "title", "text",
                "summary", MessageContentType.ContentString, true, false, "payload"));
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(manager).getAllNotifications().size());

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
}
