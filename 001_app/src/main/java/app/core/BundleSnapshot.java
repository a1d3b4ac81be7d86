package app.core;

import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;
import com.google.android.gms.common.internal.safeparcel.SafeParcelable;

/** A data item as the service hands it back: a type, its Uri, its assets as a Bundle and its data bytes. */
public class BundleSnapshot implements SafeParcelable, ResourceInfo {
    public static final Parcelable.Creator<BundleSnapshot> CREATOR = new AssetCreator();
    final int type;
    private final Uri uri;
    final Bundle bundle;
    private final byte[] data;

    BundleSnapshot(int type, Uri uri, Bundle bundle, byte[] data) {
        this.type = type;
        this.uri = uri;
        this.bundle = bundle;
        this.data = data;
    }

    public Uri getUri() {
        return uri;
    }

    public byte[] getData() {
        return data;
    }

    public Bundle toBundle() {
        return bundle;
    }

    /** Each asset of the item under its key. */
    @Override
    public Map<String, NamedValue> getFields() {
        Map<String, NamedValue> fields = new HashMap<>();
        if (bundle != null) {
            for (String key : bundle.keySet()) {
                fields.put(key, (NamedValue) bundle.getParcelable(key));
            }
        }
        return fields;
    }

    @Override
    public Object asObject() {
        return this;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        AssetCreator.writeAsset(this, parcel, flags);
    }
}
