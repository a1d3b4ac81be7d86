/*
 * Holds an immutable, parcelable set of request settings: two identifiers, flags, a count, a
 * label, an array of RequestItem2 entries, an index array and a token. The nested Builder gathers
 * values through fluent setters, and build() passes them to the constructor that fixes the version
 * at 2. Writing to a Parcel is handed to ImageInfoCreator.writeResult, whose instance is also the
 * shared CREATOR.
 */
package app.core;

import com.google.android.gms.common.internal.safeparcel.SafeParcelable;
import android.os.Parcel;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.List;

public class ImageInfo implements SafeParcelable {
    /**
     * Android looks up this public static CREATOR field to rebuild instances from a Parcel.
     */
    public static final ImageInfoCreator CREATOR = new ImageInfoCreator();
    /**
     * Set first by the full constructor; the shorter constructor always passes 2.
     */
    final int version;

    public final String unitId;

    public final String mediationId;

    public final boolean testMode;

    public final int count;

    public final boolean useDebug;

    public final String label;

    public final RequestItem2[] items;

    final int[] indexes;

    public final String token;

    /**
     * Arguments are stored by position, so the second parameter fills unitId, the third fills
     * mediationId and so on; callers must keep this order.
     */
    ImageInfo(int versionCode, String requestId, String unitId, boolean mediationEnabled, int count, boolean testMode, String signal, RequestItem2[] items, int[] indexes, String token) {
        this.version = versionCode;
        this.unitId = requestId;
        this.mediationId = unitId;
        this.testMode = mediationEnabled;
        this.count = count;
        this.useDebug = testMode;
        this.label = signal;
        this.items = items;
        this.indexes = indexes;
        this.token = token;
    }

    ImageInfo(String requestId, String unitId, boolean mediationEnabled, int count, boolean testMode, String signal, RequestItem2[] items, int[] indexes, String token) {
        this(2, requestId, unitId, mediationEnabled, count, testMode, signal, items, indexes, token);
    }

    @Override
    public int describeContents() {
        ImageInfoCreator creator = CREATOR;
        // Zero declares that the parcel carries no special objects such as file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ImageInfoCreator creator = CREATOR;
        // Field layout is defined in ImageInfoCreator.writeResult.
        ImageInfoCreator.writeResult(this, dest, flags);
    }

    public static final class Builder {
        private final String requestId;

        private String unitId;

        private boolean mediationEnabled;

        private int count;

        private boolean testMode;

        private String label;

        private final List<RequestItem2> items;

        private BitSet indexSet;

        private String token;

        public Builder(String requestId) {
            this.requestId = requestId;
            // count starts at 1 unless changed, while the other fields start as null or false.
            this.count = 1;
            this.items = new ArrayList<>();
        }

        public Builder setUnitId(String unitId) {
            this.unitId = unitId;
            return this;
        }

        public Builder setMediationEnabled(boolean enabled) {
            this.mediationEnabled = enabled;
            return this;
        }

        public ImageInfo build() {
            // indexes stays null when no index set was given, which keeps "none" apart from an
            // empty array.
            int[] indexes = null;
            if (this.indexSet != null) {
                // The array is sized by the number of set bits, and the nextSetBit loop fills it
                // in ascending order until nextSetBit returns -1; for example, bits {1, 4} give a
                // cardinality of 2 and the array [1, 4].
                indexes = new int[this.indexSet.cardinality()];
                int index = 0;
                int bit = this.indexSet.nextSetBit(0);
                while (bit >= 0) {
                    indexes[index] = bit;
                    index++;
                    bit = this.indexSet.nextSetBit(bit + 1);
                }
            }
            // The list is copied into a new array of the exact size, so later additions to the
            // builder's list do not reach this ImageInfo.
            return new ImageInfo(this.requestId, this.unitId, this.mediationEnabled, this.count, this.testMode, this.label, this.items.toArray(new RequestItem2[this.items.size()]), indexes, this.token);
        }
    }
}
