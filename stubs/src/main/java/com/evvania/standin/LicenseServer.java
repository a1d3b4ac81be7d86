package com.evvania.standin;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Stand-in for the licence (activation) server, which can't be had: a small HTTP server on the
 * loopback address that refuses every request. The program is to find it through the system
 * property "kms.license.server" ("host:port").
 *
 * Every request is kept as "METHOD target body" and answered 403 Forbidden: no code activates, no
 * licence or ticket is ever issued.
 */
public final class LicenseServer {
    private static final Charset UTF8 = Charset.forName("UTF-8");

    private final List<String> received = new ArrayList<>();
    private final ServerSocket socket;

    public LicenseServer() throws IOException {
        socket = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        Thread thread = new Thread(this::acceptLoop, "LicenseServer");
        thread.setDaemon(true);
        thread.start();
    }

    /** The "host:port" the system property "kms.license.server" is to hold. */
    public String getAddress() {
        return "127.0.0.1:" + socket.getLocalPort();
    }

    /** The requests so far, one "METHOD target body" line each. */
    public synchronized List<String> getReceived() {
        return new ArrayList<>(received);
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
        InputStream in = client.getInputStream();
        String requestLine = readLine(in);
        int length = 0;
        String line;
        while ((line = readLine(in)) != null && !line.isEmpty()) {
            if (line.toLowerCase(Locale.ROOT).startsWith("content-length:")) {
                length = Integer.parseInt(line.substring(15).trim());
            }
        }
        byte[] body = new byte[length];
        int read = 0;
        while (read < length) {
            int n = in.read(body, read, length - read);
            if (n < 0) break;
            read += n;
        }
        String status = "403 Forbidden";
        if (requestLine != null) {
            String[] parts = requestLine.split(" ");
            synchronized (this) {
                received.add((parts.length >= 2 ? parts[0] + " " + parts[1] : requestLine) + " "
                        + new String(body, 0, read, UTF8));
            }
        }
        OutputStream out = client.getOutputStream();
        out.write(("HTTP/1.0 " + status + "\r\nContent-Type: text/plain\r\nContent-Length: 0\r\n\r\n").getBytes(UTF8));
        out.flush();
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int c;
        while ((c = in.read()) != -1 && c != '\n') {
            if (c != '\r') line.write(c);
        }
        return c == -1 && line.size() == 0 ? null : new String(line.toByteArray(), UTF8);
    }
}
