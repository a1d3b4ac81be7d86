package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Facebook Android SDK 3.x session (see FacebookException). The members the app's
 * copies of the SDK's inner classes reach are public here. No login server is reached: a session
 * tells its callbacks a new state only through {@link #handleAuthorizationResult}.
 */
public class Session {

    public final List<StatusCallback> callbacks = new ArrayList<StatusCallback>();
    public Handler handler;

    public interface StatusCallback {
        void call(Session session, SessionState state, Exception exception);
    }

    public interface StartActivityDelegate {
        void startActivityForResult(Intent intent, int requestCode);

        Activity getActivityContext();
    }

    /** One request to open or re-authorize a session. */
    public static class AuthorizationRequest {
    }

    public static void runWithHandlerOrExecutor(Handler handler, Runnable runnable) {
        if (handler != null) {
            handler.post(runnable);
        } else {
            new Thread(runnable).start();
        }
    }

    public void handleAuthorizationResult(int resultCode, AuthorizationClient.Result result) {
        final SessionState newState = resultCode == Activity.RESULT_OK
                && result.code == AuthorizationClient.Result.Code.SUCCESS
                ? SessionState.OPENED : SessionState.CLOSED_LOGIN_FAILED;
        final Exception error = newState == SessionState.OPENED ? null : new FacebookException(
                result.errorMessage != null ? result.errorMessage : "Log in attempt aborted.");
        for (final StatusCallback callback : new ArrayList<StatusCallback>(callbacks)) {
            runWithHandlerOrExecutor(handler, new Runnable() {
                @Override
                public void run() {
                    callback.call(Session.this, newState, error);
                }
            });
        }
    }
}
