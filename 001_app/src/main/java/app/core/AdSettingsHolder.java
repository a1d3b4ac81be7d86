package app.core;

import com.google.android.gms.internal.zzfr;

/**
 * Keeps the one settings object given at construction; the final field is never reassigned.
 */
@AdsInternal
public class AdSettingsHolder implements AdComponent {
    private final zzfr settings;

    public AdSettingsHolder(zzfr settings) {
        this.settings = settings;
    }
}
