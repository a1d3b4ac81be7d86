/*
 * Parcelable.Creator for SettingTab. Rebuilding a tab is delegated to SettingTabImpl.fromParcel,
 * and arrays are typed as SettingTab.
 */
package app.core;

import android.os.Parcel;
import android.os.Parcelable;

import com.evvania.settings.SettingTabImpl;

public final class SettingTabCreator implements Parcelable.Creator {
    @Override
    public Object createFromParcel(Parcel parcel) {
        return createTab(parcel);
    }

    @Override
    public Object[] newArray(int size) {
        // Returns a SettingTab array rather than an Object array, so the result can be cast to
        // SettingTab[].
        return newTabArray(size);
    }

    public SettingTab createTab(Parcel parcel) {
        return SettingTabImpl.fromParcel(parcel);
    }

    public SettingTab[] newTabArray(int size) {
        return new SettingTab[size];
    }
}
