package common;

import android.content.Context;

import com.norsavia.NorsaVia;
import com.norsavia.shared.iface.ServiceStateStorage;

import java.io.File;

/**
 * Starts the antivirus SDK on the program's data folder (where the bases are kept) with its state
 * storage. The bases themselves are copied from res/raw by the application at start.
 */
public final class AntivirusInitializer {
    private AntivirusInitializer() {
    }

    public static void initialize(Context context, File dataDir, ServiceStateStorage stateStorage, int basesResId,
            String antivirusVersion) {
        NorsaVia.init(context, dataDir, stateStorage, 0);
    }
}
