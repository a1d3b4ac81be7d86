package app.core;

import java.util.ArrayList;
import java.util.List;

/**
 * A service object opened in an engine session (the file monitor, the quarantine, the bases index):
 * calls to it are built with createParcel.
 */
public final class RemoteMonitor {
    /** What answers the calls: args[0] is the opcode; null or a thrown error is a failed call. */
    interface Service {
        List<Object> handle(List<Object> args) throws Exception;

        void close();
    }

    private final Service service;

    RemoteMonitor(Service service) {
        this.service = service;
    }

    public RemoteParcel createParcel() {
        return new RemoteParcel(this);
    }

    RemoteReply call(List<Object> args) {
        List<Object> out;
        try {
            synchronized (service) {
                out = service.handle(args);
            }
        } catch (Exception e) {
            out = null;
        }
        return out == null ? new RemoteReply(false, new ArrayList<Object>()) : new RemoteReply(true, out);
    }

    public void close() {
        service.close();
    }
}
