/*
 * Exercises the app control component through AppControlFactory's shared instance, which each test
 * gets with a StateFileStorage over the application and the @After hook releases again. The black
 * list test saves, releases and gets the factory again, so the second instance must read its list
 * from the storage. The category test starts a local HTTP server, points "kms.cloud.server" at it
 * and initializes ServiceStateHolder2 and ServiceLocator before the factory; its finally block
 * undoes the property, the server and both singletons.
 */
package com.norsavia.appcontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.evvania.ksn.locator.ServiceLocator;
import com.norsavia.appcategorizer.AppCategory;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.core.ServiceStateHolder2;
import app.core.StateFileStorage;

/**
 * The app control component as AppControlFactory gives it: its black list blocks the packages it
 * names and survives a new instance through the storage; in white list mode only the listed apps
 * may run. A category rule blocks the apps the cloud puts in that category.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AppControlFactoryTest {

    /**
     * Runs after each test so the next getInstance builds a new instance instead of inheriting
     * lists or mode from the previous test.
     */
    @After
    public void release() {
        AppControlFactory.releaseInstance();
    }

    @Test
    public void blackListBlocksListedPackageAndIsKept() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppControl control = AppControlFactory.getInstance(new StateFileStorage(app, 5), app);
        // An item with a package and no category matches that package; createItem(null, category)
        // in the category test is the other form.
        control.getBlackList().addItem(AppControlFactory.createItem("com.example.game", null));
        control.save();

        assertFalse(control.isAllowed("com.example.game"));
        assertTrue(control.isAllowed("com.example.mail"));

        // A new object comes back (assertNotSame), so the one item seen on it was read from the
        // storage written by save() with the same number 5.
        AppControlFactory.releaseInstance();
        AppControl reloaded = AppControlFactory.getInstance(new StateFileStorage(app, 5), app);
        assertNotSame(control, reloaded);
        assertEquals(1, reloaded.getBlackList().getItemsCount());
        assertEquals("com.example.game", reloaded.getBlackList().getItem(0).getPackage());
        assertFalse(reloaded.isAllowed("com.example.game"));
    }

    @Test
    public void whiteListModeAllowsOnlyListedApps() {
        Application app = RuntimeEnvironment.getApplication();
        AppControl control = AppControlFactory.getInstance(new StateFileStorage(app, 5), app);
        control.getWhiteList().addItem(AppControlFactory.createItem("com.example.mail", null));
        control.setMode(AppControlMode.WhiteList);

        assertTrue(control.isAllowed("com.example.mail"));
        assertFalse(control.isAllowed("com.example.game"));
    }

    @Test
    public void blackListedCategoryBlocksItsApps() throws Exception {
        // loadLibrary throws UnsatisfiedLinkError unless both native libraries are on
        // java.library.path; they are loaded before ServiceLocator is initialized.
        System.loadLibrary("ksn_client");
        System.loadLibrary("uds");
        HttpServer cloud = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        cloud.createContext("/app", exchange -> {
            // Only the query package=com.example.racing gets 200 with the body "games"; any other
            // package gets 404 with no body, which a length of -1 in sendResponseHeaders means.
            boolean game = exchange.getRequestURI().getQuery().equals("package=com.example.racing");
            byte[] body = (game ? "games" : "").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(game ? 200 : 404, body.length == 0 ? -1 : body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        cloud.start();
        System.setProperty("kms.cloud.server", "127.0.0.1:" + cloud.getAddress().getPort());
        try {
            Application app = RuntimeEnvironment.getApplication();
            ServiceStateHolder2.init(new StateFileStorage(app, 4));
            ServiceLocator.initialize(app, app.getFilesDir().getAbsolutePath(), "t", "1", 0, "127.0.0.1", 0, true, 1);
            AppControl control = AppControlFactory.getInstance(new StateFileStorage(app, 5), app);
            // The item names no package, only a category, so it blocks com.example.racing, which
            // the server answers as games, but not com.example.mail, which gets 404.
            control.getBlackList().addItem(AppControlFactory.createItem(null, AppCategory.Games));

            assertFalse(control.isAllowed("com.example.racing"));
            assertTrue(control.isAllowed("com.example.mail"));
        } finally {
            System.clearProperty("kms.cloud.server");
            cloud.stop(0);
            // Both are one per process; later tests stand for a new process.
            clearSingleton(ServiceLocator.class, "sInstance");
            clearSingleton(ServiceStateHolder2.class, "instance");
        }
    }

    /**
     * Sets a static field to null by reflection; setAccessible lets it reach the private field,
     * and null is passed as the object because the field is static.
     */
    private static void clearSingleton(Class<?> type, String field) throws Exception {
        java.lang.reflect.Field instance = type.getDeclaredField(field);
        instance.setAccessible(true);
        instance.set(null, null);
    }
}
