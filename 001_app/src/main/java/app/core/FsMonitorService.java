package app.core;

import com.norsavia.antivirus.AvFsMonitor;
import com.norsavia.antivirus.MonitorCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The engine's file monitor service (MonitorSession's calls) over AvFsMonitor: a threat written to
 * the watched storage goes to the registered callback as (file path, threat name, file name).
 * Opcodes (as AntivirusImpl and MountWatcher use them): 0 open (bases folder), 1 status, 2 stop,
 * 3 scan mode, 4 clean mode and start, 5 monitoring?, 6 callback, 8 reload, 9/10 hold back/release
 * a file being checked, 11/12 add/remove a watched folder with its level, 13/14 add/remove an
 * exclusion, 15 watched folders, 16 exclusions. Folders, exclusions and held files are kept here.
 */
final class FsMonitorService implements RemoteMonitor.Service, MonitorCallback {
    private AvFsMonitor monitor;
    private boolean monitoring;
    /** Open while monitoring: detections are reported at once, not queued. */
    private com.norsavia.antivirus.MonitorSession events;
    private int scanMode;
    private int cleanMode;
    private volatile CallbackRegistration callback;
    private final Map<String, Integer> items = new LinkedHashMap<>();
    private final List<String> exclusions = new CopyOnWriteArrayList<>();
    /** Files being checked elsewhere (a suspicious app's certificate): not reported meanwhile. */
    private final List<String> processing = new CopyOnWriteArrayList<>();

    private static List<Object> result(Object... values) {
        return new ArrayList<>(Arrays.asList(values));
    }

    @Override
    public List<Object> handle(List<Object> args) throws Exception {
        int op = (Integer) args.get(0);
        if (op != 0 && monitor == null) {
            return null;
        }
        switch (op) {
            case 0:
                monitor = new AvFsMonitor(scanMode, cleanMode, (String) args.get(1), "",
                        SdkController.getInstance().getContext());
                monitor.setCallback(this);
                return result(0);
            case 1:
                return result(0);
            case 2:
                monitor.disableMonitoring();
                if (events != null) {
                    events.close();
                    events = null;
                }
                monitoring = false;
                return result();
            case 3:
                scanMode = (Integer) args.get(1);
                monitor.setScanMode(scanMode);
                return result();
            case 4:
                cleanMode = (Integer) args.get(1);
                monitor.setCleanMode(cleanMode);
                monitor.enableMonitoring();
                if (events == null) {
                    events = monitor.openSession();
                }
                monitoring = true;
                return result();
            case 5:
                return monitoring ? result() : null;
            case 6:
                callback = ((CallbackRegistration) args.get(1)).keep();
                return result();
            case 8:
                if (monitoring) {
                    AvFsMonitor.refreshState(monitor);
                }
                return result();
            case 9:
                processing.add((String) args.get(1));
                return result();
            case 10:
                processing.remove((String) args.get(1));
                return result();
            case 11:
                items.put((String) args.get(1), (Integer) args.get(2));
                return result();
            case 12:
                items.remove((String) args.get(1));
                return result();
            case 13:
                exclusions.add((String) args.get(1));
                return result();
            case 14:
                exclusions.remove((String) args.get(1));
                return result();
            case 15: {
                List<Object> list = new ArrayList<>();
                for (Map.Entry<String, Integer> e : items.entrySet()) {
                    list.add(new Object[]{e.getKey(), e.getValue()});
                }
                return result(0, list);
            }
            case 16:
                return result(0, new ArrayList<Object>(exclusions));
            default:
                return null;
        }
    }

    @Override
    public boolean onMonitorEvent(String filePath, String virusName) {
        // Read without the service's lock: the native monitor thread calls this while a stop
        // may hold that lock waiting for it.
        if (processing.contains(filePath)) {
            return false;
        }
        for (String excluded : exclusions) {
            if (filePath.startsWith(excluded)) {
                return false;
            }
        }
        CallbackRegistration reg = callback;
        return reg != null && reg.send(new RemoteReply(true,
                result(filePath, virusName, new File(filePath).getName())), new ResponseHandle());
    }

    @Override
    public void close() {
        if (monitor != null) {
            monitor.disableMonitoring();
        }
    }
}
