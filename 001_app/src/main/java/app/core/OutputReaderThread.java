package app.core;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * The process monitor's reader: runs the system log in its short form and hands each line to the
 * listeners, those with a name only the lines of their own tag ("x/name(pid): ...").
 */
class OutputReaderThread extends Thread {
    private final ProcessMonitor monitor;

    OutputReaderThread(ProcessMonitor monitor) {
        this.monitor = monitor;
    }

    @Override
    public void run() {
        monitor.running.set(true);
        BufferedReader reader = null;
        try {
            monitor.process = Runtime.getRuntime().exec(new String[]{"logcat", "-v", "brief"});
            reader = new BufferedReader(new InputStreamReader(monitor.process.getInputStream()));
            String line;
            while (monitor.running.get() && (line = reader.readLine()) != null) {
                String name = monitor.extractName(line);
                List<ProcessListener> listeners;
                synchronized (monitor.listeners) {
                    listeners = new ArrayList<>(monitor.listeners);
                }
                for (ProcessListener listener : listeners) {
                    if (listener.getName() == null || listener.getName().equals(name)) {
                        listener.matches(line);
                    }
                }
            }
        } catch (IOException e) {
            DebugLog2.logException(e);
        } finally {
            monitor.running.set(false);
            IoUtils2.closeQuietly(reader);
        }
    }
}
