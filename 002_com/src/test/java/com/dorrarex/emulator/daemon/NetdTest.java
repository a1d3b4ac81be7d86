package com.dorrarex.emulator.daemon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.net.LocalSocket;

import com.dorrarex.emulator.HostTest;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;

/**
 * A fake daemon answering the system's connector on its protocol (NUL-ended, numbered commands).
 * Local sockets cannot be opened on this host, so the client's socket is two pipes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {HostTest.ShadowLocalServerSocket.class, NetdTest.ShadowLocalSocket.class})
public class NetdTest {

    @Implements(LocalSocket.class)
    public static class ShadowLocalSocket {
        InputStream input;
        OutputStream output;

        @Implementation
        protected InputStream getInputStream() {
            return input;
        }

        @Implementation
        protected OutputStream getOutputStream() {
            return output;
        }
    }

    @Test(timeout = 10000)
    public void aNumberedCommandIsAnsweredOkWithItsNumber() throws Exception {
        assertAnswered("200 7 OK\0", "7 interface list\0".getBytes("US-ASCII"));
    }

    /** A command carrying text that is not ASCII (an access point's name, sent as UTF-8) is answered as any other. */
    @Test(timeout = 10000)
    public void aCommandWithNonAsciiTextIsAnswered() throws Exception {
        assertAnswered("200 8 OK\0", "8 softap set wlan0 \u0422\u043e\u0447\u043a\u0430 broadcast\0".getBytes("UTF-8"));
    }

    /** Two commands the system's connector sends from two threads, read by the daemon at once, are both answered. */
    @Test(timeout = 10000)
    public void twoCommandsReadAtOnceAreBothAnswered() throws Exception {
        assertAnswered("200 7 OK\0" + "200 8 OK\0", "7 interface list\08 interface getcfg wlan0\0".getBytes("US-ASCII"));
    }

    /** Hostd lets go of a client that has closed its end (end of its stream), so the next client can be accepted. */
    @Test
    public void hostdLetsGoOfAClosedClient() throws Exception {
        LocalSocket client = new LocalSocket();
        ShadowLocalSocket socket = Shadow.extract(client);
        socket.input = new ByteArrayInputStream(new byte[0]);
        socket.output = new ByteArrayOutputStream();
        Hostd hostd = new Hostd();
        Thread connection = new Thread(() -> {
            try {
                hostd.clientConnected(client);
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        });
        connection.setDaemon(true);
        connection.start();
        connection.join(30000);
        assertFalse(connection.isAlive());
    }

    /** Sends the command to a new Netd client, before it reads, and checks the answer it reads back. */
    private static void assertAnswered(String expected, byte[] command) throws Exception {
        LocalSocket client = new LocalSocket();
        ShadowLocalSocket socket = Shadow.extract(client);
        PipedOutputStream request = new PipedOutputStream();
        socket.input = new PipedInputStream(request);
        PipedInputStream response = new PipedInputStream();
        socket.output = new PipedOutputStream(response);

        request.write(command);
        request.flush();
        new Netd().clientConnected(client);

        byte[] answer = new byte[expected.length()];
        new DataInputStream(response).readFully(answer);
        assertEquals(expected, new String(answer, "US-ASCII"));
    }
}
