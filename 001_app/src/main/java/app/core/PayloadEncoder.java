package app.core;

/**
 * The product identification the updater sends with its requests, from the update configuration.
 */
final class PayloadEncoder {
    private PayloadEncoder() {
    }

    static String buildPayload(UpdaterConfig config) {
        return config.getProductName() + "/" + config.getProductVersion()
                + " (" + config.getAppId() + "; " + config.getLocale() + ")";
    }
}
