package com.evvania.standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.Charset;

/**
 * Stand-in for the update servers (which can't be had): a small HTTP server on the loopback
 * address serving the files of one folder as they are requested, the update index and the base
 * files it lists alike. The program finds it through the Java system property
 * "kms.update.server" (a comma-separated list of update source URLs, read by the updater's native
 * stand-in stubs/native/signature_checker.c): set it to getUrl().
 *
 * GET (or HEAD) /path answers the file folder/path with 200 and its bytes, or 404 when there is
 * none; paths leaving the folder are refused (403). Every request is counted (getRequestCount).
 */
public final class UpdateServer {
    private static final Charset UTF8 = Charset.forName("UTF-8");

    private final File root;
    private final ServerSocket socket;
    private volatile int requests;

    public UpdateServer(File folder) throws IOException {
        root = folder.getCanonicalFile();
        socket = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        Thread thread = new Thread(this::acceptLoop, "UpdateServer");
        thread.setDaemon(true);
        thread.start();
    }

    /** The URL the system property "kms.update.server" is to hold. */
    public String getUrl() {
        return "http://127.0.0.1:" + socket.getLocalPort() + "/";
    }

    public int getRequestCount() {
        return requests;
    }

    public void close() throws IOException {
        socket.close();
    }

    private void acceptLoop() {
        while (!socket.isClosed()) {
            try (Socket client = socket.accept()) {
                answer(client);
            } catch (IOException e) {
                // A closed server socket ends the loop; a failed client is dropped.
            }
        }
    }

    private void answer(Socket client) throws IOException {
        BufferedReader in = new BufferedReader(new InputStreamReader(client.getInputStream(), UTF8));
        String requestLine = in.readLine();
        String line;
        while ((line = in.readLine()) != null && !line.isEmpty()) {
            // headers are not needed
        }
        requests++;
        OutputStream out = client.getOutputStream();
        String[] parts = requestLine == null ? new String[0] : requestLine.split(" ");
        if (parts.length < 2 || !(parts[0].equals("GET") || parts[0].equals("HEAD"))) {
            status(out, "400 Bad Request");
            return;
        }
        String path = parts[1];
        int query = path.indexOf('?');
        if (query >= 0) {
            path = path.substring(0, query);
        }
        File file = new File(root, URLDecoder.decode(path, "UTF-8")).getCanonicalFile();
        if (!file.getPath().startsWith(root.getPath())) {
            status(out, "403 Forbidden");
            return;
        }
        if (!file.isFile()) {
            status(out, "404 Not Found");
            return;
        }
        out.write(("HTTP/1.0 200 OK\r\nContent-Type: application/octet-stream\r\nContent-Length: "
                + file.length() + "\r\n\r\n").getBytes(UTF8));
        if (parts[0].equals("GET")) {
            try (InputStream data = new FileInputStream(file)) {
                byte[] buf = new byte[8192];
                int n;
                while ((n = data.read(buf)) > 0) {
                    out.write(buf, 0, n);
                }
            }
        }
        out.flush();
    }

    private static void status(OutputStream out, String status) throws IOException {
        out.write(("HTTP/1.0 " + status + "\r\nContent-Length: 0\r\n\r\n").getBytes(UTF8));
        out.flush();
    }
}
