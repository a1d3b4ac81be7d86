package app.core;

import android.content.Context;

/**
 * The tracker of the second conversion kind: it reports without the retry scheduler.
 */
public class ConversionTrackerVariant extends ConversionTracker {
    public ConversionTrackerVariant(Context appContext, String adId, String conversionId,
            String conversionLabel, boolean remarketing) {
        super(appContext, adId, conversionId, conversionLabel, remarketing);
    }
}
