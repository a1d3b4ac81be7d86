package app.core;

import com.norsavia.antivirus.BasesStorage;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The engine's bases index service (CacheFolder's calls) over BasesStorage. Opcodes: 0 (folder,
 * time) loads the bases of the folder: 0 when they load, else the failed groups' bits; 1 (folder,
 * time) the state of the loaded bases: 0 when loaded, 0x0101 when not; 2 the number of records
 * loaded.
 */
final class BasesIndex implements RemoteMonitor.Service {
    private boolean loaded;

    @Override
    public List<Object> handle(List<Object> args) {
        int op = (Integer) args.get(0);
        switch (op) {
            case 0:
                loaded = BasesStorage.getInstance().setBasesDir(new File((String) args.get(1)));
                return new ArrayList<Object>(Arrays.asList(loaded ? 0 : 0x0101));
            case 1:
                return new ArrayList<Object>(Arrays.asList(loaded ? 0 : 0x0101));
            case 2:
                return new ArrayList<Object>(Arrays.asList(loaded
                        ? BasesStorage.getInstance().getBasesInfo().getRecordsCount() : 0));
            default:
                return null;
        }
    }

    @Override
    public void close() {
    }
}
