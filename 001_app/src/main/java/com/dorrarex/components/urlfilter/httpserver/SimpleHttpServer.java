package com.dorrarex.components.urlfilter.httpserver;

import android.content.Context;

import org.apache.http.HttpException;
import org.apache.http.impl.DefaultBHttpServerConnection;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpProcessor;
import org.apache.http.protocol.HttpProcessorBuilder;
import org.apache.http.protocol.HttpService;
import org.apache.http.protocol.ResponseConnControl;
import org.apache.http.protocol.ResponseContent;
import org.apache.http.protocol.ResponseDate;
import org.apache.http.protocol.UriHttpRequestHandlerMapper;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The web filter's local HTTP server on the loopback address: it serves the block page and its
 * files (BlockPageCommandHandler, under BlockPageCommandHandler.PATTERN) and the browser's
 * callback page (CallbackRequestHandler, when there is one).
 */
public class SimpleHttpServer {
    /**
     * Each pattern ends in "*", so every URI starting with that prefix goes to its handler.
     */
    private final UriHttpRequestHandlerMapper handlers = new UriHttpRequestHandlerMapper();
    private final HttpService service;
    /**
     * A cached pool: each connection being served holds a worker, and idle workers are reused.
     */
    private final ExecutorService workers = Executors.newCachedThreadPool();
    private ServerSocket serverSocket;
    private Thread acceptThread;

    public SimpleHttpServer(Context context, CallbackRequestHandler callbackHandler) {
        handlers.register(BlockPageCommandHandler.PATTERN + "*", new BlockPageCommandHandler(context));
        if (callbackHandler != null) {
            handlers.register(CallbackRequestHandler.getFilterPattern() + "*", callbackHandler);
        }
        // Adds the Date, Content-Length or Transfer-Encoding, and Connection headers to each
        // response.
        HttpProcessor processor = HttpProcessorBuilder.create()
                .add(new ResponseDate()).add(new ResponseContent()).add(new ResponseConnControl()).build();
        service = new HttpService(processor, handlers);
    }

    public synchronized void startServer() {
        // Already running: a second call keeps the current socket and port.
        if (serverSocket != null) {
            return;
        }
        try {
            // Port 0 lets the system pick a free port, with a backlog of 50. Binding only to the
            // loopback address keeps other hosts from connecting.
            serverSocket = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        } catch (IOException e) {
            // Unchecked, so the caller learns at once that the server did not start; serverSocket
            // stays null, and a later call tries again.
            throw new IllegalStateException(e);
        }
        // Local copy, because stopServer sets the field to null while the loop must keep watching
        // the socket it was started with.
        final ServerSocket socket = serverSocket;
        acceptThread = new Thread("SimpleHttpServer") {
            @Override
            public void run() {
                while (!socket.isClosed()) {
                    try {
                        final Socket client = socket.accept();
                        workers.execute(new Runnable() {
                            @Override
                            public void run() {
                                serve(client);
                            }
                        });
                    } catch (IOException e) {
                        // accept throws once stopServer closes the socket, and this return is how
                        // the accept thread ends.
                        return;
                    }
                }
            }
        };
        acceptThread.start();
    }

    private void serve(Socket client) {
        // Each connection gets an 8 KiB buffer.
        DefaultBHttpServerConnection connection = new DefaultBHttpServerConnection(8 * 1024);
        try {
            connection.bind(client);
            // Keep-alive: each handleRequest call serves one request. The loop repeats until the
            // browser closes the connection or HttpService closes it because the exchange is not
            // to be kept alive.
            while (connection.isOpen()) {
                service.handleRequest(connection, new BasicHttpContext());
            }
        } catch (IOException | HttpException e) {
            // The browser has gone or sent something that is not HTTP: the connection ends.
        } finally {
            try {
                // Closes the socket at once, however the loop ended.
                connection.shutdown();
            } catch (IOException ignored) {
            }
        }
    }

    public synchronized void stopServer() {
        if (serverSocket != null) {
            try {
                serverSocket.close();
            } catch (IOException ignored) {
            }
            // Clearing the fields lets startServer open a new socket, on a new port, after a stop.
            serverSocket = null;
            acceptThread = null;
        }
    }

    /** Port the server listens on, -1 while it is stopped. */
    public synchronized int getLocalPort() {
        return serverSocket == null ? -1 : serverSocket.getLocalPort();
    }
}
