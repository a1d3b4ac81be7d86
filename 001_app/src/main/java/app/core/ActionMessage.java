/*
 * Immutable message record that carries a severity, several display strings, a button action with
 * its URL and payload, and a persistence flag between Android components as a Parcelable.
 * writeToParcel flattens the fields. The CREATOR field routes incoming parcels through
 * ActionMessageCreator to the package-private Parcel constructor, which reads them back.
 */
package app.core;

import android.os.Parcel;
import android.os.Parcelable;

import com.dorrarex.components.ipm.IpmButtonActionType;
import com.dorrarex.components.ipm.IpmMessageSeverityEnum;

@SuppressWarnings("all")
public class ActionMessage implements Parcelable {
    public final long                   messageId;
    public final IpmMessageSeverityEnum severity;
    public final String                 title;
    public final String                 text;
    public final String                 subtitle;
    public final String                 buttonText;
    public final String                 url;
    public final IpmButtonActionType    actionType;
    public final String                 payload;
    public final String                 extra;
    public final boolean                isPersistent;


    public ActionMessage(long id, IpmMessageSeverityEnum severity, String title, String text, String subtitle, String bt, String url, IpmButtonActionType at, String payload, String extra, boolean persistent) {
        this.messageId  = id;
        this.severity   = severity;
        this.title      = title;
        this.text       = text;
        this.subtitle   = subtitle;
        this.buttonText = bt;
        this.url        = url;
        this.actionType = at;
        this.payload    = payload;
        this.extra      = extra;
        this.isPersistent = persistent;
    }


    ActionMessage(Parcel parcel) {
        messageId = parcel.readLong();
        int value = parcel.readInt();
        // -1 is the marker writeToParcel uses for a null severity, so it maps back to null instead
        // of being passed to the enum converter.
        severity = value == -1 ? null : IpmMessageSeverityEnum.convertIntToSeverity(value);
        title = parcel.readString();
        text = parcel.readString();
        subtitle = parcel.readString();
        buttonText = parcel.readString();
        url = parcel.readString();

        value = parcel.readInt();
        actionType = value == -1 ? null : IpmButtonActionType.getValueByInt(value);

        payload = parcel.readString();
        extra = parcel.readString();
        // A boolean travels as a single byte; any nonzero value reads back as true, matching the 1
        // or 0 written by writeToParcel.
        isPersistent = parcel.readByte() != 0;
    }

    public static final Parcelable.Creator<ActionMessage> CREATOR = new ActionMessageCreator();

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The write order here must match the read order in the Parcel constructor exactly,
        // because a Parcel stores no field names; inserting or reordering one write shifts every
        // later read.
        parcel.writeLong(messageId);
        parcel.writeInt(severity == null ? -1 : severity.getIntValue());
        parcel.writeString(title);
        parcel.writeString(text);
        parcel.writeString(subtitle);
        parcel.writeString(buttonText);
        parcel.writeString(url);
        // A null action type is written as -1, which the constructor turns back into null, so a
        // real type whose getIntValue returned -1 would come back as null.
        parcel.writeInt(actionType == null ? -1 : actionType.getIntValue());
        parcel.writeString(payload);
        parcel.writeString(extra);
        parcel.writeByte((byte)(isPersistent ? 1 : 0));
    }
}
