package app.core;

import android.os.Parcel;
import android.os.ParcelFileDescriptor;
import android.os.Parcelable;

/**
 * The Facebook SDK's graph request under the name its copied glue uses: only the pieces that
 * glue names. No request is made from here; the SDK itself is a stand-in in stubs/.
 */
public class HttpExecutor {

    /** Called with the response of one graph request. */
    public interface ResponseListener {
        void onResponse(com.facebook.Response response);
    }

    /** A file attached to a request, with its MIME type, as it travels in a Parcel. */
    public static class SessionHandle implements Parcelable {
        public static final Parcelable.Creator CREATOR = new SessionCreator();

        private final String mimeType;
        private final ParcelFileDescriptor fileDescriptor;

        SessionHandle(Parcel parcel) {
            this.mimeType = parcel.readString();
            this.fileDescriptor = parcel.readFileDescriptor();
        }

        @Override
        public int describeContents() {
            return CONTENTS_FILE_DESCRIPTOR;
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            out.writeString(mimeType);
            out.writeFileDescriptor(fileDescriptor.getFileDescriptor());
        }
    }
}
