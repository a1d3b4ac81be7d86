package app.core;

import com.google.android.gms.common.data.Freezable;

/**
 * Freezable entry pairing a ResourceInfo asset with its count.
 */
public interface BatchEntry
        extends Freezable<BatchEntry> {
    ResourceInfo getAsset();

    int getCount();
}
