/*
 * Applies Google Analytics settings to a DiagnosticLogger. The constructor rewrites the settings
 * id to lower case through setId. process sets logging on or off from the send-statistics flag
 * once, handleMessage always turns logging on, and applyContentType passes the content type name
 * to logError.
 */
package app.core;

import com.dorrarex.components.ipm.ContentReference;
import com.dorrarex.componenets.ipm.xml.GoogleAnalyticsSettingsType;

public class GoogleAnalyticsContent extends AbstractMessageHandler {
    private GoogleAnalyticsSettingsType settings;

    public GoogleAnalyticsContent(GoogleAnalyticsSettingsType settingsType) {
        this.settings = settingsType;
        settingsType.setId(settingsType.getId().toLowerCase());
    }

    @Override
    public void process(DiagnosticLogger logger) {
        if (this.settings != null) {
            logger.setLoggingEnabled(this.settings.isSendApplicationStatistics());
            // Dropping the reference turns later process calls into no-ops, so the flag is applied
            // at most once per instance.
            this.settings = null;
        }
    }

    @Override
    public void handleMessage(DiagnosticLogger logger) {
        logger.setLoggingEnabled(true);
    }

    @Override
    public void applyContentType(DiagnosticLogger logger) {
        logger.logError(ContentReference.ContentType.GOOGLE_ANALYTICS_SETTINGS.toString());
    }
}
