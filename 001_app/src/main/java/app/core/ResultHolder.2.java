package app.core;

import com.google.android.gms.internal.zzcu;

@ReportScope
public class ResultHolder implements CallbackContracts {
    /**
     * Set once in the constructor and never reassigned.
     */
    private final zzcu target;

    public ResultHolder(zzcu target) {
        this.target = target;
    }
}
