package app.core;

import java.util.ArrayList;
import java.util.List;

/**
 * One call to an engine service: an opcode and its arguments written in order, sent by transact.
 */
public final class RemoteParcel {
    private final RemoteMonitor target;
    private final List<Object> args = new ArrayList<>();

    RemoteParcel(RemoteMonitor target) {
        this.target = target;
    }

    public void writeInt(int value) {
        args.add(value);
    }

    public void writeLong(long value) {
        args.add(value);
    }

    public void writeString(String value) {
        args.add(value);
    }

    public void writeCallback(CallbackRegistration registration) {
        args.add(registration);
    }

    public RemoteReply transact() {
        return target.call(args);
    }
}
