package app.core;

import com.google.android.gms.common.data.DataHolder;
import com.google.android.gms.common.data.zzc;

/**
 * A view of one row of a DataHolder; the typed getters come from Play services 8.4.0's row
 * reference {@link zzc}.
 */
public abstract class HolderRowBase extends zzc {
    protected final DataHolder dataHolder;
    protected final int dataRow;

    protected HolderRowBase(DataHolder dataHolder, int row) {
        super(dataHolder, row);
        this.dataHolder = dataHolder;
        this.dataRow = row;
    }
}
