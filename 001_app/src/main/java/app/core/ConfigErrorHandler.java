package app.core;

import android.os.Looper;

import com.evvania.kmsshared.utils.KisUserException;
import com.evvania.services.ppcs.PpcsConfigurationException;

/**
 * Claims PpcsConfigurationException and KisUserException when thrown directly or as the immediate
 * cause. Anything else returns false.
 */
public class ConfigErrorHandler implements CrashFilter {
    Looper looper;

    @Override
    public boolean handle(Throwable throwable) {
        if (!(throwable instanceof PpcsConfigurationException) &&
                !(throwable.getCause() instanceof PpcsConfigurationException) &&
                !(throwable instanceof KisUserException) &&
                !(throwable.getCause() instanceof KisUserException))
            return false;
        handleConfigError(throwable);
        return true;
    }

    private void handleConfigError(Throwable throwable) {
        String msg;
        // Prefers the cause's message, since the matched exception may be only a wrapper.
        if (throwable.getCause() != null)
            msg = throwable.getCause().getMessage();
        else
            msg = throwable.getMessage();
        Object restartSync = new Object();
        // Both threads share restartSync. The toast thread notifies it after its looper quits;
        // RestartTask waits on it before relaunching.
        new ToastThread(this, msg, restartSync).start();
        new Thread(new RestartTask(this, restartSync)).start();
    }
}
