/*
 * The Parcelable.Creator behind FeatureInfo.CREATOR: createFromParcel hands the Parcel to
 * FeatureInfo's protected constructor, and newArray allocates an empty typed array.
 */
package app.core;

import android.os.Parcel;
import android.os.Parcelable;

final class FeatureInfoCreator implements Parcelable.Creator<FeatureInfo> {

	FeatureInfoCreator() {

	}

	@Override
	public FeatureInfo createFromParcel(Parcel source) {
		return parseFeatureInfo(source);
	}

	@Override
	public FeatureInfo[] newArray(int size) {
		return createFeatureInfoArray(size);
	}

	public FeatureInfo parseFeatureInfo(Parcel source) {
		return new FeatureInfo(source);
	}

	public FeatureInfo[] createFeatureInfoArray(int size) {
		// The array slots stay null; the Parcelable framework fills them.
		return new FeatureInfo[size];
	}
}
