/*
 * A parcelable app entry made of a required key plus optional label, detail, link, account group
 * and intent bundle, with its wire format handled by AppInfoCreator. equals compares these six
 * fields, and hashCode combines the same six.
 */
package app.core;

import com.google.android.gms.common.internal.safeparcel.SafeParcelable;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public final class ParcelableAppInfo implements SafeParcelable {

	private static int counter = 31;

	public static final Parcelable.Creator<ParcelableAppInfo> CREATOR = new AppInfoCreator();
	final int versionCode;
	private final String key;
	private String label;
	private ParcelableLink payload;
	private AccountGroup action;
	private IntentBundle pendingSource;
	private String detail;

	ParcelableAppInfo(int i,
		String str,
		String str2,
		ParcelableLink photoLink,
		AccountGroup appThumbnail,
		IntentBundle appActionBox,
		String str3) {
		this.versionCode = i;
		// The key goes through Checks.checkNotEmpty before it is stored, and equals dereferences
		// it directly, so it must be set.
		this.key = Checks.checkNotEmpty(str);
		this.label = str2;
		this.payload = photoLink;
		this.action = appThumbnail;
		this.pendingSource = appActionBox;
		this.detail = str3;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public boolean equals(Object obj) {
		// A null argument returns false here; any other type fails the cast below and returns
		// false from the catch.
		if (obj == null) {
			return false;
		}
		try {
			ParcelableAppInfo crossAppItem = (ParcelableAppInfo) obj;
			if (this.key.equals(crossAppItem.getKey())) {
				// Label and detail treat null and empty as the same value: with this.label null
				// and the other label "", isEmpty is true on both sides, so the check passes and
				// comparison moves on.
				if (TextUtils.isEmpty(this.label)) {
					if (!TextUtils.isEmpty(crossAppItem.getLabel())) {
						return false;
					}
				} else if (!this.label.equals(crossAppItem.getLabel())) {
					return false;
				}
				if (TextUtils.isEmpty(this.detail)) {
					if (!TextUtils.isEmpty(crossAppItem.getDetail())) {
						return false;
					}
				} else if (!this.detail.equals(crossAppItem.getDetail())) {
					return false;
				}
				// The three object fields use null-safe equality: two nulls match, null against
				// non-null fails, and otherwise the field's own equals decides.
				if (this.payload == null) {
					if (crossAppItem.getPayload() != null) {
						return false;
					}
				} else if (!this.payload.equals(crossAppItem.getPayload())) {
					return false;
				}
				if (this.pendingSource == null) {
					if (crossAppItem.getPendingSource() != null) {
						return false;
					}
				} else if (!this.pendingSource.equals(crossAppItem.getPendingSource())) {
					return false;
				}
				if (this.action == null) {
					if (crossAppItem.getAction() != null) {
						return false;
					}
				} else if (!this.action.equals(crossAppItem.getAction())) {
					return false;
				}
				return true;
			}
			return false;
		} catch (ClassCastException e) {
			return false;
		}
	}

	@Override
	public int hashCode() {
		return new HashBuilder()
			.appendObject(this.key)
			.appendObject(this.label)
			.appendObject(this.detail)
			.appendObject(this.payload)
			.appendObject(this.action)
			.appendObject(this.pendingSource)
			.getHash();
	}

	@Override
	public void writeToParcel(Parcel parcel, int i) {
		// Delegates to AppInfoCreator, the class that also backs CREATOR, so writing and reading
		// are kept in one class.
		AppInfoCreator.writeToParcel(this, parcel, i);
	}

	public AccountGroup getAction() {
		return this.action;
	}

	public String getDetail() {
		return this.detail;
	}

	public String getLabel() {
		return this.label;
	}

	public IntentBundle getPendingSource() {
		return this.pendingSource;
	}

	public String getKey() {
		return this.key;
	}

	public ParcelableLink getPayload() {
		return this.payload;
	}
}
