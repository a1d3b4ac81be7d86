/*
 * Holds one asset source. The constructor stores the type number and all four sources as given.
 * The two factories reject null and fill just one source, leaving the others null. The getters
 * return the stored fields without copying them. writeToParcel hands over to
 * ThumbnailCreator.write, and the same class serves as CREATOR for reading.
 */
package app.core;

import com.google.android.gms.common.internal.safeparcel.SafeParcelable;
import android.net.Uri;
import android.os.Parcel;
import android.os.ParcelFileDescriptor;
import android.os.Parcelable;

/**
 * An asset of a data item: given by its bytes, by a label naming one already stored, by a file
 * descriptor or by a Uri. Written and read through ThumbnailCreator.
 */
public class ResourceSpec implements SafeParcelable {
    public static final Parcelable.Creator<ResourceSpec> CREATOR = new ThumbnailCreator();
    /**
     * Kept as passed; both factories set it to 1.
     */
    final int type;
    private final byte[] data;
    private final String label;
    public final ParcelFileDescriptor fileDescriptor;
    public final Uri uri;

    ResourceSpec(int type, byte[] data, String label, ParcelFileDescriptor fileDescriptor, Uri uri) {
        this.type = type;
        this.data = data;
        this.label = label;
        this.fileDescriptor = fileDescriptor;
        this.uri = uri;
    }

    public static ResourceSpec ofLabel(String label) {
        // A null label would leave every source empty, so it is refused before anything is built.
        if (label == null) {
            throw new IllegalArgumentException("label cannot be null");
        }
        return new ResourceSpec(1, null, label, null, null);
    }

    public static ResourceSpec ofFileDescriptor(ParcelFileDescriptor fileDescriptor) {
        // A null descriptor would likewise leave the asset with no source at all.
        if (fileDescriptor == null) {
            throw new IllegalArgumentException("fileDescriptor cannot be null");
        }
        return new ResourceSpec(1, null, null, fileDescriptor, null);
    }

    public byte[] getData() {
        return data;
    }

    public String getLabel() {
        return label;
    }

    public ParcelFileDescriptor getFileDescriptor() {
        return fileDescriptor;
    }

    public Uri getUri() {
        return uri;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        ThumbnailCreator.write(this, parcel, flags);
    }
}
