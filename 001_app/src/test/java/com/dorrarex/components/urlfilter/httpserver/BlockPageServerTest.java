package com.dorrarex.components.urlfilter.httpserver;

import static org.junit.Assert.assertFalse;

import android.app.Application;
import android.content.Context;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * The web filter's local server hands out nothing outside the application's files, where the filter
 * writes its block page (the block page itself: BrowserUrlCheckTest).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BlockPageServerTest {
    private SimpleHttpServer server;
    private Context context;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        server = new SimpleHttpServer(context, null);
        server.startServer();
    }

    @After
    public void tearDown() {
        server.stopServer();
    }

    @Test
    public void refusesFilesOutsideItsFolder() throws Exception {
        File outside = new File(context.getFilesDir().getParentFile(), "secret.html");
        try (FileOutputStream out = new FileOutputStream(outside)) {
            out.write("TOP SECRET CONTENT".getBytes(StandardCharsets.UTF_8));
        }
        // A path that starts as the block page's (a folder beside it) and climbs out of the folder.
        new File(context.getFilesDir(), BlockPageCommandHandler.BLOCK_PAGE_FILE + ".d").mkdirs();
        HttpURLConnection connection = open(BlockPageCommandHandler.PATTERN + BlockPageCommandHandler.BLOCK_PAGE_FILE
                + ".d%2F..%2F..%2Fsecret.html");
        assertFalse(connection.getResponseCode() == 200);
        InputStream error = connection.getErrorStream();
        assertFalse(error != null && read(error).contains("TOP SECRET CONTENT"));
    }

    private HttpURLConnection open(String path) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:" + server.getLocalPort() + path).openConnection();
        connection.setConnectTimeout(5000);
        connection.setReadTimeout(5000);
        return connection;
    }

    private static String read(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int n;
        while ((n = in.read(buffer)) != -1) out.write(buffer, 0, n);
        return out.toString("UTF-8");
    }
}
