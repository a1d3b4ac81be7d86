package app.core;

/**
 * Holds one conversion report's settings. Only timestamp can change after construction; the other
 * fields are final.
 */
public class ConversionSettings {
    public final String appId, referrer, token;
    public final boolean isOffline, isEnabled;
    public long timestamp;
    public final long sessionStart;
    public final int attempts;

    /**
     * Initializes conversion settings from conversion parameters.
     * Referrer and token are only read when enabled and not offline.
     * @param appId Application id
     * @param parameters Conversion parameters to use
     * @param isEnabled Enable conversion reporting
     * @param isOffline Offline mode
     */
  public ConversionSettings(String appId, com.google.ads.conversiontracking.g.u96e3u7d93u672cu7fa9u5377u4e0a parameters,
                            boolean isEnabled, boolean isOffline) {
        this.appId = appId;
        this.isOffline = isOffline;
        this.isEnabled = isEnabled;
        this.timestamp = 0;
        this.sessionStart = com.google.ads.conversiontracking.g.難經本義();
        this.attempts = 0;

        // When offline or disabled, referrer and token stay null and parameters is never read, so
        // it may be null in that case.
        if (isOffline || !isEnabled) {
            referrer = null;
            token = null;
        } else {

            referrer = com.google.ads.conversiontracking.g.僅輸入原文(parameters);
            token = com.google.ads.conversiontracking.g.難經本義(parameters);
        }
    }

  /**
   * Restores every field exactly as given. Unlike the first constructor, it does not force
   * referrer and token to null when offline or disabled.
   */
  public ConversionSettings(long timestamp, String appId, String referrer, boolean isOffline,
                            boolean isEnabled, String token, long sessionStart, int attempts) {
        this.timestamp = timestamp;
        this.appId = appId;
        this.referrer = referrer;
        this.isOffline = isOffline;
        this.isEnabled = isEnabled;
        this.token = token;
        this.sessionStart = sessionStart;
        this.attempts = attempts;
    }
}
