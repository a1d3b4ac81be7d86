/*
 * Tells the user why an antivirus bases update failed. onEvent passes on only the failed-update
 * event, and only when it carries an error. handleUpdateError then picks a message and shows it on
 * the controller's host screen. A missing connection arms a retry instead: a flag is set and a
 * callback is registered on the event bus. When an activity result arrives, the callback clears
 * the flag and, if the application has started, calls isReady on the antivirus controller.
 */
package app.core;

import com.evvania.R;
import com.evvania.antivirus.AntivirusEventType;
import com.evvania.antivirus.AntivirusUpdateError;
import com.evvania.kmsshared.KMSApplication;

import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicBoolean;

public final class BasesUpdateFailureHandler implements EventListener<AntivirusEventMessage> {
    /**
     * Held weakly, so a handler that is still registered does not keep the screen's controller
     * alive.
     */
    private final WeakReference<MainActivityController> activityRef;
    private final AtomicBoolean retryPending = new AtomicBoolean();

    private BasesUpdateFailureHandler(MainActivityController controller) {
        activityRef = new WeakReference<>(controller);
    }

    public static BasesUpdateFailureHandler create(MainActivityController controller) {
        return new BasesUpdateFailureHandler(controller);
    }

    @Override
    public void onEvent(AntivirusEventMessage event) {
        if (event.getValue() == AntivirusEventType.BasesUpdateFailed) {
            AntivirusUpdateError error = event.getBasesUpdateError();
            if (error != null) {
                handleUpdateError(error);
            }
        }
    }

    class UpdateRetryCallback extends ActivityResultListener {
        private UpdateRetryCallback() {}

        @Override
        protected void handleResult(IntPair2 result) {
            // compareAndSet lets only the first result after the flag was set act, even when
            // repeated failures registered several callbacks.
            if (retryPending.compareAndSet(true, false) && ((KMSApplication) KMSApplication.appContext).isStarted()) {
                AppRoot.getAntivirusController().isReady();
            }
        }
    }

    private void handleUpdateError(AntivirusUpdateError error) {
        MainActivityController controller = activityRef.get();
        // Nothing is shown once the controller is gone or its host activity is finishing.
        if (controller == null || controller.getHost().isFinishing()) return;

        int messageId;
        switch (error) {
            case NoInternet:
                retryPending.set(true);
                AppRoot.getSettings().register(ActivityEvent2.class, new UpdateRetryCallback());
                ResponseParser.dispatchStringResource(controller.getHost().getSupportFragmentManager(), R.string.str_dbupdate_internet_connection);
                return;
            case NoDiskSpace:
                messageId = R.string.bases_update_error_no_disk_space;
                break;
            case IncorrectSystemDate:
                messageId = R.string.bases_update_error_incorrect_system_date;
                break;
            case BasesCorrupted:
                messageId = R.string.bases_update_error_corrupted;
                break;
            // Any other error falls back to the general message.
            default:
                messageId = R.string.bases_update_general_error_message;
                break;
        }

        MessageDialogFragment.newInstance(
                KMSApplication.getInstance().getString(R.string.bases_update_error_title),
                KMSApplication.getInstance().getString(messageId)
        ).show(controller.getHost().getSupportFragmentManager(), MessageDialogFragment.TAG);
    }
}
