package com.dorrarex.components.urlchecker;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * URL reputation (liburl_reputation stand-in) asked of the cloud stand-in that the setting
 * "kms.cloud.server" points at. Under Robolectric, as in the app: a JNI library belongs to the
 * first class loader that loads it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UrlCheckerTest {

    private final List<String> reported = new ArrayList<>();
    private final StatisticsSender sender = new StatisticsSender() {
        public boolean reportPhishing(String url) { return reported.add("phishing " + url); }
        public boolean reportMalware(String url) { return reported.add("malware " + url); }
    };
    private HttpServer cloud;

    @BeforeClass
    public static void loadLibrary() {
        System.loadLibrary("url_reputation");
    }

    @After
    public void tearDown() {
        System.clearProperty("kms.cloud.server");
        if (cloud != null) {
            cloud.stop(0);
        }
    }

    @Test
    public void dangerousVerdictFromTheCloudIsReported() throws Exception {
        cloud = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        cloud.createContext("/url", exchange -> {
            boolean bad = exchange.getRequestURI().getQuery().contains("phish.example");
            byte[] body = (bad ? "2 1" : "1 0").getBytes(StandardCharsets.US_ASCII);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        cloud.start();
        System.setProperty("kms.cloud.server", "127.0.0.1:" + cloud.getAddress().getPort());
        UrlChecker checker = new UrlChecker(sender, 1);

        UrlInfo bad = checker.checkUrl("http://phish.example/login", UrlCheckerClientEnum.WebClient);
        assertEquals(2, bad.mVerdict);
        assertEquals(UrlCategory.Phishing.getMask(), bad.mCategories);
        assertEquals(1, checker.checkUrl("http://news.example/", UrlCheckerClientEnum.SmsClient).mVerdict);
        assertEquals("[phishing http://phish.example/login]", reported.toString());
    }

    @Test
    public void withoutACloudTheUrlIsUnknown() {
        UrlInfo info = new UrlChecker(sender, 1).checkUrl("http://phish.example/login", UrlCheckerClientEnum.WebClient);
        assertEquals(0, info.mVerdict);
        assertEquals(0L, info.mCategories);
        assertEquals(0, reported.size());
    }
}
