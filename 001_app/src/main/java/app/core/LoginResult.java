/*
 * Immutable record of one sign-in outcome that can cross processes as a Parcel. The
 * package-private constructor fills every field once and the getters read them. Writing goes
 * through AccountInfoCreator, whose instance is also the CREATOR used to rebuild one.
 */
package app.core;

import android.accounts.Account;
import android.os.Parcel;

import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.internal.safeparcel.SafeParcelable;

/**
 * A sign-in's outcome as AccountInfoCreator parcels it: the caller, its package and request code,
 * the token and account it got, the permissions (scopes) asked for, whether the user consented,
 * and the flags.
 */
public class LoginResult implements SafeParcelable {
    /**
     * Android's unparcelling looks up this public static field by name, so its name and modifiers
     * must stay as they are.
     */
    public static final AccountInfoCreator CREATOR = new AccountInfoCreator();

    private final int callerUid;
    private final String packageName;
    private final int requestCode;
    private final String token;
    private final Account account;
    /**
     * Package-private and without a getter, so only app.core code reads the scopes; the
     * constructor stores the caller's array itself, not a copy.
     */
    final Scope[] permissions;
    private final boolean consentGiven;
    private final int flags;

    LoginResult(int callerUid, String packageName, int requestCode, String token, Account account,
            Scope[] permissions, boolean consentGiven, int flags) {
        this.callerUid = callerUid;
        this.packageName = packageName;
        this.requestCode = requestCode;
        this.token = token;
        this.account = account;
        this.permissions = permissions;
        this.consentGiven = consentGiven;
        this.flags = flags;
    }

    public int getCallerUid() {
        return callerUid;
    }

    public String getPackageName() {
        return packageName;
    }

    public int getRequestCode() {
        return requestCode;
    }

    public String getToken() {
        return token;
    }

    public Account getAccount() {
        return account;
    }

    public boolean isConsentGiven() {
        return consentGiven;
    }

    public int getFlags() {
        return flags;
    }

    @Override
    public int describeContents() {
        // Zero declares that the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // The field order is defined only in AccountInfoCreator, so any change there must keep
        // writing and reading in step.
        AccountInfoCreator.writeToParcel(this, parcel, flags);
    }
}
