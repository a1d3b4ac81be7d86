package com.evvania.standin;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the customer portal (a sign-in service, which can't be had): a small HTTP server
 * on the loopback address answering the native portal client's stand-in
 * (stubs/native/eka_serialization.c), which finds it through the system property
 * "kms.cloud.server" ("host:port").
 *
 * GET /ucp/register?login=..&amp;password=.. signs in: 200 when the account exists with that
 * password, 403 otherwise. GET /ucp/create?login=..&amp;password=.. creates the account: 200, or
 * 409 when the login is taken. The portal holds no licences and sends no commands.
 */
public final class PortalServer {
    private static final Charset UTF8 = Charset.forName("UTF-8");

    private final Map<String, String> accounts = new ConcurrentHashMap<>();
    private final ServerSocket socket;

    public PortalServer() throws IOException {
        socket = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        Thread thread = new Thread(this::acceptLoop, "PortalServer");
        thread.setDaemon(true);
        thread.start();
    }

    /** The "host:port" the system property "kms.cloud.server" is to hold. */
    public String getAddress() {
        return "127.0.0.1:" + socket.getLocalPort();
    }

    /** An account the portal already has. */
    public void addAccount(String login, String password) {
        accounts.put(login, password);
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
        String status = "404 Not Found";
        if (requestLine != null) {
            String[] parts = requestLine.split(" ");
            if (parts.length >= 2) {
                String target = parts[1];
                int q = target.indexOf('?');
                String path = q < 0 ? target : target.substring(0, q);
                String query = q < 0 ? "" : target.substring(q + 1);
                String login = queryParameter(query, "login");
                String password = queryParameter(query, "password");
                if (login != null && password != null) {
                    if (path.equals("/ucp/register")) {
                        status = password.equals(accounts.get(login)) ? "200 OK" : "403 Forbidden";
                    } else if (path.equals("/ucp/create")) {
                        status = accounts.putIfAbsent(login, password) == null ? "200 OK" : "409 Conflict";
                    }
                }
            }
        }
        OutputStream out = client.getOutputStream();
        out.write(("HTTP/1.0 " + status + "\r\nContent-Type: text/plain\r\nContent-Length: 0\r\n\r\n").getBytes(UTF8));
        out.flush();
    }

    private static String queryParameter(String query, String name) throws UnsupportedEncodingException {
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && pair.substring(0, eq).equals(name)) {
                return URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            }
        }
        return null;
    }
}
