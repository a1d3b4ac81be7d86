/*
 * Rebuilds AntiSpamItemDialog.DialogArgs from a Parcel through its package-private Parcel
 * constructor and allocates typed arrays, serving as DialogArgs.CREATOR.
 */
package app.core;

import android.os.Parcel;
import android.os.Parcelable;

final class DialogArgsCreator implements Parcelable.Creator<AntiSpamItemDialog.DialogArgs> {
    @Override
    public AntiSpamItemDialog.DialogArgs createFromParcel(Parcel source) {
        return new AntiSpamItemDialog.DialogArgs(source);
    }

    @Override
    public AntiSpamItemDialog.DialogArgs[] newArray(int size) {
        return new AntiSpamItemDialog.DialogArgs[size];
    }
}
