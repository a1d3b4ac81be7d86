/*
 * Holds one account credential in final fields and parcels it: writeToParcel hands the object to
 * ResultCreator2.writeResult, and CREATOR, a ResultCreator2, builds new instances from a parcel.
 */
package app.core;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelable;
import java.util.List;

/** An account credential: id, name, picture, id tokens, password and account type. */
public class Detail implements SafeParcelable {
    public static final Parcelable.Creator<Detail> CREATOR = new ResultCreator2();
    /**
     * versionCode is package-visible and has no getter.
     */
    final int versionCode;
    private final String id;
    private final String name;
    private final Uri profilePictureUri;
    /**
     * The list is kept as given, not copied, so getIdTokens returns the caller's own list and
     * later changes to it show here.
     */
    private final List<ParcelableStringPair> idTokens;
    private final String password;
    private final String accountType;
    private final String generatedPassword;
    private final String generatedHintId;

    /**
     * Any argument may be null; nothing is checked, and each getter returns exactly what was
     * passed in.
     */
    Detail(int versionCode, String id, String name, Uri profilePictureUri, List<ParcelableStringPair> idTokens, String password, String accountType, String generatedPassword, String generatedHintId) {
        this.versionCode = versionCode;
        this.id = id;
        this.name = name;
        this.profilePictureUri = profilePictureUri;
        this.idTokens = idTokens;
        this.password = password;
        this.accountType = accountType;
        this.generatedPassword = generatedPassword;
        this.generatedHintId = generatedHintId;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public Uri getProfilePictureUri() {
        return profilePictureUri;
    }

    public List<ParcelableStringPair> getIdTokens() {
        return idTokens;
    }

    public String getPassword() {
        return password;
    }

    public String getAccountType() {
        return accountType;
    }

    public String getGeneratedPassword() {
        return generatedPassword;
    }

    public String getGeneratedHintId() {
        return generatedHintId;
    }

    @Override
    public int describeContents() {
        // 0 means no file descriptors are among the flattened contents.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        ResultCreator2.writeResult(this, parcel, flags);
    }
}
