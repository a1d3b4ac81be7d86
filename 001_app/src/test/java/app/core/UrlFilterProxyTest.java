package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.dorrarex.components.urlchecker.StatisticsSender;
import com.dorrarex.components.urlchecker.UrlCategory;
import com.dorrarex.components.urlchecker.UrlInfo;
import com.dorrarex.components.urlfilter.ExclusionList;
import com.dorrarex.components.urlfilter.UrlFilterHandler;
import com.dorrarex.components.webfilter.ProxySettings;
import com.evvania.standin.UrlReputationServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * The web filter's local proxy (NetworkFilter with the URL filter as its handler), with URL
 * verdicts from the reputation stand-in: a page whose category is filtered gets the block page,
 * another page comes from its server, an excluded page is not checked, and with the cloud out of
 * reach a page's verdict is unknown, which blocks nothing.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UrlFilterProxyTest {
    private UrlReputationServer cloud;
    private ServerSocket origin;
    private UrlFilterManager filter;
    private final List<String> opened = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // ProxySettings is one per process; each test here stands for a new process.
        java.lang.reflect.Field instance = ProxySettings.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        System.loadLibrary("url_reputation");
        cloud = new UrlReputationServer(new File(getClass().getResource("/web/url_reputation.txt").toURI()));
        System.setProperty("kms.cloud.server", cloud.getAddress());
        origin = startOrigin("<html>the page</html>");

        Context context = RuntimeEnvironment.getApplication();
        UrlFilterHandler blockPages = new UrlFilterHandler() {
            @Override
            public InputStream getBlockPageData(String url, UrlInfo urlInfo) {
                return new ByteArrayInputStream(("<html>blocked " + url + "</html>").getBytes(StandardCharsets.UTF_8));
            }

            @Override
            public void onPageOpened(String url, UrlInfo urlInfo, boolean blocked) {
                opened.add(url + (blocked ? " blocked" : " open"));
            }
        };
        StatisticsSender statistics = new StatisticsSender() {
            @Override
            public boolean reportPhishing(String url) {
                return false;
            }

            @Override
            public boolean reportMalware(String url) {
                return false;
            }
        };
        EventListener2 events = new EventListener2() {
            @Override
            public void onEvent() {
            }

            @Override
            public void onEventCode(int code) {
            }
        };
        filter = new UrlFilterManager(context, 0, statistics, blockPages, 0,
                ProxySettings.getInstance(context), events, null);
        filter.setCategoryMask(UrlCategory.Phishing.getMask() | UrlCategory.Malware.getMask());
        filter.setEnabled(true);
        waitForProxy();
    }

    @After
    public void tearDown() throws Exception {
        filter.setEnabled(false);
        origin.close();
        cloud.close();
        System.clearProperty("kms.cloud.server");
        ExclusionList.getInstance(RuntimeEnvironment.getApplication()).clear();
    }

    @Test
    public void dangerousPageGetsTheBlockPage() throws Exception {
        String answer = throughProxy("http://phishing.example.test/login");
        assertTrue(answer, answer.contains("<html>blocked http://phishing.example.test/login</html>"));
        assertTrue(opened.toString(), opened.contains("http://phishing.example.test/login blocked"));
    }

    @Test
    public void pageOfAnotherCategoryComesFromItsServer() throws Exception {
        String url = "http://localhost:" + origin.getLocalPort() + "/index.html";
        String answer = throughProxy(url);
        assertTrue(answer, answer.startsWith("HTTP/1.1 200"));
        assertTrue(answer, answer.endsWith("<html>the page</html>"));
        assertTrue(opened.toString(), opened.contains(url + " open"));
    }

    @Test
    public void aHeaderHoldingUtf8BytesReachesTheBrowserUnchanged() throws Exception {
        ServerSocket server = startOrigin("<html>the page</html>", "Content-Disposition: attachment; filename=\"\u00e9t\u00e9.txt\"\r\n");
        try {
            String answer = throughProxy("http://localhost:" + server.getLocalPort() + "/file");
            assertTrue(answer, answer.contains("filename=\"\u00e9t\u00e9.txt\"\r\n"));
        } finally {
            server.close();
        }
    }

    @Test
    public void excludedPageIsNotChecked() throws Exception {
        ExclusionList.getInstance(RuntimeEnvironment.getApplication()).add("http://phishing.example.test/login");
        String answer = throughProxy("http://phishing.example.test/login");
        assertFalse(answer, answer.contains("blocked"));
        assertEquals(0, opened.size());
    }

    @Test
    public void withTheReputationCloudUnreachableAPageIsUnknownAndNotBlocked() throws Exception {
        cloud.close();

        String answer = throughProxy("http://phishing.example.test/login");
        assertFalse(answer, answer.contains("blocked"));
        assertTrue(opened.toString(), opened.contains("http://phishing.example.test/login open"));
    }

    static String throughProxy(String url) throws Exception {
        try (Socket socket = new Socket("127.0.0.1", ProxySettings.getInstance(RuntimeEnvironment.getApplication()).getPort2())) {
            socket.setSoTimeout(30000);
            String host = new java.net.URL(url).getAuthority();
            OutputStream out = socket.getOutputStream();
            out.write(("GET " + url + " HTTP/1.1\r\nHost: " + host + "\r\nConnection: close\r\n\r\n")
                    .getBytes(StandardCharsets.US_ASCII));
            out.flush();
            ByteArrayOutputStream answer = new ByteArrayOutputStream();
            InputStream in = socket.getInputStream();
            byte[] buffer = new byte[4096];
            int n;
            try {
                while ((n = in.read(buffer)) != -1) {
                    answer.write(buffer, 0, n);
                }
            } catch (java.net.SocketTimeoutException e) {
                // what arrived is the answer
            }
            return answer.toString("UTF-8");
        }
    }

    static void waitForProxy() throws InterruptedException {
        int port = ProxySettings.getInstance(RuntimeEnvironment.getApplication()).getPort2();
        for (int i = 0; i < 600; i++) {
            try (Socket probe = new Socket("127.0.0.1", port)) {
                return;
            } catch (java.io.IOException e) {
                Thread.sleep(50);
            }
        }
    }

    /** A web server answering every request with the page. */
    private static ServerSocket startOrigin(final String page) throws Exception {
        return startOrigin(page, "");
    }

    /** The page with one more header line, sent as UTF-8. */
    private static ServerSocket startOrigin(final String page, final String header) throws Exception {
        final ServerSocket server = new ServerSocket(0);
        Thread thread = new Thread(() -> {
            while (!server.isClosed()) {
                try (Socket client = server.accept()) {
                    java.io.BufferedReader in = new java.io.BufferedReader(
                            new java.io.InputStreamReader(client.getInputStream(), StandardCharsets.US_ASCII));
                    String line;
                    while ((line = in.readLine()) != null && !line.isEmpty()) {
                        // request head
                    }
                    byte[] body = page.getBytes(StandardCharsets.UTF_8);
                    OutputStream out = client.getOutputStream();
                    out.write(("HTTP/1.1 200 OK\r\nContent-Type: text/html\r\nContent-Length: " + body.length
                            + "\r\nConnection: close\r\n" + header + "\r\n").getBytes(StandardCharsets.UTF_8));
                    out.write(body);
                    out.flush();
                } catch (java.io.IOException e) {
                    // closed
                }
            }
        });
        thread.setDaemon(true);
        thread.start();
        return server;
    }
}
