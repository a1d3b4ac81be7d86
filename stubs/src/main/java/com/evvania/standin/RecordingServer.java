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
 * The part the request-keeping stand-in servers (LicenseServer, StatisticsCloudServer,
 * PopularityServer) share: a small HTTP server on the loopback address that reads each request
 * (request line, headers, body) and answers it with the status its subclass gives, with an empty
 * body.
 */
abstract class RecordingServer {
    static final Charset UTF8 = Charset.forName("UTF-8");

    private final List<String> received = new ArrayList<>();
    private final ServerSocket socket;

    RecordingServer(String name) throws IOException {
        socket = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        Thread thread = new Thread(this::acceptLoop, name);
        thread.setDaemon(true);
        thread.start();
    }

    /** The "host:port" the program's system property is to hold. */
    public String getAddress() {
        return "127.0.0.1:" + socket.getLocalPort();
    }

    /** What was kept so far, one line each. */
    public synchronized List<String> getReceived() {
        return new ArrayList<>(received);
    }

    public void close() throws IOException {
        socket.close();
    }

    /** Keeps one line of what was received. */
    final synchronized void keep(String line) {
        received.add(line);
    }

    /** The status line's status ("200 OK", ...) for a request; parts is the split request line. */
    abstract String handle(String[] parts, String requestLine, String body);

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
        String status = requestLine == null ? "400 Bad Request"
                : handle(requestLine.split(" "), requestLine, new String(body, 0, read, UTF8));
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
