package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Stand-in for the Facebook Android SDK 3.x login driver (see FacebookException). In the SDK its
 * members are package-private and reached by the SDK's own inner classes; the app's copies of those
 * classes live elsewhere, so here they are public. No login server is reached: a login finishes
 * only through {@link #complete}.
 */
public class AuthorizationClient {

    public AuthorizationRequest pendingRequest;
    private OnCompletedListener onCompletedListener;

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
        public final String errorCode;
        public final AuthorizationRequest request;

        private Result(AuthorizationRequest request, Code code, AccessToken token, String errorMessage, String errorCode) {
            this.request = request;
            this.code = code;
            this.token = token;
            this.errorMessage = errorMessage;
            this.errorCode = errorCode;
        }

        public static Result createTokenResult(AuthorizationRequest request, AccessToken token) {
            return new Result(request, Code.SUCCESS, token, null, null);
        }

        public static Result createErrorResult(AuthorizationRequest request, String errorType, String errorDescription) {
            String message = errorDescription == null ? errorType : errorType + ": " + errorDescription;
            return new Result(request, Code.ERROR, null, message, null);
        }
    }

    public void setOnCompletedListener(OnCompletedListener listener) {
        this.onCompletedListener = listener;
    }

    public void complete(Result result) {
        pendingRequest = null;
        if (onCompletedListener != null) {
            onCompletedListener.onCompleted(result);
        }
    }

    /** The SDK shows a spinner while background steps run; there is none here. */
    public void notifyBackgroundProcessingStop() {
    }
}
