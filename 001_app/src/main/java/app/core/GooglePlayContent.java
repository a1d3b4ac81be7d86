/*
 * Applies Google Play settings to a DiagnosticLogger. The constructor lowercases the settings id
 * through setId, and applyContentType sends the content type name to logError.
 */
package app.core;

import com.dorrarex.components.ipm.ContentReference;
import com.dorrarex.componenets.ipm.xml.GooglePlaySettingsType;

public class GooglePlayContent extends AbstractMessageHandler {
    private GooglePlaySettingsType settings;

    public GooglePlayContent(GooglePlaySettingsType settingsType) {
        this.settings = settingsType;
        settingsType.setId(settingsType.getId().toLowerCase());
    }

    @Override
    public void process(DiagnosticLogger logger) {
        if (this.settings != null) {
            logger.logEvent(this.settings.getBuyGooglePlayProductId(), this.settings.getRenewGooglePlayProductId());
            // Clearing the settings makes any later process call do nothing, so the buy and renew
            // product ids are logged at most once.
            this.settings = null;
        }
    }

    @Override
    public void applyContentType(DiagnosticLogger logger) {
        logger.logError(ContentReference.ContentType.GOOGLE_PLAY_SETTINGS.toString());
    }
}
