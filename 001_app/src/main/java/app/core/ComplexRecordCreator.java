/*
 * Writes and reads a PulseCommand as a safe-parcel object. writeToParcel puts five tagged fields
 * inside a header whose size is filled in at the end. createFromParcel reads tagged fields until
 * the object's end, in any order, and then builds the command.
 */
package app.core;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.ParcelWriter;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

/**
 * Creator for PulseCommand in the safe-parcel layout: field ids 1 to 5 in constructor order, the
 * address nested through PulseAddress.CREATOR.
 */
public class ComplexRecordCreator implements Parcelable.Creator<PulseCommand> {

    static void writeToParcel(PulseCommand value, Parcel parcel, int flags) {
        // beginHeader returns the start position, and finishHeader back-fills the object's size
        // from it, so every write must sit between the two calls.
        int start = ParcelWriter.beginHeader(parcel);
        ParcelWriter.writeInt(parcel, 1, value.kind);
        ParcelWriter.writeParcelable(parcel, 2, value.payload, flags, false);
        ParcelWriter.writeInt(parcel, 3, value.action);
        ParcelWriter.writeInt(parcel, 4, value.argA);
        ParcelWriter.writeInt(parcel, 5, value.argB);
        ParcelWriter.finishHeader(parcel, start);
    }

    @Override
    public PulseCommand createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        // Each field missing from the parcel keeps these defaults: 0, or null for the payload.
        int kind = 0;
        PulseAddress payload = null;
        int action = 0;
        int argA = 0;
        int argB = 0;
        // Fields are matched by id rather than by position. If an id appears twice, the last value
        // read wins.
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            switch (SafeParcelReader.getFieldId(header)) {
                case 1:
                    kind = SafeParcelReader.readInt(parcel, header);
                    break;
                case 2:
                    payload = SafeParcelReader.createParcelable(parcel, header, PulseAddress.CREATOR);
                    break;
                case 3:
                    action = SafeParcelReader.readInt(parcel, header);
                    break;
                case 4:
                    argA = SafeParcelReader.readInt(parcel, header);
                    break;
                case 5:
                    argB = SafeParcelReader.readInt(parcel, header);
                    break;
                default:
                    // An unknown id is skipped using the size in its header, so the fields after
                    // it still read correctly.
                    SafeParcelReader.skipUnknownField(parcel, header);
                    break;
            }
        }
        // Ending past the declared size means a field read ran over the object. The parse then
        // fails instead of returning a command built from a misread parcel.
        if (parcel.dataPosition() != end) {
            throw new SafeParcelReader.ParseException("Overread allowed size end=" + end, parcel);
        }
        return new PulseCommand(kind, payload, action, argA, argB);
    }

    @Override
    public PulseCommand[] newArray(int size) {
        return new PulseCommand[size];
    }
}
