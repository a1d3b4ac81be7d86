/*
 * Parcelable record of one in-app message: an id, a severity, text fields, a content type, read
 * and dismissed flags, and a payload. Only payload is mutable, so it can be filled in after
 * construction, and isPayloadMissing reports whether it is still null. writeToParcel flattens an
 * instance, and MessageCreator rebuilds it through the package-private Parcel constructor. equals
 * and hashCode compare instances by value, so they can be used as keys.
 */
package app.core;

import android.os.Parcel;
import android.os.Parcelable;

import com.dorrarex.components.ipm.IpmMessageSeverityEnum;
import com.dorrarex.components.ipm.MessageContentType;

@SuppressWarnings("all")
public class InAppMessage implements Parcelable {
    public final long                   messageId;
    public final IpmMessageSeverityEnum severity;
    public final String                 title;
    public final String                 text;

    public final MessageContentType contentType;
    public final String             summary;
    public final boolean            isRead;
    public final boolean            isDismissed;

    /**
     * Only non-final field; changing it after the object is stored in a hash-based collection
     * changes its hashCode, so the collection may no longer find it.
     */
    public String                   payload;

    
    public boolean isPayloadMissing() {
        return payload == null;
    }


    public InAppMessage(long id, IpmMessageSeverityEnum severity, String title, String text, String summary, MessageContentType ct, boolean isRead, boolean isDismissed, String payload) {
        this.messageId  = id;
        this.severity   = severity;
        this.title      = title;
        this.text       = text;
        this.summary    = summary;
        this.contentType = ct;
        this.isRead      = isRead;
        this.isDismissed = isDismissed;
        this.payload     = payload;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeLong(messageId);
        // A null enum is sent as -1 so the reader can restore null; the read order in the Parcel
        // constructor must mirror these writes one for one.
        parcel.writeInt(severity == null ? -1 : severity.getIntValue());
        parcel.writeString(title);
        parcel.writeString(text);
        parcel.writeString(summary);
        parcel.writeInt(contentType == null ? -1 : contentType.getIntValue());
        parcel.writeByte((byte)(isRead ? 1 : 0));
        parcel.writeByte((byte)(isDismissed ? 1 : 0));
        parcel.writeString(payload);
    }

    public static final Parcelable.Creator<InAppMessage> CREATOR = new MessageCreator();

    InAppMessage(Parcel in) {
        messageId = in.readLong();
        int value = in.readInt();
        severity = value == -1 ? null : IpmMessageSeverityEnum.convertIntToSeverity(value);
        title = in.readString();
        text = in.readString();
        summary = in.readString();

        value = in.readInt();
        // Uses the same -1 marker as severity; any other value is passed to getTypeByInt.
        contentType = value == -1 ? null : MessageContentType.getTypeByInt(value);

        isRead = in.readByte() != 0;
        isDismissed = in.readByte() != 0;
        payload = in.readString();
    }

    /**
     * Value equality over all nine fields: strings compare null-safely with equals, enums compare
     * by identity and primitives by ==.
     */
    @Override
    public boolean equals(Object o) {
        if(o == this)
            return true;

        if(!(o instanceof InAppMessage))
            return false;

        InAppMessage am = (InAppMessage) o;
        return (messageId == am.messageId &&
                severity == am.severity &&
                (title != null ? title.equals(am.title) : am.title == null) &&
                (text != null ? text.equals(am.text) : am.text == null) &&
                (summary != null ? summary.equals(am.summary) : am.summary == null) &&
                contentType == am.contentType &&
                isRead == am.isRead &&
                isDismissed == am.isDismissed &&
                (payload != null ? payload.equals(am.payload) : am.payload == null));
    }


    /**
     * Combines the fields with the usual multiplier of 31. The long id is cut to its low 32 bits,
     * so an id of 1 starts the hash at 32. Summary is left out, which still keeps objects that are
     * equal under equals at equal hashes.
     */
    @Override
    public int hashCode() {
        int hash = 31 + (int)messageId;
        hash = 31 * hash + (severity == null ? 0 : severity.hashCode());
        hash = 31 * hash + (title == null ? 0 : title.hashCode());
        hash = 31 * hash + (text == null ? 0 : text.hashCode());
        hash = 31 * hash + (contentType == null ? 0 : contentType.hashCode());
        hash = 31 * hash + (isRead ? 1 : 0);
        hash = 31 * hash + (isDismissed ? 1 : 0);
        hash = 31 * hash + (payload == null ? 0 : payload.hashCode());
        return hash;
    }
}
