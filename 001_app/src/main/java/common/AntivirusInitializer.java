package common;

import android.content.Context;

import com.norsavia.NorsaVia;
import com.norsavia.shared.iface.ServiceStateStorage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import app.core.AntivirusImpl;

/**
 * Sets the antivirus SDK up at the program's start (Utils.initAntivirus): the signature base the
 * program ships (a raw resource) is copied into the SDK's bases folder when that folder has none
 * yet, the SDK is initialized over the folder with the state storage given, then the antivirus
 * (AntivirusImpl: scanners, monitor, quarantine) over the same folder.
 */
public final class AntivirusInitializer {
    /** The SDK's bases folder: the one KMSApplication ships the bases into and BasesStorage updates (getDir). */
    private static final String BASES_FOLDER = "bases";
    /** The main base's name, as the engine and the updates name it. */
    private static final String MAIN_BASE = "kms90.avc";
    /** Scan flags handed to the SDK. */
    private static final int SCAN_FLAGS = 0;

    private AntivirusInitializer() {
    }

    /** version is the antivirus version the program reports (its bases stay those shipped until updated). */
    public static void initialize(Context context, File dataDir, ServiceStateStorage storage,
                                  int basesResId, String version) throws IOException {
        File basesDir = context.getDir(BASES_FOLDER, Context.MODE_PRIVATE);
        if (!basesDir.isDirectory() && !basesDir.mkdirs()) {
            throw new IOException("Cannot create " + basesDir);
        }
        File mainBase = new File(basesDir, MAIN_BASE);
        if (!mainBase.exists()) {
            copy(context, basesResId, mainBase);
        }
        NorsaVia.initSafe(context, basesDir, storage, SCAN_FLAGS, context.getPackageName());
        AntivirusImpl.getInstance().initAntivirus(context, context.getPackageName(), basesDir.getAbsolutePath());
    }

    private static void copy(Context context, int resId, File target) throws IOException {
        try (InputStream in = context.getResources().openRawResource(resId);
             OutputStream out = new FileOutputStream(target)) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
        }
    }
}
