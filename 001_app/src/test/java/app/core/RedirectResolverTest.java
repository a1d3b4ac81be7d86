/*
 * Checks RedirectResolver.resolveRedirect against a local socket that sends one fixed raw HTTP
 * answer. serve opens that socket on a free port, answers the first connection on a background
 * thread and returns the URL to ask for. setUp points KMSApplication.appContext at the test
 * application, and tearDown puts back the earlier value and closes the socket.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import android.content.Context;

import com.evvania.kmsshared.KMSApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

/**
 * RedirectResolver (the agreement texts' address): a 301 gives its Location, another answer none.
 * The server is a one-answer HTTP server on this machine.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RedirectResolverTest {
    /**
     * This is set by serve and stays null in a test that never calls it, which is why tearDown
     * checks it before closing.
     */
    private ServerSocket server;
    private Context appContext;

    @Before
    public void setUp() {
        // What KMSApplication.onCreate sets first; the program's start stops later (README).
        appContext = KMSApplication.appContext;
        // The previous value is kept in appContext first, so tearDown can restore it for later
        // tests.
        KMSApplication.appContext = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() throws Exception {
        if (server != null) server.close();
        KMSApplication.appContext = appContext;
    }

    @Test
    public void movedPermanentlyGivesItsLocation() throws Exception {
        // Content-Length: 0 tells the client there is no body, so it needs no more data after the
        // head.
        String url = serve("HTTP/1.1 301 Moved Permanently\r\nLocation: http://127.0.0.1/agreement_en.html\r\nContent-Length: 0\r\n\r\n");
        assertEquals("http://127.0.0.1/agreement_en.html", RedirectResolver.resolveRedirect(url));
    }

    @Test
    public void otherAnswerGivesNoLocation() throws Exception {
        String url = serve("HTTP/1.1 302 Found\r\nLocation: http://127.0.0.1/elsewhere\r\nContent-Length: 0\r\n\r\n");
        // The Location header is the same as before, but the status is 302: only the 301 answer is
        // expected to yield an address.
        assertNull(RedirectResolver.resolveRedirect(url));
    }

    private String serve(final String answer) throws Exception {
        // Port 0 lets the system choose a free port, which is read back with getLocalPort.
        server = new ServerSocket(0);
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try (Socket socket = server.accept()) {
                    InputStream in = socket.getInputStream();
                    byte[] buffer = new byte[4096];
                    // Reads once, taking up to 4096 bytes of the request before answering; the
                    // contents are not examined.
                    in.read(buffer);
                    OutputStream out = socket.getOutputStream();
                    out.write(answer.getBytes(StandardCharsets.US_ASCII));
                    out.flush();
                } catch (Exception ignored) {
                }
            }
        });
        // As a daemon thread, it cannot keep the JVM running if no client ever connects.
        thread.setDaemon(true);
        thread.start();
        return "http://127.0.0.1:" + server.getLocalPort() + "/agreement";
    }
}
