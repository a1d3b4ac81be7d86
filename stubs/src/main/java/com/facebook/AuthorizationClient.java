package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Stand-in for the Facebook Android SDK 3.x login driver (see FacebookException). In the SDK its
 * members are package-private and reached by the SDK's own inner classes; the app's copies of those
 * classes live elsewhere, so here they are public. No login server is reached: a login finishes
 * only through {@link #complete}, which ends the pending request.
 */
public class AuthorizationClient {

    public AuthorizationRequest pendingRequest;

    public interface StartActivityDelegate {
        void startActivityForResult(Intent intent, int requestCode);

        Activity getActivityContext();
    }

    public interface OnCompletedListener {
        void onCompleted(Result result);
    }

    /** One login request: where its activities are started from. */
    public static class AuthorizationRequest {
        private final StartActivityDelegate startActivityDelegate;

        public AuthorizationRequest(StartActivityDelegate startActivityDelegate) {
            this.startActivityDelegate = startActivityDelegate;
        }

        public StartActivityDelegate getStartActivityDelegate() {
            return startActivityDelegate;
        }
    }

    /** A login step that asks for a token. */
    public interface GetTokenAuthHandler {
        void getTokenCompleted(AuthorizationRequest request, Bundle result);
    }

    /** A login step that runs a web dialog. */
    public interface WebViewAuthHandler {
        void onWebDialogComplete(AuthorizationRequest request, Bundle values, FacebookException error);
    }

    /** The outcome of a login request. */
    public static class Result {
        public enum Code {
            SUCCESS, CANCEL, ERROR
        }

        public final Code code;
        public final AccessToken token;
        public final String errorMessage;

        private Result(Code code, AccessToken token, String errorMessage) {
            this.code = code;
            this.token = token;
            this.errorMessage = errorMessage;
        }

        public static Result createTokenResult(AuthorizationRequest request, AccessToken token) {
            return new Result(Code.SUCCESS, token, null);
        }

        public static Result createErrorResult(AuthorizationRequest request, String errorType, String errorDescription) {
            String message = errorDescription == null ? errorType : errorType + ": " + errorDescription;
            return new Result(Code.ERROR, null, message);
        }
    }

    public void complete(Result result) {
        pendingRequest = null;
    }

    /** The SDK shows a spinner while background steps run; there is none here. */
    public void notifyBackgroundProcessingStop() {
    }
}
