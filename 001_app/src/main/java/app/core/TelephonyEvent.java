package app.core;

import android.content.Context;

import com.norsavia.antispam.CallFilterEventOrigin;

/**
 * Base class for call and SMS events. status 1 marks an event as handled, and each subclass
 * decides how setAccepted changes accepted.
 */
public abstract class TelephonyEvent {

    public int status;
    public boolean flagged;

    public String number;

    protected final Context context;
    private CallFilterEventOrigin origin;

    protected boolean accepted;

    TelephonyEvent(Context context, CallFilterEventOrigin origin) {
        this.context = context;
        this.origin = origin;
    }

    public void markHandled() {
        status = 1;
    }

    public boolean isHandled() {
        return status == 1;
    }

    public CallFilterEventOrigin getOrigin() {
        return origin;
    }

    public abstract void setAccepted(boolean accepted);

    public boolean isAccepted() {
        return accepted;
    }
}
