package app.core;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

// The SafeHandler class extends Handler.
// It overrides the handleMessage method from the Handler class.
@Keep
public class SafeHandler extends Handler {
    // The constructor takes a Looper as a parameter.
    // This is needed because Handler requires a Looper to operate.
    public SafeHandler(Looper looper) {
        super(looper);
    }

    // The handleMessage method is called when the Handler has a message to process.
    @Override
    public void handleMessage(Message msg) {
        // Only Exception is caught, so Errors pass through unreported. Rethrowing compiles because
        // super.handleMessage declares no checked exceptions.
        try {
            // Try to process the message in the usual way.
            super.handleMessage(msg);
        }
        // If there's an exception while processing the message, catch it.
        catch (Exception e) {
            // Report the exception using the section reader.
            ComponentHolder.getSectionReader().reportException(e, false);
            // Re-throw the exception so it can be handled further up the call stack.
            throw e;
        }
    }
}
