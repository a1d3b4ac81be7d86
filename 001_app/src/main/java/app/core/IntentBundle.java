package app.core;

import com.google.android.gms.common.internal.safeparcel.SafeParcelable;
import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Collections;

/**
 * An object responsible for carrying some info about the Intent
 * object.
 */
public class IntentBundle implements SafeParcelable {
    /**
     * Parcel uses this creator to rebuild instances on the reading side.
     */
    public static final Parcelable.Creator<IntentBundle> CREATOR = new IntentBundleCreator();

    /** {@inheritDoc} */
    @Override public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    /** {@inheritDoc} */
    @Override public boolean equals(Object other) {
        if (other == null)
            return false;
        try {
            IntentBundle info = (IntentBundle) other;
            // Only the names take part: intent and version are ignored, and order does not matter.
            return this.names.size() == info.getNames().size()
                && this.names.containsAll(info.getNames());
        } catch (ClassCastException e) {
            return false;
        }
    }

    /** {@inheritDoc} */
    @Override public int hashCode() {
        // Sorting in place makes the hash independent of name order to match equals, but it also
        // reorders the stored list.
        Collections.sort(this.names);
        return this.names.hashCode();
    }

    /** {@inheritDoc} */
    @Override public void writeToParcel(Parcel parcel, int flags) {
        IntentBundleCreator.writeToParcel(this, parcel, flags);
    }

    /**
     * The names carried together with the Intent object.
     */
    private final ArrayList<String> names;

    /**
     * The actual Intent object
     */
    private Intent intent;

    /**
     * The version of this Parcelable object, for use in
     * Parcel reading/writing.
     */
    final int version;

    /**
     * Instantiate a new IntentBundle object
     */
    public IntentBundle() {
        // Version 1 with no Intent and an empty name list.
        this(1, null, new ArrayList<String>());
    }

    /**
     * Instantiate a new IntentBundle object
     * @param version The version of this Parcelable object, for use in
     *                Parcel reading/writing.
     * @param filter  The Intent object to store
     * @param names   The list of names to store
     */
    IntentBundle(int version, Intent filter, ArrayList<String> names) {
        this.version = version;
        this.intent = filter;
        this.names = names;
    }

    public ArrayList<String> getNames() {
        // Callers get a copy, so changes to it never reach the stored names.
        return new ArrayList<String>(this.names);
    }

    public Intent getIntent() {
        return this.intent;
    }

}
