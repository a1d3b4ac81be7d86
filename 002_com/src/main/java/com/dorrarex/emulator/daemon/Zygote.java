package com.dorrarex.emulator.daemon;

import android.net.LocalSocket;
import android.os.Handler;
import android.os.Looper;

import com.dorrarex.emulator.AppProcess;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Arrays;

import org.apache.commons.io.IOUtils;

/**
 * Takes the zygote's place for the activity manager of this process. A start request (an argument
 * count line, then the arguments: options starting with "--", the class whose main runs the
 * process, and that main's arguments) is answered with this process's pid, and the class's main
 * then runs here, on a thread of its own with its own main looper. Each request also wakes the
 * threads waiting on this object, and a request for the expected application tells it that its
 * process has started.
 */
public class Zygote extends Daemon {

    private static final String NICE_NAME = "--nice-name=";

    private volatile AppProcess mExpectedApp;
    private volatile Handler mExpectedAppHandler;

    public Zygote() throws IOException {
        super("zygote");
    }

    /**
     * Called on the thread that runs the application, whose looper then gets its notification.
     * Null when no application is expected.
     */
    public void setExpectedApp(AppProcess app) {
        mExpectedAppHandler = (app != null) ? new Handler() : null;
        mExpectedApp = app;
    }

    @Override
    protected void clientConnected(LocalSocket client) throws IOException {
        new ZygoteConnection(client).start();
    }

    private void onStartRequested(String niceName) {
        synchronized (this) {
            notifyAll();
        }
        final AppProcess app = mExpectedApp;
        final Handler handler = mExpectedAppHandler;
        if (app != null && handler != null && app.getPackageName().equals(niceName)) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    app.notifyStarted();
                }
            });
        }
    }

    /**
     * The process's main thread is gone here, so the main looper it left is forgotten before the
     * started class prepares its own (as Host does for the system server).
     */
    private static void forgetMainLooper() throws IllegalAccessException {
        Field mainLooper = null;
        for (Field f : Looper.class.getDeclaredFields()) {
            if (Modifier.isStatic(f.getModifiers()) && f.getType() == Looper.class) {
                mainLooper = f;
                if ("sMainLooper".equals(f.getName())) {
                    break;
                }
            }
        }
        if (mainLooper != null) {
            mainLooper.setAccessible(true);
            mainLooper.set(null, null);
        }
    }

    private class ZygoteConnection extends Thread {

        private final BufferedReader mInput;
        private final DataOutputStream mOutput;

        ZygoteConnection(LocalSocket client) throws IOException {
            mInput = new BufferedReader(new InputStreamReader(client.getInputStream()), 256);
            mOutput = new DataOutputStream(client.getOutputStream());
        }

        @Override
        public void run() {
            try {
                String[] args;
                while ((args = readArgumentList()) != null) {
                    startProcess(args);
                }
            } catch (IOException e) {
            } finally {
                IOUtils.closeQuietly(mOutput);
                IOUtils.closeQuietly(mInput);
            }
        }

        /**
         * Null at the end of the stream.
         */
        private String[] readArgumentList() throws IOException {
            String countLine = mInput.readLine();
            if (countLine == null) {
                return null;
            }
            String[] args = new String[Integer.parseInt(countLine.trim())];
            for (int i = 0; i < args.length; i++) {
                args[i] = mInput.readLine();
                if (args[i] == null) {
                    throw new IOException("Truncated zygote request");
                }
            }
            return args;
        }

        private void startProcess(String[] args) throws IOException {
            String niceName = null;
            int i = 0;
            for (; i < args.length && args[i].startsWith("--"); i++) {
                if (args[i].startsWith(NICE_NAME)) {
                    niceName = args[i].substring(NICE_NAME.length());
                } else if (args[i].equals("--")) {
                    i++;
                    break;
                }
            }
            final String className = (i < args.length) ? args[i] : null;
            final String[] mainArgs = (i < args.length)
                    ? Arrays.copyOfRange(args, i + 1, args.length) : new String[0];

            // The pid, then whether the process runs under a wrapper.
            mOutput.writeInt(className != null ? android.os.Process.myPid() : -1);
            mOutput.writeBoolean(false);
            mOutput.flush();

            if (className != null) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            forgetMainLooper();
                            Class.forName(className).getMethod("main", String[].class)
                                    .invoke(null, (Object) mainArgs);
                        } catch (Throwable t) {
                            throw new RuntimeException(t);
                        }
                    }
                }, (niceName != null) ? niceName : className).start();
                onStartRequested(niceName);
            }
        }
    }
}
