package com.dorrarex.kts.antitheft;

import android.os.Handler;
import android.os.HandlerThread;

import com.dorrarex.kts.antitheft.remoting.ServerErrorException;
import com.evvania.kmsshared.KMSApplication;

import org.json.JSONException;
import org.json.JSONObject;

import app.core.RegisterTask;
import app.core.SignInTask;

/**
 * The anti-theft portal account registration of the wizard (WizardRegistrationHelper): the
 * register or sign-in request runs on this looper thread (RegisterTask, SignInTask) through the
 * portal client, and the outcome goes to the caller's handler as message.what (1 general error,
 * 6 network error, 9 no error; see WizardRegistrationHelper.toRegistrationError), obj the text.
 */
public class WebRegistrationThread extends HandlerThread {
    /** The two requests the wizard makes. */
    public enum Task {
        REGISTER_NEW, SIGN_IN
    }

    /** What the user entered: the login, the password (Base64) and the e-mail. */
    public static class RegistrationData {
        final String login;
        final String password;
        final String email;

        public RegistrationData(String login, String password, String email) {
            this.login = login;
            this.password = password;
            this.email = email;
        }
    }

    private final Handler resultHandler;
    private final Handler handler;
    private volatile RegistrationData data;

    public WebRegistrationThread(Handler resultHandler) {
        super("WebRegistrationThread");
        this.resultHandler = resultHandler;
        start();
        this.handler = new Handler(getLooper());
    }

    /** Queues the request on this thread with the data entered. */
    public void startTask(Task task, RegistrationData registrationData) {
        this.data = registrationData;
        handler.post(task == Task.REGISTER_NEW ? new RegisterTask(this) : new SignInTask(this));
    }

    /**
     * Runs on this thread: sends the data to the portal client as request "register" (createNew)
     * or "signin" (names and fields of this build; nothing names the portal's own). Result 9 when
     * the client raises nothing, 6 on a connection problem, 1 on any other failure.
     */
    public void startTask(boolean createNew) {
        int result;
        try {
            JSONObject request = new JSONObject();
            request.put("login", data.login);
            request.put("password", data.password);
            request.put("email", data.email);
            KMSApplication.getAntiThiefManager().getCommandManager()
                    .sendRequest(false, createNew ? "register" : "signin", request.toString(), null);
            result = 9;
        } catch (ConnectionProblemException e) {
            result = 6;
        } catch (WrongProtocolException | ServerErrorException | JSONException e) {
            result = 1;
        }
        resultHandler.obtainMessage(result).sendToTarget();
    }

    /** The portal's page redirected the user (a step the wizard cannot take): a general error. */
    public void notifyError(String text) {
        resultHandler.obtainMessage(1, text).sendToTarget();
    }
}
