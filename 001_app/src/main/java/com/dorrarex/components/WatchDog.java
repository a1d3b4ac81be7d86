/*
 * Copies a bundled native executable into app-private storage, launches it as a separate process,
 * and listens for a broadcast before connecting to that process over a local socket. start2 builds
 * the instance on the caller's thread, which registers the receiver, then runs run() on a new
 * thread. run() prepares and marks the binary executable and starts it with the socket path, the
 * filter action and the extra argument. onReceive later connects to the same socket path.
 */
package com.dorrarex.components;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.LocalSocket;
import android.net.LocalSocketAddress;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class WatchDog extends BroadcastReceiver implements Runnable {

    /**
     * Static, so the connected socket stays referenced after the receiver is unregistered, and a
     * later connect replaces it.
     */
    private static LocalSocket localSocket;
    private final Context context;
    private final String filterAction;
    private final String extraArg;
    private final String socketPath;

    public static void start2(Context context, String filterAction, String extraArg) {
        new Thread(new WatchDog(context, filterAction, extraArg)).start();
    }

    private WatchDog(Context context, String filterAction, String extraArg) {
        this.context = context;
        this.filterAction = filterAction;
        this.extraArg = extraArg;
        // The receiver is registered here, before run() starts the process, so the matching
        // broadcast is already being listened for.
        this.context.registerReceiver(this, new IntentFilter(this.filterAction));
        socketPath = this.context.getFilesDir().getAbsolutePath() + "/wd";
    }

    @Override
    public void run() {
        try {
            String binPath = prepareBinary();
            String chmod = "chmod 750 " + binPath;
            // waitFor makes the mode change (750: owner read/write/execute, group read/execute)
            // finish before the binary is executed.
            Runtime.getRuntime().exec(chmod).waitFor();
            // Runtime.exec(String) splits the command on whitespace, so none of the four parts may
            // contain spaces or they become extra arguments.
            String cmd = new StringBuilder(binPath).append(' ')
                    .append(socketPath).append(' ')
                    .append(filterAction).append(' ')
                    .append(extraArg)
                    .toString();
            Runtime.getRuntime().exec(cmd);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            localSocket = new LocalSocket();
            // FILESYSTEM namespace means socketPath is read as a file path under the app's files
            // directory rather than an abstract socket name.
            localSocket.connect(new LocalSocketAddress(socketPath, LocalSocketAddress.Namespace.FILESYSTEM));
            // Unregistering only after a successful connect means a failed attempt leaves the
            // receiver active for a later broadcast.
            this.context.unregisterReceiver(this);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies libwd.so into a private directory; falls back to the original
     * library path when copying fails.
     */
    private String prepareBinary() throws IOException {
        File dstFile = new File(context.getDir("", Context.MODE_PRIVATE), "libwd.so");
        File srcFile = new File(context.getApplicationInfo().dataDir + "/lib/libwd.so");
        String path = dstFile.getAbsolutePath();
        // The copy is skipped only when the destination exists and its length equals the source's,
        // so a partial earlier copy of different size is redone.
        if (!(dstFile.exists() && (dstFile.length() == srcFile.length()))) {
            dstFile.delete();
            if (!dstFile.createNewFile())
                throw new IOException("Could not create " + dstFile.getAbsolutePath());
            FileInputStream in = null;
            FileOutputStream out = null;
            try {
                in = new FileInputStream(srcFile);
                out = new FileOutputStream(dstFile);
                byte buf[] = new byte[2048];
                int len;
                do {
                    // read returns -1 at end of stream, which ends the loop; a zero-length read
                    // writes nothing and loops again.
                    len = in.read(buf);
                    if (len > 0) {
                        out.write(buf, 0, len);
                    }
                } while (len != -1);
            } catch (Exception e) {
                e.printStackTrace();
                // On a copy error the half-written copy is removed and the library path is
                // returned instead.
                path = srcFile.getAbsolutePath();
                dstFile.delete();
            } finally {
                // Exceptions from close are not caught here and propagate to run(), which logs
                // them.
                if (in != null)
                    in.close();
                if (out != null)
                    out.close();
            }
        }
        return path;
    }

}
