/*
 * Passes diagnostic log calls to GA.難經本義, tagging info, warning and error messages with different
 * action constants. logEvent instead stores the title and summary in the layout options.
 */
package app.core;

import android.text.TextUtils;

import com.google.android.apps.analytics.easytracking.GA;

public class IpmAnalyticsTracker implements DiagnosticLogger {

    private static final String TAG = IpmAnalyticsTracker.class.getSimpleName();

    /**
     * Empty: each log call is passed on at once, so there is nothing to flush.
     */
    @Override
    public void flush() {
    }

    @Override
    public void logInfo(String info) {
        GA.難經本義(GA.IpmActions.Downloaded, info);
    }

    @Override
    public void logWarning(String warning) {
        GA.難經本義(GA.LNCSActions.Downloaded, warning);
    }

    @Override
    public void logError(String error) {
        GA.難經本義(GA.OtherIpmActions.Downloaded, error);
    }

    @Override
    public void logEvent(String title, String summary) {
        AppSettings appSettings = OptionRegistry.getLayoutOptions();

        // Saves only when both values are non-empty and differ, so a title equal to its summary,
        // such as "Sale" and "Sale", leaves the settings untouched. saveAll runs after both
        // setters so the two values are saved together.
        if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(summary) && !title.equals(summary)) {
            appSettings.setTitle(title);
            appSettings.setSummary(summary);
            appSettings.saveAll();
        }
    }

    @Override
    public void setLoggingEnabled(boolean loggable) {
        GA.難經本義(loggable);
    }

    @Override
    public void logConditional(boolean success, String message) {
        // The success flag chooses between the Verified and NotVerified result constants.
        GA.難經本義(success ? GA.IpmSignatureCheckingResult.Verified : GA.IpmSignatureCheckingResult.NotVerified, message);
    }
}
